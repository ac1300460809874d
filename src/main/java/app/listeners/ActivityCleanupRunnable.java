/*
 * Runs one of two jobs on a MainActivity, chosen by the type code given at construction. Type 0
 * logs an analytics event while the activity's isWatermarkRemoved flag is still false.
 * MainActivityResultHandler.onApplyWindowInsets sets that flag to true. Any other type deletes the
 * app's external "Temp" directory.
 */
package app.listeners;

import android.os.Bundle;

import app.logging.ErrorLogger;
import app.media.SignatureVerifier;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorvinia.textro.MainActivity;

import java.io.File;

public final class ActivityCleanupRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;

    public ActivityCleanupRunnable(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (this.type) {
            case 0:
                // A false flag here means onApplyWindowInsets has not yet run on this activity.
                if (!activity.isWatermarkRemoved) {
                    FirebaseAnalytics.getInstance(activity).logEvent("insets_listener_not_called", new Bundle());
                }
                return;
            default:
                int i = MainActivity.initialValue;
                activity.getClass();
                try {
                    // getExternalFilesDir can return null when external storage is unavailable,
                    // and any exception during deletion is logged rather than thrown.
                    File tempDir = activity.getExternalFilesDir("Temp");
                    if (tempDir != null && tempDir.exists()) {
                        SignatureVerifier.deleteRecursive(tempDir);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, e, "Exception");
                }
                return;
        }
    }
}
