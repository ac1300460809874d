package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the User Messaging Platform. There is no consent server: consent is not required,
 * ads may be requested, no privacy options are required, and every update or form call succeeds,
 * with its listener called on the main looper.
 */
public final class UserMessagingPlatform {

    private static final ConsentInformation CONSENT_INFORMATION = new NotRequiredConsent();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /** No form is required, so the listener hears a dismissal without error. */
    public static void loadAndShowConsentFormIfRequired(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        dismissWithoutError(listener);
    }

    /** No form is shown, so the listener hears a dismissal without error. */
    public static void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        dismissWithoutError(listener);
    }

    private static void dismissWithoutError(ConsentForm.OnConsentFormDismissedListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
        }
    }

    /** Consent state of a user for whom consent is not required. */
    private static final class NotRequiredConsent implements ConsentInformation {

        @Override
        public boolean canRequestAds() {
            return true;
        }

        @Override
        public int getConsentStatus() {
            return ConsentStatus.NOT_REQUIRED;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener successListener,
                                             OnConsentInfoUpdateFailureListener failureListener) {
            if (successListener != null) {
                new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
            }
        }
    }
}
