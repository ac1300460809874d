/*
 * Each object this listener uses is reached through a weak reference, from PremiumView to
 * presenter and from presenter to context and BillingManager. Each is checked before use, so a
 * click made after any of them has been collected stops quietly at that step.
 */
package premium.ui;

import billing.BillingManager;
import R.PremiumPresenter;

import com.dorvinia.textro.R;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * This View.OnClickListener shows a retry message, registers the presenter again as listener of
 * its BillingManager and refreshes purchases when the manager is ready and not already loading.
 */
public final class RetryClickListener implements View.OnClickListener {

    public final PremiumView premiumView;

    public RetryClickListener(PremiumView premiumView) {
        this.premiumView = premiumView;
    }

    @Override
    public void onClick(View view) {
        if (premiumView.presenterRef.get() != null) {

            PremiumPresenter premiumPresenter = (PremiumPresenter) premiumView.presenterRef.get();

            Reference contextRef = premiumPresenter.contextRef;
            if (contextRef != null && contextRef.get() != null) {

                // The retry message is shown before the manager is checked, so it appears even
                // when no refresh follows.
                premiumPresenter.showMessage(((Context) contextRef.get()).getResources().getString(R.string.retry));

                Reference billingSourceRef = premiumPresenter.billingSourceRef;
                // Both listener references are replaced with fresh weak references to this
                // presenter before the refresh, so any result the refresh reports reaches the
                // current presenter.
                if (billingSourceRef != null && billingSourceRef.get() != null) {

                    ((BillingManager) billingSourceRef.get()).listenerRef = new WeakReference<>(premiumPresenter);

                    ((BillingManager) billingSourceRef.get()).queryListenerRef = new WeakReference<>(premiumPresenter);

                    BillingManager billingManager = (BillingManager) billingSourceRef.get();
                    Log.d(BillingManager.TAG, "ON_RESUME");
                    // The Boolean from purchaseSuccessLiveData serves as a loading flag. A null
                    // value, meaning the LiveData was never set, counts as not loading, so a
                    // refresh still runs in that case.
                    Boolean loading = (Boolean) billingManager.purchaseSuccessLiveData.getValue();
                    // The refresh runs only when the manager is connected and not already loading,
                    // which keeps repeated clicks from starting overlapping refreshes.
                    if (billingManager.connected && (loading == null || !loading)) {
                        billingManager.refreshPurchases(true);
                    }

                }

            }

        }

    }

}
