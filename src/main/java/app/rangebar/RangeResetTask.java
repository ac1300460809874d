/*
 * Runnable that clears state flags on the seekbar; the mode given at construction decides how many
 * flags it clears.
 */
package app.rangebar;

import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

/** Resets the seekbar's state flags. */
public final class RangeResetTask implements Runnable {

    public final int mode;
    public final BubbleThumbRangeSeekbar seekbar;

    public RangeResetTask(BubbleThumbRangeSeekbar seekbar, int mode) {
        this.mode = mode;
        this.seekbar = seekbar;
    }

    @Override
    public final void run() {
        // Mode 0 clears only isDrawing and leaves hasStarted and hasFinished untouched; any other
        // value resets all three.
        if (mode == 0) {
            seekbar.isDrawing = false;
        } else {
            seekbar.isDrawing   = false;
            seekbar.hasFinished = false;
            seekbar.hasStarted  = false;
        }
    }
}
