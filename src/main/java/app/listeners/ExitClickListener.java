/*
 * Closes the given dialog and finishes the activity, then cancels notification 8510, the same id
 * that MergeProgressReceiver and StopMergeClickListener cancel.
 */
package app.listeners;

import android.app.Dialog;
import android.app.NotificationManager;
import android.view.View;

import com.dorvinia.textro.MainActivity;

public final class ExitClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public ExitClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        MainActivity activity = this.activity;
        // The notification lookup goes through the application context, which stays usable after
        // finish().
        activity.finish();
        ((NotificationManager) activity.getApplicationContext().getSystemService("notification")).cancel(8510);
    }
}
