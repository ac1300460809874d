/*
 * Click listener that first dismisses its dialog and then finishes the MainActivity it was given,
 * so the dialog is gone before the activity closes.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.dorvinia.textro.MainActivity;

public final class FinishActivityClickListener implements View.OnClickListener {
    public FinishActivityClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final MainActivity activity;
    public final Dialog dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
