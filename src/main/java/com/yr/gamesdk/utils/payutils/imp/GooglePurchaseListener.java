/*
 * Supplies the Google Play billing callbacks that turn a finished purchase, or one already owned
 * at inventory time, into a paid order. Both paths meet in handlePurchase. There the order is
 * looked up in OrderCache by the purchase's developer payload and the item is consumed. The
 * request body built from order and purchase is then saved on the cached order and sent to the
 * server for checking. A purchase whose payload finds no cached order is left unconsumed.
 */
package com.yr.gamesdk.utils.payutils.imp;

import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.googlepay.util.IabHelper;
import com.yr.gamesdk.googlepay.util.IabResult;
import com.yr.gamesdk.googlepay.util.Inventory;
import com.yr.gamesdk.googlepay.util.Purchase;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.utils.payutils.GoogleOrderUtils;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import cache.OrderCache;

/**
 * Google 支付回调：购买完成的商品与初始化时查到的已购商品都先消耗，再上报凭证并交服务端校验。
 * 订单由购买的 developerPayload（即订单的 onlyCpOrderId）找到。
 */
public class GooglePurchaseListener {
    private static final String TAG = GooglePurchaseListener.class.getSimpleName();
    private static GooglePurchaseListener instance;

    public static GooglePurchaseListener getInstance() {
        if (null == instance) {
            synchronized (GooglePurchaseListener.class) {
                if (null == instance) {
                    instance = new GooglePurchaseListener();
                }
            }
        }
        return instance;
    }

    private GooglePurchaseListener() {
    }

    /**
     * 购买结束：成功则消耗并校验，失败或取消只记日志，订单留在缓存里
     */
    public IabHelper.OnIabPurchaseFinishedListener getOnIabPurchaseFinishedListener() {
        return new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isSuccess()) {
                    handlePurchase(purchase);
                } else {
                    SDKLoggerUtil.getLogger().e(TAG, "Purchase not completed: %s", result);
                }
            }
        };
    }

    /**
     * 先检查漏单（已购未消耗的商品的订单还没有凭证，不会被重发），再把已购未消耗的商品按购买成功处理
     */
    public IabHelper.QueryInventoryFinishedListener getQueryInventoryFinishedListener() {
        return new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // Runs before the result is checked, so the missing-order check happens even when
                // the inventory query fails.
                GooglePurchaseUtil.getInstance().handleExamineIsNeedReplacementOrder();
                if (result.isSuccess()) {
                    for (Purchase purchase : inv.getAllPurchases()) {
                        handlePurchase(purchase);
                    }
                } else {
                    SDKLoggerUtil.getLogger().e(TAG, "Failed to query inventory: %s", result);
                }
            }
        };
    }

    private void handlePurchase(Purchase purchase) {
        GooglePurchaseUtil util = GooglePurchaseUtil.getInstance();
        util.verifyDeveloperPayload(purchase);
        // The payload is the key the order was cached under, so a purchase made outside this order
        // flow finds no order here.
        OrderJson orderInfo = OrderCache.getInstance().get(purchase.getDeveloperPayload());
        if (orderInfo == null) {
            SDKLoggerUtil.getLogger().e(TAG, "No order for payload %s, purchase %s left unconsumed",
                    purchase.getDeveloperPayload(), purchase.getGooglePayId());
            return;
        }
        // Once consumed, the purchase no longer appears in Play's inventory, so the body stored on
        // the cached order below is what keeps its receipt for this order.
        IabResult consumed = util.mHelper.consume(purchase);
        if (!consumed.isSuccess()) {
            SDKLoggerUtil.getLogger().e(TAG, "Error while consuming: %s", consumed);
            return;
        }
        String body = GoogleOrderUtils.createHttpParamsJson(orderInfo, purchase);
        // Saved before the server call, so the receipt is already cached if no answer arrives.
        orderInfo.setOrderDataJson(body);
        OrderCache.getInstance().save(orderInfo);
        GoogleOrderUtils.getPrice(util.mHelper, purchase.getItemType(), purchase);
        util.handleCallServerGooglePayData(orderInfo.getOnlyCpOrderID(), body);
    }
}
