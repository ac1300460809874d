/*
 * Cancels a running merge from the UI. It closes the loading dialog, broadcasts
 * introMergeCancelBroadcast, and unregisters the activity's encode-complete receiver when
 * isReceiverRegistered shows it is registered. It then clears notification 8510 and deletes the
 * file at currentVideoPath.
 */
package app.listeners;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.MainActivity;

public final class StopMergeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public StopMergeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MainActivity activity = this.activity;
        Dialog dialog = activity.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // The cancel request goes out through the application context before any local cleanup.
        activity.getApplicationContext().sendBroadcast(new Intent("introMergeCancelBroadcast"));
        try {
            if (activity.encodeCompleteReceiver != null && activity.isReceiverRegistered) {
                // Unregisters through the application context, the same one FfmpegMergeHandler
                // registered with; the flag is cleared only if this call succeeds, so a second
                // click skips it.
                activity.getApplicationContext().unregisterReceiver(activity.encodeCompleteReceiver);
                activity.isReceiverRegistered = false;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log("Exception | Error");
        }
        NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(8510);
        }
        if (activity.currentVideoPath != null) {
            // The path set by FfmpegMergeHandler.onFinish is parsed as a Uri for deletion; when
            // none was set, nothing is deleted.
            MainActivity.deleteVideoFile(activity, Uri.parse(activity.currentVideoPath));
        }
    }
}
