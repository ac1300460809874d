/*
 * Smooth scroller that snaps the target item to the start edge on both axes and scrolls at 10 ms
 * per inch, so at 420 dpi each pixel takes about 0.024 ms.
 */
package app.carousel;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class SlowSmoothScroller extends LinearSmoothScroller {

    @Override
    public final int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public final int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        float MILLISECONDS_PER_INCH = 10f;
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    public SlowSmoothScroller(Context context) {
        super(context);
    }
}
