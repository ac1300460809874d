/*
 * Grid layout manager whose smooth scrolls to a position use a SlowSmoothScroller built from the
 * host recycler's context, not the default scroller.
 */
package app.carousel;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SmoothGridLayoutManager extends GridLayoutManager {
    public final ImageTextRecycler host;

    public SmoothGridLayoutManager(ImageTextRecycler imageTextRecycler, Context context, int spanCount) {
        super(context, spanCount);
        this.host = imageTextRecycler;
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        Log.i("MultiSelect", "In Smooth Scrolling");
        // When the host's context has been collected, the request is dropped, with no scroll and
        // no error.
        if (this.host.contextRef.get() != null) {
            SlowSmoothScroller slowSmoothScroller = new SlowSmoothScroller((Context) this.host.contextRef.get());
            slowSmoothScroller.setTargetPosition(position);
            startSmoothScroll(slowSmoothScroller);
        }
    }
}
