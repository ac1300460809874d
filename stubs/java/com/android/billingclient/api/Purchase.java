package com.android.billingclient.api;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Billing's Purchase: one purchase as Play reports it, built from its
 * original JSON and signature like the real library. The fields keep the library's own layout
 * (a = original JSON, b = signature, c = the parsed JSON), which the app reads directly; the
 * getters read the JSON. Nothing is signed or verified here.
 */
public class Purchase {

    /** The original JSON, exactly as given. */
    public final String a;
    /** The signature, exactly as given. */
    public final String b;
    /** The parsed original JSON. */
    public final JSONObject c;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.a = jsonPurchaseInfo;
        this.b = signature;
        this.c = new JSONObject(jsonPurchaseInfo);
    }

    /**
     * 1 (PURCHASED) unless the JSON's "purchaseState" is 4, which reads as 2 (PENDING). A missing
     * state counts as purchased.
     */
    public int getPurchaseState() {
        return c.optInt("purchaseState", 1) != 4 ? 1 : 2;
    }

    /** "token", or "purchaseToken" when there is no "token". */
    public String getPurchaseToken() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    /**
     * The product ids: every entry of "productIds", or else the single "productId". Empty when
     * the JSON has neither.
     */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (c.has("productIds")) {
            JSONArray ids = c.optJSONArray("productIds");
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    skus.add(ids.optString(i));
                }
            }
        } else if (c.has("productId")) {
            skus.add(c.optString("productId"));
        }
        return skus;
    }

    /** Equal when both the original JSON and the signature are equal. */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Purchase)) {
            return false;
        }
        Purchase purchase = (Purchase) other;
        return TextUtils.equals(a, purchase.a) && TextUtils.equals(b, purchase.b);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
