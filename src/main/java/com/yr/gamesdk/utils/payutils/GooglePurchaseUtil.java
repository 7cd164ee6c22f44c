/*
 * Runs Google Play in-app billing for the SDK and keeps unconfirmed orders so they can be resent
 * later. initPurchaseData sets up an IabHelper and checks existing purchases. buy caches an
 * OrderJson and posts it to the create-order endpoint. When the server returns a preOrderId,
 * onHttpResult starts the Google purchase screen. handleCallServerGooglePayData sends the receipt,
 * and handleExamineIsNeedReplacementOrder resends cached receipts. All HTTP replies come back to
 * onHttpResult, tagged by request kind and the order's onlyCpOrderID, and the singleton's mHelper,
 * iap_is_ok and isExamine are shared by these paths. initPurchaseData must run before buy, and the
 * hosting Activity must forward onActivityResult.
 */
package com.yr.gamesdk.utils.payutils;

import app.api.ApiUrls;
import app.api.HttpClient;
import app.api.ResponseValidator;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import callback.HttpCallback;

import request.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.bean.PayResult;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.SuperTool;
import com.yr.gamesdk.googlepay.util.IabHelper;
import com.yr.gamesdk.googlepay.util.IabResult;
import com.yr.gamesdk.googlepay.util.Purchase;
import com.yr.gamesdk.imp.GameSDKPayListener;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.CommonParams;
import com.yr.gamesdk.utils.IDUtils;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.utils.payutils.imp.GooglePurchaseListener;

import cache.AdvertisingIdCache;
import cache.OrderCache;

import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own HttpCallback: every request sets flags of {request tag, onlyCpOrderID}, and
 * onHttpResult branches on the tag, then uses the ID to look up the order in OrderCache.
 */
public class GooglePurchaseUtil implements HttpCallback {
    private static final String TAG = GooglePurchaseUtil.class.getSimpleName();
    private static GooglePurchaseUtil instance;
    /**
     * Purchase type values stored in OrderJson; onHttpResult launches the product flow for 1 and
     * the subscription flow for 2, and launches nothing for any other value.
     */
    public static final int PRODUCT_TYPE = 1;
    public static final int SUBSCRIPTION_TYPE = 2;
    /**
     * True while a replacement-order request is in flight; it is set before posting and cleared
     * when a replacement reply arrives, and while it is true handleExamineIsNeedReplacementOrder
     * does nothing.
     */
    private boolean isExamine;
    /**
     * Becomes true only when IabHelper setup reports success; each init resets it to false first,
     * so a failed re-init blocks payments.
     */
    private boolean iap_is_ok;
    public IabHelper mHelper;
    /**
     * Tags placed in requestFlags[0] so onHttpResult can tell which request a reply belongs to.
     */
    private static final String INIT_ORDER_INFO = "order_info";
    private static final String REQ_SERVER_GOOGLE_PAY_DATA = "CallServerGooglePayData";
    private static final String REQ_REPLACEMENT_ORDER = "ReplacementOrder";
    public Activity mActivity;
    /**
     * Request codes given to the purchase flows; the helper matches them when onActivityResult
     * forwards the result.
     */
    static final int RC_REQUEST = 1001;
    static final int SUBS_REQUEST = 1002;
    public String purchaseId = "";
    private boolean initializing = false;

    /**
     * Starts as the app packet; buy overwrites it with the order's onlyCpOrderID, and
     * verifyDeveloperPayload overwrites it with the purchase's payload.
     */
    public String payload = GameSDKConfig.getInstance().getAppLoadPacket();
    String base64EncodedPublicKey;
    private String spParam = "YRGooglePayData";
    GameSDKPayListener payListener;

    public static GooglePurchaseUtil getInstance() {
        if (null == instance) {
            synchronized (GooglePurchaseUtil.class) {
                if (null == instance) {
                    instance = new GooglePurchaseUtil();
                }
            }
        }
        return instance;
    }

    private GooglePurchaseUtil() {
    }

    /**
     * Posts init to the SDK main handler, so this returns before setup has begun, and a missing
     * public key throws inside that Runnable rather than to the caller.
     */
    public void initPurchaseData(final Activity activity, final String publicKey, final GameSDKPayListener _payListener) {
        YRGameSDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                init(activity, publicKey, _payListener);
            }
        });
    }

    /**
     * Does nothing but log when the Play Store package is absent, leaving the listener, key and
     * helper from any earlier call in place.
     */
    private void init(Activity activity, String publicKey, GameSDKPayListener _payListener) {
        mActivity = activity;
        if (UniqueIdentifierUtil.checkPackageApp("com.android.vending")) {
            payListener = _payListener;
            iap_is_ok = false;
            initializing = true;
            this.base64EncodedPublicKey = publicKey;
            purchaseId = "";
            saveInfoLog("创建IAB helper...");
            if (TextUtils.isEmpty(base64EncodedPublicKey)) {
                throw new NullPointerException("A valid google publicKey must ");
            } else {
                mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
                mHelper.setDebugLogging(false);//google 自己的debug mode
                saveInfoLog("Starting setup.");
                // Setup is asynchronous. On success it marks billing usable and, only if the
                // helper is idle, queries owned items using GooglePurchaseListener's inventory
                // listener.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        saveInfoLog("初化完成.");
                        if (!result.isSuccess()) {
                            saveLog("Problem setting up in-app billing: " + result);
                        } else if (result.isSuccess()) {
                            iap_is_ok = true;
                            saveInfoLog("初始化in-app biling成功");
                            if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
                                saveInfoLog("queryInventoryAsync 查询我们已购买的物品");
                                mHelper.queryInventoryAsync(iap_is_ok, GooglePurchaseListener.getInstance().getQueryInventoryFinishedListener());
                            } else {
                                saveInfoLog("in-app biling成功后不能启动查询已购买的物品..setupDone:" + mHelper.isSetupDone() + "  asyncInProgress:" + mHelper.isAsyncInProgress());
                            }
                        }
                    }
                });
            }
        } else {
            saveLog("Please install Google store first");
        }
    }

    /**
     * Same as the four-argument buy with an empty ext.
     */
    public void buy(String purchaseID, String cpOrderID, int type) {
        buy(purchaseID, cpOrderID, "", type);
    }

    /**
     * 发起 Google 支付：先在本地保存订单信息，再向服务端提交预处理订单，
     * 服务端返回预订单后才调起支付界面。
     */
    public void buy(final String purchaseID, final String cpOrderID, final String ext, final int type) {
        // Runs on the main handler. The checks happen in order: Play Store installed, top-up
        // redirect or billing unusable, helper present, no async operation running, setup done.
        // Failing any one ends the call without contacting the server.
        YRGameSDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (UniqueIdentifierUtil.checkPackageApp("com.android.vending")) {
                    SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.GooglePay);
                    // checkCanPayment returns true when payment is blocked, after showing a toast,
                    // so either a handled redirect or an unusable billing setup stops here.
                    if (GoogleOrderUtils.jumpTopupHelp(mActivity, purchaseID, cpOrderID, ext, type) || checkCanPayment()) {
                        return;
                    }
                    if (mHelper == null) {
                        return;
                    }
                    if (mHelper.isAsyncInProgress()) {
                        SDKLoggerUtil.getLogger().e("Can't start ,   because another async in progress.");
                        return;
                    }

                    if (!mHelper.isSetupDone()) {
                        saveLog("Illegal state for operation (launchPurchaseFlow ): IAB helper is not set up.");
                        return;
                    }

                    // 提交支付了，初始化为false
                    initializing = false;
                    saveLog("googlePlay productID is: " + purchaseID);

                    if (iap_is_ok) {
                        //先存放一份purchaseId
                        saveLog("iap_is_ok");
                        purchaseId = purchaseID;
                        //存储订单信息
                        final OrderJson orderJson = new OrderJson();
                        // Builds the unique order key, for example cpOrderID "A100" becomes
                        // "A100-" plus a fresh single ID. It keys OrderCache, travels as
                        // requestFlags[1], and becomes the Google developer payload.
                        orderJson.setOnlyCpOrderID(cpOrderID + "-" + IDUtils.getSingleID());
                        orderJson.setCreateTime(System.currentTimeMillis());
                        orderJson.setExt(Utility.isNullOrEmpty(ext) ? "" : ext);
                        orderJson.setUserID(AdvertisingIdCache.getUid());
                        orderJson.setCpOrderID(cpOrderID);
                        orderJson.setPurchaseId(purchaseID);
                        orderJson.setPurchaseType(type);
                        // Cached before any network call so the create-order reply, the receipt
                        // reply and later replacement checks can all find the order by its key.
                        OrderCache.getInstance().save(orderJson);
                        payload = orderJson.getOnlyCpOrderID();
                        requestServerSendBeforeOrderInfo(orderJson);
                    } else {
                        saveLog("iap_is_not_ok");
                        Toast.makeText(mActivity, "Google Play init failed,You can't pay now,Make sure your area support Google Play or restart game again!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    saveLog("Please install APK Google Play Store for your android Phone first");
                    Toast.makeText(mActivity, "Please install APK Google Play Store for your android Phone first", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 支付前先将订单信息提交到服务器
     */
    private void requestServerSendBeforeOrderInfo(OrderJson orderInfo) {
        SDKLoggerUtil.getLogger().e("向服务端发起预处理订单信息，生成json请求体");
        RequestParams requestParameters = new RequestParams();
        requestParameters.put("appId", GameSDKConfig.getInstance().getAppId());
        requestParameters.put("type", YRGameSDKManager.REQUEST_TYPE);
        requestParameters.put("cpOrderId", orderInfo.getCpOrderID());
        requestParameters.put("uid", orderInfo.getUserID());
        requestParameters.put("channelId", GameSDKConfig.getInstance().getChannelId());
        requestParameters.put("productId", orderInfo.getPurchaseId());
        requestParameters.put("ext", orderInfo.getExt());
        requestParameters = CommonParams.addCommonParamsWithVersion(requestParameters);
        HttpClient.newRequest().setFlags(new String[]{INIT_ORDER_INFO, orderInfo.getOnlyCpOrderID()}).setActivity(mActivity, false).setParams(requestParameters).post(ApiUrls.CREATE_ORDER_URL, this);
    }

    /**
     * Always returns true; the only effect is copying the purchase's developer payload into
     * payload.
     */
    public boolean verifyDeveloperPayload(Purchase p) {
        payload = p.getDeveloperPayload();
        saveInfoLog("payload:" + payload + "-----p.getDeveloperPayload(): " + p.getDeveloperPayload());
        return true;
    }

    /**
     * Posts the raw order JSON as the request body; the reply is handled under
     * REQ_SERVER_GOOGLE_PAY_DATA and reports to payListener.
     */
    public void handleCallServerGooglePayData(String onlyCpOrderId, String orderDataJson) {
        saveLog("google 够买完成 数据处理OK开始向服务端发送凭证校正。");
        RequestParams requestParams = new RequestParams();
        requestParams.setBody(orderDataJson);
        HttpClient.newRequest().setFlags(new String[]{REQ_SERVER_GOOGLE_PAY_DATA, onlyCpOrderId}).
                setActivity(mActivity, false).
                setParams(requestParams).post(ApiUrls.GOOGLE_LOGIN_V2_URL, this);
    }

    /**
     * google 漏单检查
     */
    public void handleExamineIsNeedReplacementOrder() {
        // Resends receipts for cached orders; the isExamine check at the top prevents a new pass
        // while a replacement reply is still pending.
        if (!isExamine) {
            List<OrderJson> list = OrderCache.getInstance().getAll();
            if (list != null && list.size() > 0) {
                saveLog("有" + list.size() + "条补单数据");
                for (OrderJson resultJson : list) {
                    long createTime = resultJson.getCreateTime();
                    long currentTime = System.currentTimeMillis();
                    long subtract = currentTime - createTime;
                    SDKLoggerUtil.getLogger().i(TAG, "need replenishment id:%s", resultJson.getOnlyCpOrderID());
                    SDKLoggerUtil.getLogger().i(TAG, " order :currentTiem：%s-createTime：%s=%s",
                            currentTime, createTime, subtract);
                    // 支付3天还没请求服务器的就不在检索
                    if (subtract <= 3 * 24 * 60 * 60 * 1000) {
                        RequestParams requestParams = new RequestParams();
                        // Orders with no receipt JSON, such as ones whose purchase never finished,
                        // are only logged and stay cached.
                        if (Utility.isNullOrEmpty(resultJson.getOrderDataJson())) {
                            saveLog("检索到" + resultJson.getOnlyCpOrderID() + "为漏单数据，但 json 体是空的！");
                        } else {
                            saveLog("开始向服务端发送请求处理" + resultJson.getOnlyCpOrderID() + "漏单数据！");
                            requestParams.setBody(resultJson.getOrderDataJson());
                            // The flag is checked once before the loop, so one pass can still post
                            // several orders; the first reply to arrive clears it.
                            isExamine = true;  //提交是原子性操作，不能穿插
                            HttpClient.newRequest().setFlags(new String[]{REQ_REPLACEMENT_ORDER, resultJson.getOnlyCpOrderID()}).
                                    setActivity(mActivity, false).
                                    setParams(requestParams).post(ApiUrls.GOOGLE_LOGIN_V2_URL, this);
                        }
                    }
                }
            } else {
                saveLog("没有漏单数据");
            }
        }
    }


    @Override
    public void onHttpResult(String result, int statusCode, String[] requestFlags, String errorMsg) {
        // requestFlags[0] is the tag set by the sender and requestFlags[1] is the onlyCpOrderID.
        if (INIT_ORDER_INFO.equals(requestFlags[0])) {
            if (ResponseValidator.isValid(result, statusCode, errorMsg)) {
                JSONObject jsonObject = JSON.parseObject(result);
                String onlyCpOrderId = requestFlags[1];
                // If preOrderId is absent or empty, or the order is no longer cached, no purchase
                // screen opens and the cached order stays as it was.
                if (jsonObject.containsKey("preOrderId")) {
                    String preOrderId = jsonObject.getString("preOrderId");
                    if (Utility.isNullOrEmpty(preOrderId) || Utility.isNullOrEmpty(onlyCpOrderId))
                        return;
                    OrderJson orderInfo = OrderCache.getInstance().get(onlyCpOrderId);
                    // 更新订单信息；支付
                    // 更新信息，添加预加载的服务器生成订单
                    // 这里我们才是正式发起支付
                    if (orderInfo != null) {
                        // The preOrderId is stored on the cached order before launching, so the
                        // server-side order is recorded even if the purchase flow is abandoned.
                        orderInfo.setPreOrderId(preOrderId);
                        SDKLoggerUtil.getLogger().i("预加载订单的更新");
                        OrderCache.getInstance().save(orderInfo);
                        if (mActivity != null && mHelper != null) {
                            SDKLoggerUtil.getLogger().i("调起谷歌支付界面");
                            if (orderInfo.getPurchaseType() == PRODUCT_TYPE) {
                                // The onlyCpOrderID is passed as the developer payload, linking
                                // the Google purchase back to this cached order.
                                mHelper.launchPurchaseFlow(mActivity, orderInfo.getPurchaseId(), RC_REQUEST,
                                        GooglePurchaseListener.getInstance().getOnIabPurchaseFinishedListener(), orderInfo.getOnlyCpOrderID());
                            } else if (orderInfo.getPurchaseType() == SUBSCRIPTION_TYPE) {
                                mHelper.launchSubscriptionPurchaseFlow(mActivity, orderInfo.getPurchaseId(), SUBS_REQUEST,
                                        GooglePurchaseListener.getInstance().getOnIabPurchaseFinishedListener(), orderInfo.getOnlyCpOrderID());
                            }
                        }
                    }
                }
            }
        } else if (REQ_SERVER_GOOGLE_PAY_DATA.equals(requestFlags[0])) {
            PayResult payResult = new PayResult();
            String onlyCpOrderId = requestFlags[1];
            OrderJson orderInfo = OrderCache.getInstance().get(onlyCpOrderId);
            if (ResponseValidator.isValid(result, statusCode, errorMsg)) {
                // Defaults to FAILURE; only a parsable reply whose "status" is "0" becomes
                // SUCCEED, and a JSONException leaves it at FAILURE.
                payResult.setPayStatus(GameSDKPayListener.PayStatus.FAILURE);
                // 服务器这边通知成功，必要要同步通知第三方
                // 需要获取服务器成功订单ID
                // 要考虑到二次验证
                try {
                    org.json.JSONObject jb = new org.json.JSONObject(result);
                    String status = jb.getString("status");
                    if (Utility.isNullOrEmpty(status) || !status.equals("0")) {
                        // 二次验证失败
                    } else {
                        payResult.setPayStatus(GameSDKPayListener.PayStatus.SUCCEED);
                        // 解析订单id
                        String actOrderID = jb.getString("msg");
                        if (!Utility.isNullOrEmpty(actOrderID))
                            payResult.setOrderID(actOrderID);
                        if (orderInfo != null) {
                            saveLog("删除原有预存记录:" + orderInfo.getOnlyCpOrderID());
                            // The cached order is removed only on confirmed success, so rejected
                            // or failed receipts remain for a later replacement pass.
                            OrderCache.getInstance().remove(orderInfo.getOnlyCpOrderID());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Any invalid reply is reported as FAILURE with the server-failure string; the
                // cached order is kept for a replacement pass.
                payResult.setErrorInfo(mActivity.getString(R.string.yr_sdk_net_server_receives_the_failure));
                payResult.setPayStatus(GameSDKPayListener.PayStatus.FAILURE);
                if (orderInfo != null) {
                    SDKLoggerUtil.getLogger().e("服务器接收异常,有" + onlyCpOrderId + "的订单信息 ，不做任何处理，等初始化进入检索时向服务器进行验证");
                }
                // 第一次验证失败，我们本地就算不算，在初始化时去补单，有些东西有可能是一次性就好了
            }
            // The listener is told the outcome in every branch, including a status other than "0"
            // and a parse failure.
            if (payListener != null) {
                payListener.onPay(payResult);
            }
        } else if (REQ_REPLACEMENT_ORDER.equals(requestFlags[0])) {    // 补单接口
            String onlyCpOrderId = requestFlags[1];
            OrderJson orderInfo = OrderCache.getInstance().get(onlyCpOrderId);
            // A valid reply counts as success without reading its status, and the cached order is
            // deleted.
            if (ResponseValidator.isValid(result, statusCode, errorMsg)) {
                saveLog("补单成功");
                if (orderInfo != null) {
                    saveLog("补单成功删除补单数据:" + orderInfo.getOnlyCpOrderID());
                    OrderCache.getInstance().remove(orderInfo.getOnlyCpOrderID());
                }
            } else {
                saveLog("补单失败");
            }
            // Cleared after success or failure alike, which lets the next replacement check run.
            isExamine = false;    // 提交是原子性操作，最后还原，不能穿插
        }
    }

    /**
     * The hosting Activity must call this from its own onActivityResult, or purchase results for
     * codes 1001 and 1002 never reach the helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            saveInfoLog("onActivityResult结果已被IABUtil处理.");
        }
    }

    /**
     * After disposal mHelper is null, so buy returns early and onActivityResult ignores results
     * until initPurchaseData runs again.
     */
    public void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    public boolean canMakePayMent() {
        return iap_is_ok;
    }

    /**
     * Inverted sense: returns true, after a toast and logs, when billing is not usable, meaning
     * the caller should stop.
     */
    private boolean checkCanPayment() {
        if (!canMakePayMent()) {
            SDKLoggerUtil.getLogger().e("pay init is fail ,not launch pay view");
            saveLog("iap_is_not_ok");
            Toast.makeText(mActivity, "Google Play init failed,You can't pay now,Make sure your area support Google Play or restart game again!", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Writes straight to Android Log, while saveLog and saveInfoLog go through SDKLoggerUtil at
     * error and info level.
     */
    public void log(String msg) {
        Log.e(TAG, msg);
    }

    public void saveLog(String msg) {
        SDKLoggerUtil.getLogger().e(TAG, msg);
    }

    public void saveInfoLog(String msg) {
        SDKLoggerUtil.getLogger().i(TAG, msg);
    }


}
