/*
 * Tracks a carousel's scrolling by writing into its ImageTextRecycler host's fields rather than
 * returning anything. A drag sets isBusy, and the next idle state clears it. While the list is
 * being dragged or is settling, the host's loadOnScroll flag decides what is recorded. When the
 * flag is off, the first and last visible positions go into itemSpacing and edgePadding; when it
 * is on, the adapter position of the child under the view's centre goes into sortMode.
 */
package app.carousel;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.ErrorLogger;

public final class ScrollStateListener extends RecyclerView.OnScrollListener {
    public final ImageTextRecycler host;

    public ScrollStateListener(ImageTextRecycler imageTextRecycler) {
        this.host = imageTextRecycler;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Log.i("VisiblePosition", newState + "");
        // 0 is RecyclerView's idle state; only a flag that a drag set is cleared here.
        if (newState == 0 && this.host.isBusy) {
            this.host.isBusy = false;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        StringBuilder sb = new StringBuilder(" DRAGGING ");
        sb.append(recyclerView.getScrollState());
        sb.append(" ");
        sb.append(this.host.isBusy);
        Log.i("INIDLESTATE", sb.toString());
        // 1 is dragging and 2 is settling; only a drag marks the host busy, so a fling that
        // settles after release leaves isBusy as it was.
        if (recyclerView.getScrollState() == 1 || recyclerView.getScrollState() == 2) {
            if (recyclerView.getScrollState() == 1) {
                this.host.isBusy = true;
            }
            if (!this.host.loadOnScroll) {
                // The cast also covers SmoothGridLayoutManager, because GridLayoutManager extends
                // LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    this.host.itemSpacing = linearLayoutManager.findFirstVisibleItemPosition();
                    this.host.edgePadding = linearLayoutManager.findLastVisibleItemPosition();
                }
                if (dx > 0) {
                    Log.i("Scrolled Right", "Right");
                } else if (dx < 0) {
                    Log.i("Scrolled Left", "left");
                }
                Log.i("VisiblePosition1", this.host.itemSpacing + " displayedEndPosition " + this.host.edgePadding + " dx " + dx + " dy " + dy);
                return;
            }
            int childAdapterPosition = recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(recyclerView.getWidth() / 2, recyclerView.getHeight() / 2));
            Log.i("INIDLESTATE_Snap", ErrorLogger.buildMessage(childAdapterPosition, " centerPos ", " prevPos ").append(this.host.sortMode).toString());
            if (this.host.sortMode != childAdapterPosition) {
                this.host.sortMode = childAdapterPosition;
            }
        }
    }
}
