package com.android.billingclient.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play Billing's SkuDetails: one product offer, built from its JSON like the
 * real library. The app reads the parsed JSON directly from field b.
 */
public class SkuDetails {

    /** The parsed JSON. */
    public final JSONObject b;

    /** Throws IllegalArgumentException when "productId" or "type" is missing or empty. */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.b = new JSONObject(jsonSkuDetails);
        if (TextUtils.isEmpty(b.optString("productId"))) {
            throw new IllegalArgumentException("SKU cannot be empty.");
        }
        if (TextUtils.isEmpty(b.optString("type"))) {
            throw new IllegalArgumentException("SkuType cannot be empty.");
        }
    }

    /** The "productId". */
    public String getSku() {
        return b.optString("productId");
    }

    /** The "type": "inapp" or "subs". */
    public String getType() {
        return b.optString("type");
    }
}
