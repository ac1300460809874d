package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play Billing's PurchaseHistoryRecord: one past purchase, built from its
 * original JSON like the real library. The app reads the fields directly (a = original JSON,
 * c = the parsed JSON).
 */
public class PurchaseHistoryRecord {

    /** The original JSON, exactly as given. */
    public final String a;
    /** The parsed original JSON. */
    public final JSONObject c;

    /** The signature is taken as in the library; nothing in the app reads it from a record. */
    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        this.a = jsonPurchaseInfo;
        this.c = new JSONObject(jsonPurchaseInfo);
    }
}
