/*
 * Starts a subscription change once the current purchases have been queried. It keeps the
 * purchases that hold any of the requested SKUs. When exactly one matches, it launches the billing
 * flow for the new SkuDetails with that purchase's token as the old-SKU token, and posts true to
 * the manager's success LiveData if the launch returns code 0. Zero matches do nothing, and more
 * than one is only logged.
 */
package billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.config.TaskDispatcher;
import app.internal.TaggedValue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import playbilling.BillingRequestHolder;
import playbilling.BillingResponse;
import playbilling.FlowParams;
import playbilling.PurchasesResponseListener;

public final class SubscriptionUpgradeListener implements PurchasesResponseListener {
    public final BillingManager owner;
    public final Activity activity;
    public final SkuDetails skuDetails;
    /**
     * The SKUs whose existing purchases may be replaced by the new one.
     */
    public final String[] skus;

    public SubscriptionUpgradeListener(BillingManager billingManager, String[] strArr, SkuDetails skuDetails, Activity activity) {
        owner = billingManager;
        skus = strArr;
        this.skuDetails = skuDetails;
        this.activity = activity;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResponse billingResult, List purchases) {
        BillingManager billingManager = owner;
        LinkedList<Purchase> matchingPurchases = new LinkedList<>();
        final int responseCode = billingResult.responseCode;
        final String tag = BillingManager.TAG;
        // A failed query leaves the match list empty, so the method ends without launching a flow.
        if (responseCode != 0) {
            String message = "Problem getting purchases: " + billingResult.debugMessage;
            Log.e(tag, message);
        } else if (purchases != null) {
            for (Purchase x : (List<Purchase>) purchases) {
                for (String s : skus) {
                    for (String y : x.getSkus()) {
                        // The contains check adds a purchase once even when it holds several of
                        // the requested SKUs, so the count below counts purchases, not SKUs.
                        if (y.equals(s) && !matchingPurchases.contains(x)) {
                            matchingPurchases.add(x);
                        }
                    }
                }
            }
        }

        // The builder always carries the single new SkuDetails; its update parameters are replaced
        // below once an old token is known.
        FlowParams.Builder upgradeParams = new FlowParams.Builder();
        BillingRequestHolder billingRequestHolder = new BillingRequestHolder();
        billingRequestHolder.enablePendingPurchases = true;
        upgradeParams.updateParams = billingRequestHolder;
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(skuDetails);
        upgradeParams.skuDetailsList = skuDetailsList;


        int size = matchingPurchases.size();
        if (size != 0) {
            // More than one matching purchase leaves no single old subscription to replace, so
            // only an error is logged.
            if (size != 1) {
                String message = matchingPurchases.size() + " subscriptions subscribed to. Upgrade not possible.";
                Log.e(tag, message);
            } else {

                String oldSkuToken = ((Purchase) matchingPurchases.get(0)).getPurchaseToken();
                boolean hasExternalTransactionId = false;
                // TextUtils.isEmpty(null) is true, so hasOldSkuInfo is true exactly when the old
                // token is non-empty, and hasExternalTransactionId stays false.
                boolean hasOldSkuInfo = !TextUtils.isEmpty(oldSkuToken) || !TextUtils.isEmpty(null);

                if (!TextUtils.isEmpty(null)) {
                    hasExternalTransactionId = true;
                }
                // With the flag always false, the first branch is never taken. An empty or null
                // old token reaches the second branch and throws IllegalArgumentException.
                if (hasOldSkuInfo && hasExternalTransactionId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                } else if (!hasOldSkuInfo && !hasExternalTransactionId) {
                    throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                } else {
                    // The token only passes through the holder's text field into the new update
                    // parameters.
                    TaggedValue oldsku = new TaggedValue(2);
                    oldsku.text = oldSkuToken;
                    // A new holder replaces the one set before the match count; only the old
                    // purchase token is set on it.
                    BillingRequestHolder updateParams = new BillingRequestHolder();
                    updateParams.oldSkuPurchaseToken = oldsku.text;
                    upgradeParams.updateParams = updateParams;

                    FlowParams paramsuy = upgradeParams.buildBillingFlowParams();

                    // The flow is launched from the given activity; code 0 counts as success and
                    // posts true.
                    final BillingResponse flowResult = billingManager.billingClient.launch(activity, paramsuy);
                    if (flowResult.responseCode == 0) {
                        Boolean purchased = true;
                        billingManager.purchaseSuccessLiveData.postValue(purchased);
                    } else {
                        Log.e(tag, "Billing failed: + " + flowResult.debugMessage);
                    }
                }

            }
        }

    }
}
