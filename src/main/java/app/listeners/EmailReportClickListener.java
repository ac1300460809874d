/*
 * Turns a click in a dialog into an email draft. The dialog is dismissed, then a SENDTO intent
 * with a mailto: URI is built. Its recipient and subject come from string resources, and its body
 * joins the stored summary and details text with DensityUtil.getDeviceInfo. If no app can take the
 * intent, the ActivityNotFoundException is printed and reported to Crashlytics and is not thrown
 * on.
 */
package app.listeners;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.DensityUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;

public final class EmailReportClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final String summary;
    public final String details;

    public EmailReportClickListener(MainActivity activity, Dialog dialog, String summary, String details) {
        this.activity = activity;
        this.dialog = dialog;
        this.summary = summary;
        this.details = details;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Dismissed before any intent work, so the dialog closes even when no mail app is found.
        this.dialog.dismiss();
        MainActivity activity = this.activity;
        String summary = this.summary;
        String details = this.details;
        Intent email = new Intent("android.intent.action.SENDTO");
        // The bare mailto: URI limits resolution to email apps; the recipient is supplied through
        // the EXTRA_EMAIL array instead.
        email.setData(Uri.parse("mailto:"));
        email.putExtra("android.intent.extra.EMAIL", new String[]{activity.getResources().getString(R.string.appEmail)});
        email.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.debugApp) + " V2.1 14");
        // Body layout: summary, blank line, details, blank line, the device-info label, then the
        // device info on the next line.
        email.putExtra("android.intent.extra.TEXT", summary + "\n\n" + details + "\n\n" + activity.getResources().getString(R.string.deviceInfo) + "\n" + DensityUtil.getDeviceInfo(activity));
        try {
            // startActivity throws when no activity resolves the intent; the catch keeps the click
            // from crashing the app.
            activity.startActivity(email);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log("ActivityNotFoundException");
        }
    }
}
