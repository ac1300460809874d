/*
 * Dismiss listener that only passes the form error to the dispatcher when one was given; unlike
 * ConsentDismissHandler, it does not read the consent status.
 */
package app.ads;

import app.listeners.AdsDispatcher;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {

    public final AdsDispatcher consentManager;

    public ConsentFormListener(AdsDispatcher consentManager) {
        this.consentManager = consentManager;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        if (consentManager != null) {
            consentManager.onConsentFormError(formError);
        }
    }
}
