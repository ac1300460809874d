/*
 * Sends a click on to subscription management. It takes the presenter and the Context that the
 * PremiumView holds weakly, asks the presenter whether billing is available, then hands the
 * Activity to the BillingManager that the presenter also holds weakly. A missing link anywhere in
 * that chain drops the click with no message.
 */
package premium.ui;

import billing.BillingManager;
import R.PremiumPresenter;
import R.PresenterBase;

import android.app.Activity;
import android.view.View;

import java.lang.ref.Reference;

/**
 * This {@link View.OnClickListener} opens subscription management through the presenter's
 * billing manager.
 */
public final class ManageSubscriptionClickListener implements View.OnClickListener {

    public final PremiumView premiumView;

    public ManageSubscriptionClickListener(PremiumView premiumView) {
        this.premiumView = premiumView;
    }

    @Override
    public void onClick(View view) {
        // activityRef is typed only as a Context, so the instanceof test is what makes the
        // Activity cast below valid.
        if (premiumView.presenterRef != null && premiumView.presenterRef.get() != null
                && premiumView.activityRef != null && premiumView.activityRef.get() != null
                && premiumView.activityRef.get() instanceof Activity) {

            PresenterBase presenter = (PresenterBase) premiumView.presenterRef.get();
            Activity activity = (Activity) premiumView.activityRef.get();

            PremiumPresenter premiumPresenter = (PremiumPresenter) presenter;
            if (premiumPresenter.isBillingAvailable()) {
                Reference billingSourceRef = premiumPresenter.billingSourceRef;
                if (billingSourceRef != null && billingSourceRef.get() != null) {
                    ((BillingManager) billingSourceRef.get()).manageSubscription(activity, null);
                }
            }

        }
    }

}
