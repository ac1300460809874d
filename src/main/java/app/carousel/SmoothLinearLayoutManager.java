/*
 * Linear layout manager in the given orientation, never laid out in reverse, whose smooth scrolls
 * to a position use a SlowSmoothScroller made from the host recycler's context.
 */
package app.carousel;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SmoothLinearLayoutManager extends LinearLayoutManager {
    public final ImageTextRecycler host;

    public SmoothLinearLayoutManager(ImageTextRecycler imageTextRecycler, Context context, int orientation) {
        super(context, orientation, false);
        this.host = imageTextRecycler;
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // If the host's context has been collected, nothing scrolls, just as in
        // SmoothGridLayoutManager.
        if (this.host.contextRef.get() != null) {
            SlowSmoothScroller slowSmoothScroller = new SlowSmoothScroller((Context) this.host.contextRef.get());
            slowSmoothScroller.setTargetPosition(position);
            startSmoothScroll(slowSmoothScroller);
        }
    }
}
