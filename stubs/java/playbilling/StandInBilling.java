package playbilling;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Test hook of the Google Play Billing stand-in: what the stand-in's "Play store" knows. It
 * starts empty, so every query answers with nothing (the user has not paid). Only tests call
 * addSkuDetails, addPurchase and reset; no app code does. The stored JSON and signatures are
 * handed out unchanged; nothing is signed or verified here.
 */
public final class StandInBilling {

    private static final ArrayList<SkuDetails> SKU_DETAILS = new ArrayList<>();
    /** Owned purchases, each with its product type: entries are {type, Purchase}. */
    private static final ArrayList<Object[]> PURCHASES = new ArrayList<>();
    /** Every purchase ever added, kept after a consume: entries are {type, Purchase}. */
    private static final ArrayList<Object[]> HISTORY = new ArrayList<>();

    private StandInBilling() {
    }

    /**
     * Offers a product. json is a SkuDetails JSON with at least "productId" and "type" ("inapp"
     * or "subs"). Throws IllegalArgumentException on bad JSON.
     */
    public static synchronized SkuDetails addSkuDetails(String json) {
        try {
            SkuDetails details = new SkuDetails(json);
            SKU_DETAILS.add(details);
            return details;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad SkuDetails JSON: " + e.getMessage(), e);
        }
    }

    /**
     * Makes the user own a purchase of the given product type ("inapp" or "subs"): it is
     * returned by purchase queries of that type and by history queries, until a consume with its
     * token removes it from the owned ones. Throws IllegalArgumentException on bad JSON.
     */
    public static synchronized Purchase addPurchase(String productType, String originalJson, String signature) {
        try {
            Purchase purchase = new Purchase(originalJson, signature);
            PURCHASES.add(new Object[]{productType, purchase});
            HISTORY.add(new Object[]{productType, purchase});
            return purchase;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad Purchase JSON: " + e.getMessage(), e);
        }
    }

    /** Forgets every product and purchase. */
    public static synchronized void reset() {
        SKU_DETAILS.clear();
        PURCHASES.clear();
        HISTORY.clear();
    }

    static synchronized ArrayList<SkuDetails> skuDetails(String skuType, List<String> skus) {
        ArrayList<SkuDetails> result = new ArrayList<>();
        for (SkuDetails details : SKU_DETAILS) {
            if (details.getType().equals(skuType) && skus.contains(details.getSku())) {
                result.add(details);
            }
        }
        return result;
    }

    static synchronized ArrayList<Purchase> purchases(String skuType) {
        ArrayList<Purchase> result = new ArrayList<>();
        for (Object[] entry : PURCHASES) {
            if (entry[0].equals(skuType)) {
                result.add((Purchase) entry[1]);
            }
        }
        return result;
    }

    static synchronized ArrayList<PurchaseHistoryRecord> history(String skuType) {
        ArrayList<PurchaseHistoryRecord> result = new ArrayList<>();
        for (Object[] entry : HISTORY) {
            if (entry[0].equals(skuType)) {
                Purchase purchase = (Purchase) entry[1];
                try {
                    result.add(new PurchaseHistoryRecord(purchase.a, purchase.b));
                } catch (JSONException e) {
                    // Cannot happen: the same JSON already parsed as a Purchase.
                    throw new IllegalStateException(e);
                }
            }
        }
        return result;
    }

    /** Removes the owned purchases with this token; the history keeps them. */
    static synchronized void consume(String purchaseToken) {
        for (Iterator<Object[]> it = PURCHASES.iterator(); it.hasNext(); ) {
            if (((Purchase) it.next()[1]).getPurchaseToken().equals(purchaseToken)) {
                it.remove();
            }
        }
    }
}
