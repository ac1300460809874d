/*
 * DialogInterface button handler that finishes the MainActivity whatever button was pressed; the
 * button index i2 is ignored, and the dialog itself is not dismissed here.
 */
package app.listeners;

import android.content.DialogInterface;

import com.dorvinia.textro.MainActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public FinishOnClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        activity.finish();
    }
}
