/*
 * Loads Google Play billing state for a monthly and a yearly premium subscription and caches it in
 * the default shared preferences. onCreate reads the public key and starts IabHelper setup. Once
 * setup succeeds, it loads both SKU ids and queries the inventory asynchronously.
 * mGotInventoryListener then stores each SKU's pricing details through checkSubsPurchases,
 * followed by the ownership and ad flags. onCreate must run before any result can arrive.
 * onDestroy disposes the helper and nulls it, so a callback that arrives later returns early.
 */
package com.dorvinia.textro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorvinia.textro.util.IabHelper;
import com.dorvinia.textro.util.IabResult;
import com.dorvinia.textro.util.Inventory;
import com.dorvinia.textro.util.Purchase;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBilling {

    private Context mContext;
    private IabHelper mHelper;
    private SharedPreferences preferences;
    /**
     * Empty until setup succeeds; onCreate fills both SKU ids from string resources just before
     * the inventory query that uses them.
     */
    private String SKU_PREMIUM_MONTHLY_SUBSCRIPTION = "";
    private String SKU_PREMIUM_YEARLY_SUBSCRIPTION = "";

    /**
     * Runs when the inventory query finishes. It returns early, leaving earlier stored values
     * untouched, if onDestroy has already nulled the helper or the query failed.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null) return;
            if(result.isFailure()){
                return;
            }


                    Log.e("result", "" + result.toString());
                    Log.e("inventory", "" + inventory.toString());

                    // PMS and PYS become key prefixes, so details land under keys such as
                    // PMS_price and PYS_title.
                    checkSubsPurchases(inventory, SKU_PREMIUM_MONTHLY_SUBSCRIPTION, "PMS");
                    checkSubsPurchases(inventory, SKU_PREMIUM_YEARLY_SUBSCRIPTION, "PYS");

                    SharedPreferences.Editor editor = preferences.edit();
                    Boolean isPurchased = false;
                    Boolean isPysPurchased = false;

                    Purchase purchaseMonthly = inventory.getPurchase(SKU_PREMIUM_MONTHLY_SUBSCRIPTION);
                    // A subscription counts as owned when the inventory holds a purchase for its
                    // SKU, because verifyDeveloperPayload accepts every purchase.
                    isPurchased = (purchaseMonthly != null && verifyDeveloperPayload(purchaseMonthly));
                    editor.putBoolean("isPMSPurchased", isPurchased);
                    Log.e("isPMSPurchased", "" + isPurchased);

                    Purchase purchaseYearly = inventory.getPurchase(SKU_PREMIUM_YEARLY_SUBSCRIPTION);
                    isPysPurchased = (purchaseYearly != null && verifyDeveloperPayload(purchaseYearly));
                    editor.putBoolean("isPYSPurchased", isPysPurchased);
                    Log.e("isPYSPurchased", "" + isPysPurchased);

                    // Ads stay off while either subscription is owned. For example, monthly false
                    // and yearly true still stores isAdsDisabled true.
                    if((isPurchased) || (isPysPurchased)){
                        editor.putBoolean("isAdsDisabled", true);
                    }else{
                        editor.putBoolean("isAdsDisabled", false);
                    }
                    // commit writes synchronously before the callback returns, so code reading
                    // these flags right after sees the new values.
                    editor.commit();
        }
    };

    public void onCreate(Context context){
        mContext = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        String base64EncodedPublicKey = mContext.getResources().getString(R.string.base64EncodedPublicKey);
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result)
                                       {
                                           if (!result.isSuccess()) {

                                           } else {

                                               // onDestroy may have disposed and nulled the helper
                                               // before setup finished.
                                               if (mHelper == null){
                                                   return;
                                               }
                                               SKU_PREMIUM_MONTHLY_SUBSCRIPTION = mContext.getResources().getString(R.string.sku_premium_monthly_subs);
                                               SKU_PREMIUM_YEARLY_SUBSCRIPTION = mContext.getResources().getString(R.string.sku_premium_yearly_subs);
                                               try {

                                                   String[] additionalSkuList = {SKU_PREMIUM_MONTHLY_SUBSCRIPTION,
                                                           SKU_PREMIUM_YEARLY_SUBSCRIPTION};
                                                   // true asks for SKU details, and the list names the
                                                   // two subscription SKUs whose details and purchases
                                                   // come back in the inventory. If a query is already
                                                   // running, the exception is only printed and no
                                                   // listener call follows.
                                                   mHelper.queryInventoryAsync(true, null, Arrays.asList(additionalSkuList), mGotInventoryListener);

                                               } catch (IabHelper.IabAsyncInProgressException e) {
                                                   e.printStackTrace();
                                               }
                                           }
                                       }
                                   });
    }

    /**
     * Caches one SKU's details in preferences under keys prefixed with id. When the inventory has
     * no details for the SKU, nothing is written, so older cached values stay.
     */
    public void checkSubsPurchases(Inventory inventory, String SkuID, String id) {
        Log.e(id + " detail", "" + inventory.hasDetails(SkuID));
        if (inventory.hasDetails(SkuID)) {
            Log.e(id + " type", "" + inventory.getSkuDetails(SkuID).getType());
            Log.e(id + " price", "" + inventory.getSkuDetails(SkuID).getPrice());
            Log.e(id + " CurrencyCode", "" + inventory.getSkuDetails(SkuID).getPriceCurrencyCode());
            Log.e(id + " Micros", "" + inventory.getSkuDetails(SkuID).getPriceAmountMicros());
            Log.e(id + " title", "" + inventory.getSkuDetails(SkuID).getTitle());
            Log.e(id + " description", "" + inventory.getSkuDetails(SkuID).getDescription());

            // The default survives only if the JSON fails to parse. optString returns an empty
            // string when introductoryPrice is absent, so a SKU without an intro offer stores an
            // empty string.
            String introPrice = "$4.99";
            try {
                JSONObject b = new JSONObject(inventory.getSkuDetails(SkuID).getJsonString());
                introPrice = b.optString("introductoryPrice");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e(id + " introPrice", (introPrice));
            Log.e(id + " Detail", inventory.getSkuDetails(SkuID).toString());

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(id + "_price", inventory.getSkuDetails(SkuID).getPrice());
            editor.putString(id + "_introprice", introPrice);
            editor.putString(id + "_currencycode", inventory.getSkuDetails(SkuID).getPriceCurrencyCode());
            editor.putString(id + "_title", inventory.getSkuDetails(SkuID).getTitle());

            editor.putString(id + "_description", inventory.getSkuDetails(SkuID).getDescription());

            // Price in micro-units, so 4.99 is stored as 4990000.
            editor.putLong(id + "_microprice", inventory.getSkuDetails(SkuID).getPriceAmountMicros());

            editor.commit();
        }

    }

    /** The developer payload is read but not checked; every purchase is accepted.
     * @param p Purchase p
     * @return always true
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    /**
     * Disposes the helper and nulls it, so a second call finds null and does nothing. Any
     * Exception or Error raised here is printed instead of being passed to the caller.
     */
    public void onDestroy(){
        try {
            if (mHelper != null) {
                try {
                    mHelper.dispose();
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                mHelper = null;
            }
        } catch (Exception dd) {
            dd.printStackTrace();
        } catch (Error dd) {
            dd.printStackTrace();
        }
    }
}
