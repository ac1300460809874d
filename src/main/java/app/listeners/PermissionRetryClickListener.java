/*
 * Dismisses the rationale dialog, then on API 33 and above requests POST_NOTIFICATIONS again
 * through the activity's launcher. On older versions, which have no runtime notification request,
 * it calls returnToIntroIfEncoding directly.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Build;
import android.view.View;

import com.dorvinia.textro.MainActivity;

public final class PermissionRetryClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public PermissionRetryClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        int apiNumber = Build.VERSION.SDK_INT;
        MainActivity activity = this.activity;
        if (apiNumber >= 33) {
            activity.mediaPermissionLauncher.launch(new String[]{"android.permission.POST_NOTIFICATIONS"});
            return;
        }
        activity.returnToIntroIfEncoding();
    }
}
