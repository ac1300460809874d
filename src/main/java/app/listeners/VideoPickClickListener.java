/*
 * Click handler that dismisses its dialog and starts picking an MP4 video, checking
 * PermissionHelper's permission code 5 first.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import app.media.PermissionHelper;

import com.dorvinia.textro.IntroTextActivity;

public final class VideoPickClickListener implements View.OnClickListener {
    public final IntroTextActivity activity;
    public final Dialog dialog;

    public VideoPickClickListener(IntroTextActivity introTextActivity, Dialog dialog) {
        this.activity = introTextActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        IntroTextActivity introTextActivity = this.activity;
        // There are three outcomes. With permission 5 granted, the picker opens. When a rationale
        // should be shown, the rationale dialog appears. Otherwise the permissions are requested
        // at once through multiPermissionLauncher.
        if (PermissionHelper.hasPermission(introTextActivity, 5)) {
            int i = IntroTextActivity.defaultInt;
            introTextActivity.contentLauncher.launch("video/mp4");
        } else if (PermissionHelper.shouldShowRationale(introTextActivity, 5)) {
            PermissionHelper.showRationaleDialog(introTextActivity, introTextActivity.getString(2131820587), introTextActivity.galleryPermissionRequested, 5, introTextActivity.multiPermissionLauncher);
            // The flag is set after the dialog call, so the first rationale dialog receives false
            // and later ones receive true.
            introTextActivity.galleryPermissionRequested = true;
        } else {
            PermissionHelper.requestPermissions(introTextActivity.multiPermissionLauncher, 5);
        }
    }
}
