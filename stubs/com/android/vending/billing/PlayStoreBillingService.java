package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the Google Play Store's in-app billing service (bound through
 * "com.android.vending.billing.InAppBillingService.BIND"), in memory. It answers unpaid: the buy screen
 * ends cancelled (RESULT_CANCELED, response 1) unless a test calls {@link #payNextBuy()}. Paid purchases
 * stay owned until consumed; {@link #isPaid} serves the server stand-in. No signing key: signatures are
 * empty. {@link #answerLastBuy()} is the buy screen's result, for the activity's onActivityResult.
 */
public class PlayStoreBillingService extends IInAppBillingService.Stub {
    private static final String EXTRA_PACKAGE = "packageName";
    private static final String EXTRA_SKU = "productId";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_PAYLOAD = "developerPayload";
    private static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    /** Owned purchases: token → the buy intent with the purchase data added. */
    private static final Map<String, Intent> OWNED = new LinkedHashMap<>();
    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<String, String> SKU_DETAILS = new HashMap<>();
    private static Intent sLastBuy;
    private static boolean sPayNextBuy;

    private final Context mContext;

    public PlayStoreBillingService(Context context) {
        mContext = context;
    }

    /** Test only: the next buy answered by {@link #answerLastBuy()} is paid. */
    public static void payNextBuy() {
        sPayNextBuy = true;
    }

    /** Sets the price getSkuDetails reports for a sku. */
    public static void setPrice(String sku, long priceMicros, String currency) {
        // The Play Store's sku details JSON also carries "type", "price", "title" and
        // "description"; this stub writes only these three keys, so code reading the others finds
        // them missing.
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("productId", sku);
        details.put("price_amount_micros", priceMicros);
        details.put("price_currency_code", currency);
        SKU_DETAILS.put(sku, new JSONObject(details).toString());
    }

    /** Whether a purchase with this token was paid (it stays paid once consumed). */
    public static boolean isPaid(String purchaseToken) {
        return PAID.contains(purchaseToken);
    }

    /** The last buy's result: cancelled, or after payNextBuy() paid and owned. Null when no buy waits. */
    public static Instrumentation.ActivityResult answerLastBuy() {
        Intent buy = sLastBuy;
        if (buy == null) {
            return null;
        }
        sLastBuy = null;
        Intent data = new Intent();
        if (!sPayNextBuy) {
            data.putExtra("RESPONSE_CODE", 1);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        sPayNextBuy = false;
        String token = UUID.randomUUID().toString();
        Map<String, Object> purchase = new LinkedHashMap<>();
        purchase.put("orderId", "GPA." + token.substring(0, 8).toUpperCase());
        purchase.put("packageName", buy.getStringExtra(EXTRA_PACKAGE));
        purchase.put("productId", buy.getStringExtra(EXTRA_SKU));
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", 0);
        purchase.put("developerPayload", buy.getStringExtra(EXTRA_PAYLOAD));
        purchase.put("purchaseToken", token);
        String json = new JSONObject(purchase).toString();
        OWNED.put(token, buy.putExtra(PURCHASE_DATA, json));
        PAID.add(token);
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra(PURCHASE_DATA, json);
        data.putExtra("INAPP_DATA_SIGNATURE", "");
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    /**
     * This stub never checks the API version, and this call also ignores the package name and
     * type; the Play Store answers an unsupported API version with code 3.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (SKU_DETAILS.containsKey(sku)) {
                details.add(SKU_DETAILS.get(sku));
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        for (Intent owned : OWNED.values()) {
            if (packageName.equals(owned.getStringExtra(EXTRA_PACKAGE)) && sku.equals(owned.getStringExtra(EXTRA_SKU))) {
                answer.putInt("RESPONSE_CODE", 7);
                return answer;
            }
        }
        sLastBuy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra(EXTRA_PACKAGE, packageName).putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_TYPE, type).putExtra(EXTRA_PAYLOAD, developerPayload);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, sLastBuy,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Intent owned : OWNED.values()) {
            if (packageName.equals(owned.getStringExtra(EXTRA_PACKAGE)) && type.equals(owned.getStringExtra(EXTRA_TYPE))) {
                data.add(owned.getStringExtra(PURCHASE_DATA));
                signatures.add("");
            }
        }
        // The Play Store also returns "INAPP_PURCHASE_ITEM_LIST" with the skus, and
        // "INAPP_CONTINUATION_TOKEN" when more purchases remain; this stub returns neither.
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Intent owned = OWNED.get(purchaseToken);
        if (owned == null || !packageName.equals(owned.getStringExtra(EXTRA_PACKAGE))) {
            return 8;
        }
        OWNED.remove(purchaseToken);
        return 0;
    }
}
