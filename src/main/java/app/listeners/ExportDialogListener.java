/*
 * Handles the image button. With an image already chosen it opens a three-button popup for
 * changing the photo, resetting, or dismissing. Without one it makes sure permission 3 is held,
 * requesting it if not, and only then opens the system image picker, provided the renderer reports
 * ready.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;
import app.media.PermissionHelper;

public final class ExportDialogListener implements View.OnClickListener {

    public final MainActivity activity;

    public ExportDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int v = MainActivity.initialValue;
        MainActivity self = activity;
        if (!self.isClickAllowed()) {
            return;
        }
        // An image is already set: offer to change or reset it instead of opening the picker.
        String imagePath = self.imagePath;
        // A null or empty imagePath both count as no image and take the picker branch.
        if (imagePath != null && !imagePath.equals("")) {
            Dialog popup = new Dialog(self);
            if (popup.getWindow() != null) {
                // Window features must be requested before setContentView, which follows.
                popup.getWindow().requestFeature(1);
            }
            popup.setContentView(R.layout.popup_three_buttons);
            // Style the two buttons
            View ok = popup.findViewById(R.id.enter_info_button);
            ok.setBackgroundResource(R.drawable.round_text_view);
            popup.findViewById(R.id.cancel_button).setBackgroundResource(R.drawable.button_border);
            // "Change photo" action
            TextView changeImage = popup.findViewById(R.id.ck);
            changeImage.setText(self.getResources().getString(R.string.changephoto));
            changeImage.setOnClickListener(new PickImageClickListener(self, popup));
            // "Reset" action
            TextView ck1 = popup.findViewById(R.id.ck1);
            ck1.setText(self.getResources().getString(R.string.reset));
            ck1.setOnClickListener(new ResetSeekbarClickListener(self, popup));
            // Dismiss
            TextView cancel = popup.findViewById(R.id.no_of_scenes_copy);
            cancel.setOnClickListener(new DismissDialogListenerE(popup));
            // 65% of the screen width, dimmed background, dialog animations
            if (popup.getWindow() != null) {
                // Width is 65% of screenWidth truncated to int, so 1080 gives 702. The value -2 is
                // WRAP_CONTENT, so the height follows the layout.
                popup.getWindow().setLayout((int) (self.screenWidth * 0.65f), -2);
                popup.getWindow().getAttributes().dimAmount = 0.8f;
                popup.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            }
            popup.show();
        } else {
            // No image yet: permission 3 is needed before picking one.
            if (!PermissionHelper.hasPermission(self, 3)) {
                if (PermissionHelper.shouldShowRationale(self, 3)) {
                    // Explain why, then request.
                    PermissionHelper.showRationaleDialog(self,
                            self.getString(R.string.permission_request_message),
                            self.isRewardGranted, 3, self.storagePermissionLauncher);
                    // The dialog gets the earlier value of isRewardGranted. The field is then set
                    // to true so later requests pass true.
                    self.isRewardGranted = true;
                } else {
                    PermissionHelper.requestPermissions(self.storagePermissionLauncher, 3);
                }
            } else {
                // Permission granted: launch the image picker once the renderer is ready.
                TemplateRenderer renderer = self.textureView.renderer;
                // A null renderer counts as not ready, so the click then does nothing.
                boolean ready = false;
                if (renderer != null) {
                    ready = renderer.ready;
                }
                if (ready) {
                    // The MIME filter limits the picker to images, and the pick is delivered to
                    // the callback registered with contentPickerLauncher.
                    self.contentPickerLauncher.launch("image/*");
                }
            }
        }
    }
}
