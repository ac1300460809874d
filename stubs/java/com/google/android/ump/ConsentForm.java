package com.google.android.ump;

/** Stand-in for the User Messaging Platform consent form; the app uses only its listener. */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** formError is null when the form closed without an error. */
        void onConsentFormDismissed(FormError formError);
    }
}
