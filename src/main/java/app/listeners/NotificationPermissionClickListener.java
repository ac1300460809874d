/*
 * Handles a click by closing the activity's loading dialog if it is showing, then settling
 * notification permission before returnToIntroIfEncoding runs. Below API 33, or when
 * POST_NOTIFICATIONS is already granted, it goes straight on. When the system asks for a
 * rationale, it opens a non-cancelable explanation dialog whose retry button uses
 * PermissionRetryClickListener. Otherwise it launches the activity's permission request.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;

public final class NotificationPermissionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public NotificationPermissionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MainActivity activity = this.activity;
        Dialog dialog = activity.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        int apiNumber = Build.VERSION.SDK_INT;
        // A checkSelfPermission result of 0 is PERMISSION_GRANTED.
        if (apiNumber < 33 || ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") == 0) {
            activity.returnToIntroIfEncoding();
        } else if (activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
            Dialog dialogAlert = new Dialog(activity);
            dialogAlert.setContentView(R.layout.permission_dialog);
            // Not cancelable, and the negative button is hidden below, so retry is the only way
            // out of this dialog.
            dialogAlert.setCancelable(false);
            ((TextView) dialogAlert.findViewById(R.id.title)).setText(activity.getResources().getString(R.string.notification_permission));
            ((TextView) dialogAlert.findViewById(R.id.description)).setText(activity.getResources().getString(R.string.notification_permission_desc));
            dialogAlert.findViewById(R.id.negativeBtn).setVisibility(View.GONE);
            TextView positiveButton = (TextView) dialogAlert.findViewById(R.id.positiveBtn);
            positiveButton.setText(activity.getResources().getString(R.string.retry));
            positiveButton.setOnClickListener(new PermissionRetryClickListener(activity, dialogAlert));
            if (dialogAlert.getWindow() != null) {
                dialogAlert.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
                // Dim amount and animation are set on the window attributes only when the dialog
                // has a window.
                dialogAlert.getWindow().getAttributes().dimAmount = 0.8f;
                dialogAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLTR;
            }
            dialogAlert.show();
        } else if (apiNumber >= 33) {
            // This path does not call returnToIntroIfEncoding; what follows depends on the
            // activity's launcher result handling.
            activity.mediaPermissionLauncher.launch(new String[]{"android.permission.POST_NOTIFICATIONS"});
        } else {
            activity.returnToIntroIfEncoding();
        }
    }
}
