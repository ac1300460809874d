/*
 * Handles the record button. When no encode service is running, it starts a video render once
 * permission 5 is held and requests the permission otherwise. While the service runs, it shows a
 * notice dialog instead of starting another render.
 */
package app.listeners;

import android.view.Window;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;
import app.media.PermissionHelper;
import app.logging.ErrorLogger;

public final class RecordButtonListener implements View.OnClickListener {

    public final MainActivity activity;

    public RecordButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int v = MainActivity.initialValue;
        MainActivity self = activity;
        if (!self.isClickAllowed()) {
            return;
        }
        // isEncodeServiceRunning() decides the branch, so a tap during an encode never starts a
        // second render.
        if (!self.isEncodeServiceRunning()) {
            // Idle: check permission 5 before rendering.
            if (PermissionHelper.hasPermission(self, 5)) {
                self.startVideoRender();
            } else if (PermissionHelper.shouldShowRationale(self, 5)) {
                // Explain why, then request.
                PermissionHelper.showRationaleDialog(self, self.getString(R.string.permission_request_message),
                        self.isRewardGranted, 5, self.cameraPermissionLauncher);
                // The dialog receives the earlier value of isRewardGranted. The field is then set
                // so later requests pass true.
                self.isRewardGranted = true;
            } else {
                PermissionHelper.requestPermissions(self.cameraPermissionLauncher, 5);
            }
        } else {
            // Already running: show a notice dialog with a single dismiss button.
            try {
                Dialog cancelDialog = new Dialog(self, android.R.style.Theme_DeviceDefault_Dialog);
                cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable: back presses and outside touches do not close it, which leaves
                // only the button's listener to act on it.
                cancelDialog.setCancelable(false);
                cancelDialog.setContentView(R.layout.alert_two);
                TextView title = cancelDialog.findViewById(R.id.tv_alert_title);
                TextView message = cancelDialog.findViewById(R.id.tv_alert_message);
                title.setText(self.getResources().getString(R.string.cancel_background_removal));
                message.setText(self.getResources().getString(R.string.do_you_really_want_to_cancel_the_background_removal));
                TextView cancelBtn = cancelDialog.findViewById(R.id.tv_alert_cancel);
                cancelBtn.setText(self.getResources().getString(R.string.cancel));
                cancelBtn.setOnClickListener(new DismissDialogListenerC(cancelDialog));
                // Dims what lies behind to 0.8 and applies the dialog animation style, both set
                // before show().
                if (cancelDialog.getWindow() != null) {
                    cancelDialog.getWindow().getAttributes().dimAmount = 0.8f;
                    cancelDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                }
                cancelDialog.show();
            } catch (Exception e) {
                // Any failure while building or showing the dialog is logged, and the click ends
                // with no dialog.
                ErrorLogger.logException(e, e, "Exception");
            }
        }
    }
}
