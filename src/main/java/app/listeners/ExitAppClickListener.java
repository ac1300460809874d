/*
 * Dismisses the dialog, finishes the intro activity and then ends the whole process with
 * System.exit(0), so no other part of the app keeps running.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.dorvinia.textro.IntroTextActivity;

public final class ExitAppClickListener implements View.OnClickListener {
    public ExitAppClickListener(IntroTextActivity activity, Dialog alertDialog) {
        this.activity = activity;
        dialog = alertDialog;
    }

    public final IntroTextActivity activity;
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.finish();
        System.exit(0);
    }
}
