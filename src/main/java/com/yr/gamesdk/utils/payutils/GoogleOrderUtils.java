/*
 * Handles the reporting side of Google Play purchases. createHttpParamsJson gathers order, receipt
 * and config fields into request parameters, posts them, and returns them as JSON. getPrice asks
 * the billing service for the purchased item's details, and on a matching SKU it passes the
 * converted price and currency to payEventToAF, which sends an af_purchase event to AppsFlyer.
 * jumpTopupHelp stands apart and hands a purchase to a separate top-up app when the manager's flag
 * is 1.
 */
package com.yr.gamesdk.utils.payutils;

import app.api.ApiUrls;
import app.api.HttpClient;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import callback.HttpCallback;

import request.RequestParams;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.yr.gamesdk.bean.JumpTopUpModel;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.googlepay.util.IabHelper;
import com.yr.gamesdk.googlepay.util.Purchase;
import com.yr.gamesdk.googlepay.util.SkuDetails;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.CommonParams;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import cache.AdvertisingIdCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * @类名：GoogleOrderUtils 
 * @功能：用于JSON解析 生成GoogleJSON 用于Http请求的  
 */
public class GoogleOrderUtils {
	
	/**
	 *
	 * Google支付回调成功 上报Google支付数据
	 */
	public static String createHttpParamsJson(OrderJson model, Purchase purchase) {
		SDKLoggerUtil.getLogger().e("Google\u652f\u4ed8\u56de\u8c03\u6210\u529f\uff0c\u751f\u6210json\u8bf7\u6c42\u4f53");
		RequestParams rp = new RequestParams();
		rp.put("appId",GameSDKConfig.getInstance().getAppId());
		rp.put("type", YRGameSDKManager.REQUEST_TYPE);
		rp.put("cpOrderId", model.getCpOrderID());
		rp.put("preOrderId", model.getPreOrderId());
		rp.put("uid", model.getUserID());
		rp.put("channelId", GameSDKConfig.getInstance().getChannelId());

		// Base64.DEFAULT wraps lines every 76 characters and ends with a newline; the next step
		// strips them so receiptData is sent as one line.
		String receiptBase64= new String(Base64.encode(purchase.getReceiptData().getBytes(), Base64.DEFAULT));
		if (receiptBase64.contains("\n")){
			receiptBase64 = receiptBase64.trim().replace("\n","");
		}

		rp.put("receiptData",receiptBase64);
		rp.put("signature",purchase.getSignature());

		rp.put("ext", model.getExt());
		// The returned object is used from here on, so both the posted body and the returned JSON
		// carry the common parameters.
		rp = CommonParams.addCommonParams(rp);
		// The callback is empty, so the server's reply and any error are ignored, and the returned
		// string does not show whether the upload succeeded.
		HttpClient.newRequest().setParams(rp).post(ApiUrls.GOOGLE_LOGIN_URL, new HttpCallback() {
			@Override
			public void onHttpResult(String jsonString, int requestHttpCode, String[] requestFlags, String errorMsg) {
			}
		});
		return rp.getJsonObject().toJSONString();
	}
	/**
	 * AppsFlyer 购买事件打点
	 */
	public static void payEventToAF( String googlePayID , double price,String currency) {
		SDKLoggerUtil.getLogger().e("\u8fdb\u884c\u6253\u70b9\u64cd\u4f5c\uff1agooglePayID="+googlePayID+"--Price="+price+"--currency="+currency);
		Map<String,Object> map = new HashMap<>();
		// Revenue is sent as the double's text, so 4.99 becomes "4.99", and a null or empty
		// product id is sent as an empty string.
		map.put("af_revenue", price+"");
		map.put("af_content_type","category_a");
		map.put("af_content_id", Utility.isNullOrEmpty(googlePayID)?"":googlePayID);//商品id
		map.put("af_currency", currency);//货币单位
		AppsFlyerLib.getInstance().trackEvent(ContextUtil.getApplicationContext(), "af_purchase", map);
	}
	
	/**
	 * 	以下函数处理，卡billingConnect or
	 * 走正常渠道支付
	 * @param activity
	 * @param productID
	 */
	public static boolean jumpTopupHelp(Activity activity, String productID, String orderID, String ext, int purchaseType) {
		// The purchase goes to the helper app, returning true, only when this flag equals 1; any
		// other value returns false and does nothing else.
		if(YRGameSDKManager.getInstance().getCurrentGooglePayIsMormal()==1) {
			JumpTopUpModel topUpModel=new JumpTopUpModel();
			topUpModel.setAppId(GameSDKConfig.getInstance().getAppId());
			
			// The cached advertising ID serves as the user id, with an empty string when none is
			// cached.
			String userId= AdvertisingIdCache.loadAdvertisingId();
			topUpModel.setUserId(Utility.isNullOrEmpty(userId)?"":userId);
			topUpModel.setExt(ext);
			topUpModel.setOrderID(orderID);
			topUpModel.setProductID(productID);
			topUpModel.setPurchaseType(purchaseType);
			topUpModel.setAppKey(GameSDKConfig.getInstance().getAppKey());
			topUpModel.setTopUpCls("com.yr.recharge.ui.RechareActivity");
			topUpModel.setTopUpPkg(YRGameSDKManager.getInstance().getPackageName());
			SDKLoggerUtil.getLogger().e("begin jump to top up help app");
			UniqueIdentifierUtil.jumpTopUpHelp(activity,topUpModel);
			return true;
		}
		return false;
	}
	

	public static void getPrice(IabHelper mHelper, String itemType,Purchase purchase) {
		// Nothing is reported if the purchase lacks a SKU or token, or if the helper has no
		// billing service.
		if (Utility.isNullOrEmpty(purchase.getSku())||Utility.isNullOrEmpty(purchase.getToken()))
		    return;
		ArrayList<String> skuList = new ArrayList<String> ();
		skuList.add(purchase.getSku());
		IInAppBillingService mService = mHelper.getService();
		if (mService != null){
		    Bundle querySkus = new Bundle();
		    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		    Bundle skuDetails;
		    try {
		        skuDetails = mService.getSkuDetails(
					            IabHelper.API_VERSION,ContextUtil.getApplicationContext().getPackageName(), itemType, querySkus);
		        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
		            if (responseList != null) {
		                // Each returned entry is parsed on its own; one that fails as JSON is
		                // printed and skipped while the rest are still checked.
		                for (String thisResponse : responseList) {
		                	try {
		                		SkuDetails d = new SkuDetails(thisResponse);
		                        for (int i = 0; i < skuList.size(); i++) {
		                            if (skuList.get(i).equals(d.getSku())) {
		                                // getPriceMicros counts millionths of the currency unit,
		                                // so 4990000 becomes 4.99 after the division below; the
		                                // event then uses the purchase's GooglePayId, not this
		                                // SKU, as content id.
		                                double price = d.getPriceMicros();
		                                SDKLoggerUtil.getLogger().e("\u83b7\u53d6\u4ef7\u683c\u4fe1\u606f"+d.toString());
		                                String currency = d.getCurrency();
		                                SDKLoggerUtil.getLogger().i("\u83b7\u53d6\u5230\u4ef7\u683c\u4fe1\u606f\u540e\u8fdb\u884c\u652f\u4ed8\u6253\u70b9");
		                                // 价格以微单位返回，换算为货币单位
		                                payEventToAF(purchase.getGooglePayId(), price / 1E06, currency);
		                                // break leaves only the inner SKU loop, and the outer loop
		                                // still goes through the remaining entries.
		                                break;
		                            }
		                        }
							} catch (JSONException e) {
								e.printStackTrace();
							}
		                }
		            }
		        } catch (RemoteException e) {
		    	// A failed remote call is only printed, so no AppsFlyer event is sent for this
		    	// purchase.
		    	e.printStackTrace();
			}
		}
	}
}
