/*
 * Seekbar listener that turns the slider's percent value into MainActivity's background opacity;
 * live drag values and the final value take the same path.
 */
package app.listeners;

import com.dorvinia.textro.GLTextureView;
import com.dorvinia.textro.MainActivity;

import com.fennotro.audioeditor.rangeBar.interfaces.OnSeekbarChangeListener;
import com.fennotro.audioeditor.rangeBar.interfaces.OnSeekbarFinalValueListener;

public final class OpacityChangeListener implements OnSeekbarChangeListener, OnSeekbarFinalValueListener {
    public final MainActivity activity;

    public OpacityChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void valueChanged(Number value) {
        setOpacity(value);
    }

    @Override
    public void finalValue(Number value) {
        setOpacity(value);
    }

    /**
     * Divides by 100, so 75 becomes 0.75f. The value is always stored on the activity but only
     * reaches the texture view once its surface is ready.
     */
    public void setOpacity(Number number) {
        MainActivity mainActivity = this.activity;
        mainActivity.backgroundOpacity = number.intValue() / 100.0f;
        if (mainActivity.textureView.surfaceReady) {
            mainActivity.textureView.setmBackgroundOpacity(mainActivity.backgroundOpacity);
            GLTextureView gLTextureView = mainActivity.textureView;
            if (gLTextureView != null && gLTextureView.paused) {
                gLTextureView.restartAnimation();
            }
        }
    }
}
