package com.yr.gamesdk.googlepay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Google Play purchase, read from the purchase data JSON the Play Store returns with its signature.
 */
public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mDeveloperPayload = o.optString("developerPayload");
    }

    /** {@link IabHelper#ITEM_TYPE_INAPP} or {@link IabHelper#ITEM_TYPE_SUBS}. */
    public String getItemType() {
        return mItemType;
    }

    /** Google's order id. */
    public String getGooglePayId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    /** The payload the purchase flow was started with (the order's onlyCpOrderId). */
    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    /** The purchase data JSON as the Play Store sent it; the server verifies it. */
    public String getReceiptData() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
