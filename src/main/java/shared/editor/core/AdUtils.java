package shared.editor.core;

import android.content.Context;

import com.dorvinia.textro.MainApplication;

/**
 * Ad helpers for screens that show their own banner.
 */
public class AdUtils {

    /** Ads may be shown unless the user is premium. */
    public static boolean canShowAds(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof MainApplication) {
            return !((MainApplication) app).isPremium();
        }
        return true;
    }
}
