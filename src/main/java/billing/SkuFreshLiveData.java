/*
 * Keeps SKU details fresh while observed: each time the LiveData gains an active observer, it
 * re-queries the owning BillingManager's SKU details if the last query is too old.
 */
package billing;

import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

public final class SkuFreshLiveData extends MutableLiveData {
    /**
     * The manager whose last-query time is read and updated, and whose query is started.
     */
    public final BillingManager owner;

    public SkuFreshLiveData(BillingManager billingManager) {
        super();
        owner = billingManager;
    }

    @Override // androidx.lifecycle.LiveData
    public final void onActive() {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot make the data seem
        // fresh or stale.
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        BillingManager billingManager = owner;
        // requery when the last query is older than four hours
        if (elapsedRealtime - billingManager.lastSkuQueryTime > 14400000L) {
            // The time is stamped before the query starts, so further activations within the
            // window do not query again, even if this query fails. For example, with a last time
            // of 1,000,000 and a current time of 15,400,001, the gap is 14,400,001, which exceeds
            // the limit and triggers a query.
            billingManager.lastSkuQueryTime = SystemClock.elapsedRealtime();
            Log.v(BillingManager.TAG, "Skus not fresh, requerying");
            billingManager.querySkuDetails();
        }
    }
}
