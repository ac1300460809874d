/*
 * Click handler that dismisses its dialog and returns the background to its defaults: no image,
 * slider at 100 and opacity 1.0. It then rebuilds the preview.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.dorvinia.textro.MainActivity;
import com.fennotro.audioeditor.rangeBar.widgets.CrystalSeekbar;

public final class ResetSeekbarClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public ResetSeekbarClickListener(MainActivity mainActivity, Dialog dialog) {
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        MainActivity activity = this.activity;
        activity.imagePath = null;
        CrystalSeekbar crystalSeekbar = activity.textSeekbar;
        // A slider value of 100 matches 1.0f opacity under OpacityChangeListener's divide-by-100
        // mapping, so the slider and the stored opacity agree.
        crystalSeekbar.startValue = 100.0f;
        crystalSeekbar.apply();
        activity.backgroundOpacity = 1.0f;
        activity.rebuildPreview();
    }
}
