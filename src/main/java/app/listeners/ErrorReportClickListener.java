/*
 * Click handler for an error dialog: it dismisses the dialog, then opens a mail app with a
 * prefilled error report. The report text and the request code come from the constructor. The
 * request code chooses the body's header string and is also passed to startActivityForResult, so
 * the result returns to MainActivity under that code.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.DensityUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.MainActivity;

public final class ErrorReportClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final String reportText;
    public final int requestCode;

    public ErrorReportClickListener(MainActivity mainActivity, Dialog dialog, String str, int i) {
        this.activity = mainActivity;
        this.dialog = dialog;
        this.reportText = str;
        this.requestCode = i;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        int i = MainActivity.initialValue;
        MainActivity activity = this.activity;
        activity.getClass();
        String str = this.reportText;
        int i2 = this.requestCode;
        // Builds a mailto URI from these parts: the address, an empty cc, a subject from a
        // resource plus a fixed version suffix, then the body. The body's header string depends on
        // whether the request code is 5874 or 6985, and the report text and app version follow it.
        String str2 = "mailto:" + activity.getResources().getString(2131820987) + "?cc=" + "&subject=" + Uri.encode(activity.getResources().getString(2131820587) + " V2.1 14") + "&body=" + Uri.encode("---Error Report----\n" + activity.getResources().getString((i2 == 5874 || i2 == 6985) ? 2131820948 : 2131820686)) + "\n\n" + Uri.encode(str) + "\n\n" + activity.getResources().getString(2131820679) + "\n" + DensityUtil.getAppVersion(activity);
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse(str2));
        try {
            // This throws when no app can handle SENDTO; the catch shows a toast, records the
            // exception to Crashlytics and closes the activity.
            activity.startActivityForResult(intent, i2);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(2131820685), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log("Exception");
            activity.finish();
        }
    }
}
