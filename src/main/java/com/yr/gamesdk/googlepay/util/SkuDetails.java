/*
 * Parses one product's JSON once, keeping the raw text for toString and the id, price and currency
 * for the getters.
 */
package com.yr.gamesdk.googlepay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one product, from the JSON the Play Store's getSkuDetails returns.
 */
public class SkuDetails {
    private final String mJson;
    private final String mSku;
    private final long mPriceMicros;
    private final String mCurrency;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mJson = json;
        // optString gives "" for a missing field, so only malformed JSON makes the constructor
        // throw.
        mSku = o.optString("productId");
        // optLong gives 0 when the price is missing; e.g. 1490000 is 1.49 in mCurrency.
        mPriceMicros = o.optLong("price_amount_micros");
        mCurrency = o.optString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    /** Price in micro-units: 990000 is 0.99. */
    public long getPriceMicros() {
        return mPriceMicros;
    }

    public String getCurrency() {
        return mCurrency;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
