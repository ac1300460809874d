/*
 * Handles the result of an asynchronous purchase query for a BillingManager, for in-app items
 * (type 0) or subscriptions (any other type). Each response adds a summary line to the manager's
 * debug log. On success it processes the purchases against that kind's SKU list, sets that kind's
 * completion flag and asks the manager whether all queries are done, passing on the forceRefresh
 * flag.
 */
package billing;

import android.util.Log;

import java.util.List;

import playbilling.BillingResponse;
import playbilling.PurchasesResponseListener;

// FROM QUERY PURCHASE

public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final int type;

    public final BillingManager owner;
    /**
     * Passed unchanged to checkAllQueriesComplete after a successful response.
     */
    public final boolean forceRefresh;

    public PurchaseQueryListener(BillingManager billingManager, boolean bool, int i) {
        type = i;
        owner = billingManager;
        forceRefresh = bool;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResponse billingResult, List purchases) {
        switch (type) {
            case 0:
                final BillingManager billingManager = owner;
                final String summary = "QueryPurcahse Async Inapp [" + billingResult.responseCode + "]: " + billingResult.debugMessage;

                // The summary is logged before the result is checked, so failed queries are
                // recorded too.
                billingManager.debugLog.add(summary);
                final int responseCode = billingResult.responseCode;
                final String tag = BillingManager.TAG;
                final String okMessage;
                // On failure neither the completion flag nor the completion check is touched, so
                // this response never completes the query round.
                if (responseCode != 0) {
                    Log.e(tag, "Problem getting purchases: " + billingResult.debugMessage);
                } else {
                    // The true argument and the in-app SKU list go to processPurchases together
                    // with the returned purchases.
                    billingManager.processPurchases("inapp", true, purchases, billingManager.inAppSkus);
                    okMessage = "Got purchases response OK: " + billingResult.debugMessage;
                    Log.e(tag, okMessage);
                    // The flag is set before checkAllQueriesComplete so the check counts this
                    // query as finished.
                    billingManager.inAppPurchasesComplete = true;
                    billingManager.checkAllQueriesComplete(forceRefresh);
                }
                return;
            default:
                final BillingManager billingManager2 = owner;
                final String summary2 = "QueryPurcahse Async Subs [" + billingResult.responseCode + "]: " + billingResult.debugMessage;
                billingManager2.debugLog.add(summary2);

                final int responseCode2 = billingResult.responseCode;

                final String subsTag = BillingManager.TAG;
                if (responseCode2 != 0) {
                    Log.e(subsTag, "Problem getting subscriptions: " + billingResult.debugMessage);
                } else {
                    // Same steps as the in-app branch, using "subs", the subscription SKU list and
                    // subsPurchasesComplete.
                    billingManager2.processPurchases("subs", true, purchases, billingManager2.subsSkus);
                    String subsOkMessage = "Got purchases SUB response OK: " + billingResult.debugMessage;
                    Log.e(subsTag, subsOkMessage);
                    billingManager2.subsPurchasesComplete = true;
                    billingManager2.checkAllQueriesComplete(forceRefresh);
                }
                return;
        }
    }
}
