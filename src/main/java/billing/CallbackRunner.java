/*
 * Runs one of two deferred start-up actions on an object chosen at construction. Type 0 connects a
 * BillingManager's billing client; any other type initialises the Mobile Ads SDK for an AdManager.
 */
package billing;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import app.ads.AdInitListener;
import app.ads.AdManager;

public final class CallbackRunner implements Runnable {
    public final int type;
    public final Object target;

    public CallbackRunner(Object obj, int i) {
        type = i;
        target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (type) {
            case 0:
                BillingManager billingManager = (BillingManager) target;
                // The manager is passed as the connection listener, so it receives the setup
                // result.
                billingManager.billingClient.startConnection(billingManager);
                return;
            default:
                AdManager adAdapter = (AdManager) target;


                // Initialises ads with the context held in the manager's reference; an
                // AdInitListener bound to the same manager receives the completion.
                MobileAds.initialize((Context) adAdapter.contextRef.get(), new AdInitListener(adAdapter));
                return;
        }
    }
}
