/*
 * Handles purchase-history and SKU-details responses for a BillingManager. The int chosen at
 * construction picks the branch. For history, type 2 marks the manager resumed and any other value
 * marks its purchases ready. For SKU details, type 0 reports the list as "inapp" and any other
 * value as "subs".
 */
package billing;

import android.util.Log;

import java.util.ArrayList;

import playbilling.BillingResponse;
import playbilling.PurchaseHistoryResponseListener;
import playbilling.SkuDetailsResponseListener;

public final class PurchaseHistoryListener implements SkuDetailsResponseListener, PurchaseHistoryResponseListener {
    public final int type;

    public final BillingManager owner;

    public PurchaseHistoryListener(BillingManager billingManager, int i) {
        this.type = i;
        owner = billingManager;
    }

    /**
     * Both branches take the same steps and differ only in which flag they set. A failed response
     * only logs; the flag is still set and the listener is still notified.
     */
    public void onPurchaseHistoryResponse(BillingResponse billingResult, ArrayList purchasesList) {
        switch (type) {
            case 2:


                final String tag = BillingManager.TAG;
                Log.i(tag, " got purchase history response");

                final int responseCode = billingResult.responseCode;
                BillingManager billingManager = owner;
                // Response code 0 is success; only then is the history list handed to the manager.
                if (responseCode != 0) {
                    final String errorMessage = "Problem getting purchases: " + billingResult.debugMessage;
                    Log.e(tag, errorMessage);
                } else {
                    BillingManager.handlePurchaseHistory(billingManager, purchasesList);
                    final String okMessage = "Got purchases response OK: " + billingResult.debugMessage;
                    Log.e(tag, okMessage);
                }

                // The flag is set before notifyResumedListener so that the notified code sees the
                // updated state.
                billingManager.isResumed = true;
                BillingManager.notifyResumedListener(billingManager);
                return;
            default:
                final String historyTag = BillingManager.TAG;
                Log.i(historyTag, " got purchase history response");
                final int responseCode2 = billingResult.responseCode;

                BillingManager billingManager2 = owner;
                if (responseCode2 != 0) {
                    final String errorMessage = "Problem getting purchases: " + billingResult.debugMessage;
                    Log.e(historyTag, errorMessage);
                } else {
                    BillingManager.handlePurchaseHistory(billingManager2, purchasesList);
                    final String okMessage = "Got purchases response OK: " + billingResult.debugMessage;
                    Log.e(historyTag, okMessage);

                }
                // Sets purchasesReady where type 2 sets isResumed, and then sends the same
                // notification.
                billingManager2.purchasesReady = true;
                BillingManager.notifyResumedListener(billingManager2);
                return;
        }
    }

    public void onSkuDetailsResponse(BillingResponse billingResult, ArrayList arrayList) {
        // Type 2 falls to the default here, so a listener built for history type 2 reports SKU
        // details as "subs".
        switch (type) {
            case 0:
                owner.onSkuDetailsResponse(billingResult, arrayList, "inapp");
                return;
            default:
                owner.onSkuDetailsResponse(billingResult, arrayList, "subs");
                return;
        }
    }
}
