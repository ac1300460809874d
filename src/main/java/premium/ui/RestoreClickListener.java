package premium.ui;

import billing.BillingManager;
import R.PremiumPresenter;
import R.PresenterBase;

import android.app.Activity;
import android.view.View;

import java.lang.ref.Reference;

/**
 * This {@link View.OnClickListener} launches the billing flow for the presenter's monthly
 * subscription.
 */
public final class RestoreClickListener implements View.OnClickListener {

    public final PremiumView premiumView;

    public RestoreClickListener(PremiumView premiumView) {
        this.premiumView = premiumView;
    }

    @Override
    public void onClick(View view) {
        // Both references are weak and checked on every click. A cleared presenter or activity, or
        // a referent that is not an Activity, makes the click do nothing.
        if (premiumView.presenterRef != null && premiumView.presenterRef.get() != null
                && premiumView.activityRef != null && premiumView.activityRef.get() != null
                && premiumView.activityRef.get() instanceof Activity) {

            PresenterBase presenter = (PresenterBase) premiumView.presenterRef.get();
            Activity activity = (Activity) premiumView.activityRef.get();

            // presenterRef must hold a PremiumPresenter; any other PresenterBase throws
            // ClassCastException here.
            PremiumPresenter premiumPresenter = (PremiumPresenter) presenter;
            // Without billing or a live manager the click is dropped with no message. Otherwise it
            // starts the purchase flow for monthlySku.
            if (premiumPresenter.isBillingAvailable()) {
                Reference billingSourceRef = premiumPresenter.billingSourceRef;
                if (billingSourceRef != null && billingSourceRef.get() != null) {
                    BillingManager billingManager = (BillingManager) billingSourceRef.get();
                    billingManager.launchBillingFlow(activity, premiumPresenter.monthlySku, new String[0]);
                }
            }

        }
    }

}
