/*
 * Click handler that dismisses its dialog and then opens a chooser for picking an image, with
 * request code 907 returned to MainActivity's onActivityResult, but only when the preview renderer
 * exists and is ready.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorvinia.textro.MainActivity;

public final class PickImageClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public PickImageClickListener(MainActivity mainActivity, Dialog dialog) {
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        MainActivity mainActivity = this.activity;
        boolean z2 = true;
        TemplateRenderer previewState = mainActivity.textureView.renderer;
        // A null renderer counts as not ready, so the picker never opens before the renderer
        // exists.
        if (previewState == null ? !false : !previewState.ready) {
            z2 = false;
        }
        if (z2) {
            String string = mainActivity.getString(2131820954);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.PICK");
            mainActivity.startActivityForResult(Intent.createChooser(intent, string), 907);
        }
    }
}
