/*
 * Dismiss listener for a consent form: it reads the current consent status, then passes the form
 * error to the dispatcher if one was given.
 */
package app.ads;

import app.listeners.AdsDispatcher;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentDismissHandler implements ConsentForm.OnConsentFormDismissedListener {

    public final ConsentManager consentManager;
    public final AdsDispatcher dismissCallback;

    public ConsentDismissHandler(ConsentManager consentManager, AdsDispatcher dismissCallback) {
        this.consentManager = consentManager;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        consentManager.consentInformation.getConsentStatus();

        if (dismissCallback != null)
            dismissCallback.onConsentFormError(formError);
    }
}
