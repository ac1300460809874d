/*
 * Handles a click on a premium-screen dialog option by closing the dialog and opening an email
 * draft to the support address stored in resources. The subject is the app name plus a fixed
 * suffix. The body is a writing prompt, an error-code line, a build string and device info. The
 * draft is started for a result with request code 4444. If no app can take the intent, the
 * ActivityNotFoundException is recorded to Crashlytics and nothing else happens.
 */
package app.listeners;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.PremiumActivity;
import com.dorvinia.textro.R;

import app.logging.ErrorLogger;
import app.util.DensityUtil;

public final class ContactSupportListener implements View.OnClickListener {

    public final Dialog dialog;
    public final PremiumActivity activity;

    public ContactSupportListener(PremiumActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent iSend = new Intent(Intent.ACTION_SENDTO);
        // With a bare mailto: URI, ACTION_SENDTO resolves only to email apps, so the recipient,
        // subject and body are passed as extras rather than inside the URI.
        iSend.setData(Uri.parse("mailto:"));
        iSend.putExtra(Intent.EXTRA_EMAIL,
                new String[]{activity.getResources().getString(R.string.support_mail)});
        iSend.putExtra(Intent.EXTRA_SUBJECT,
                activity.getResources().getString(R.string.app_name) + " V2.1 14");

        String body = ErrorLogger.startBuilder(activity.getResources().getString(R.string.write_here),
                "\n\nERROR CODE:4444\n\n")
                .append(activity.getResources().getString(R.string.iAndroidBuild))
                .append("\n").append(DensityUtil.getDeviceInfo(activity)).toString();
        iSend.putExtra(Intent.EXTRA_TEXT, body);

        try {
            activity.startActivityForResult(iSend, 4444);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            FirebaseCrashlytics.getInstance().log("ActivityNotFoundException");
        }
    }
}
