/*
 * Pushes each frame of a ValueAnimator into the seekbar's public bounds fields, then asks the view
 * to redraw. The animator must carry float PropertyValuesHolder entries named left, right, top,
 * bottom, width and height. Invalidate then schedules a draw that reads the updated bounds.
 */
package app.rangebar;

import android.animation.ValueAnimator;

import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

/** Copies the animated bounds values into the seekbar and redraws it. */
public final class RangeAnimUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final BubbleThumbRangeSeekbar seekbar;

    public RangeAnimUpdater(BubbleThumbRangeSeekbar seekbar, int mode) {
        this.mode = mode;
        this.seekbar = seekbar;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (mode == 0) {
            // getAnimatedValue returns null for a name the animator lacks, and the float cast
            // would then throw, so all six names must be present.
            seekbar.bounds.left   = (float) animation.getAnimatedValue("left");
            seekbar.bounds.right  = (float) animation.getAnimatedValue("right");
            seekbar.bounds.top    = (float) animation.getAnimatedValue("top");
            seekbar.bounds.bottom = (float) animation.getAnimatedValue("bottom");
            seekbar.bounds.width  = (float) animation.getAnimatedValue("width");
            seekbar.bounds.height = (float) animation.getAnimatedValue("height");
            // Called only after all six writes, so the redraw sees this frame's complete bounds.
            seekbar.invalidate();
        } else {
            seekbar.bounds.left   = (float) animation.getAnimatedValue("left");
            seekbar.bounds.right  = (float) animation.getAnimatedValue("right");
            seekbar.bounds.top    = (float) animation.getAnimatedValue("top");
            seekbar.bounds.bottom = (float) animation.getAnimatedValue("bottom");
            seekbar.bounds.width  = (float) animation.getAnimatedValue("width");
            seekbar.bounds.height = (float) animation.getAnimatedValue("height");
            seekbar.invalidate();
        }
    }
}
