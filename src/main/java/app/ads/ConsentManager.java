/*
 * Wraps the User Messaging Platform consent information for the application; AdManager keeps one
 * shared instance here and reads canRequestAds from it.
 */
package app.ads;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.dorvinia.textro.MainApplication;

public final class ConsentManager {

    public static ConsentManager instance;
    public final ConsentInformation consentInformation;

    public ConsentManager(MainApplication application) {
        consentInformation = UserMessagingPlatform.getConsentInformation(application);
    }
}
