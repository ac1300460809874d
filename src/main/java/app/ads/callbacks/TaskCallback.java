/*
 * Handles a successful consent-information update by asking the User Messaging Platform to load
 * the consent form and show it if required, over the activity held in argument. A
 * ConsentDismissHandler built from target and extra receives the form's dismissal.
 */
package app.ads.callbacks;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.dorvinia.textro.IntroTextActivity;

import app.ads.ConsentDismissHandler;
import app.ads.ConsentManager;

import app.listeners.AdsDispatcher;

public final class TaskCallback implements
        ConsentInformation.OnConsentInfoUpdateSuccessListener{

    public final Object target;
    public final int kind;
    public final Object argument;
    public final Object extra;

    public TaskCallback(Object target, int kind, Object argument, Object extra) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // The casts fix what each field must hold: argument an IntroTextActivity, target a
        // ConsentManager and extra an AdsDispatcher; any other type throws ClassCastException when
        // the callback fires.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                (IntroTextActivity) argument,
                new ConsentDismissHandler(
                        (ConsentManager) target,
                        (AdsDispatcher) extra
                )
        );
    }
}
