/*
 * Configures ItemTouchHelper so long-press drags reorder items and swipes remove them. Both
 * changes apply to the ImageTextRecycler reached through the host's hostRef weak reference. A
 * swiped row fades with distance, and clearView restores it. Once that reference is cleared, moves
 * and swipes leave the list unchanged.
 */
package app.swipe;

import android.graphics.Canvas;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.carousel.GalleryAdapter;
import app.carousel.ImageTextRecycler;

import java.lang.ref.Reference;
import java.util.Collections;

public final class SwipeCallback extends ItemTouchHelper.Callback {

  /**
   * Cast to GalleryAdapter in onMove and onSwiped, so any other ItemSelectable fails there with
   * ClassCastException.
   */
  public final ItemSelectable host;

  public SwipeCallback(ItemSelectable host) {
    this.host = host;
  }

  @Override
  public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    // onChildDraw lowers alpha during a swipe. Restoring it here stops a reused view from staying
    // faded.
    viewHolder.itemView.setAlpha(1.0f);
  }

  @Override
  public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
    // Grids allow dragging in all four directions and no swiping.
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
      return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT, 0);
    }
    // Any layout manager other than a grid must be a LinearLayoutManager, or this cast fails.
    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    int orientation = linearLayoutManager.getOrientation();
    // Linear lists drag only along their own axis and swipe toward start or end.
    return makeMovementFlags(orientation == LinearLayoutManager.HORIZONTAL ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return true;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return true;
  }

  @Override
  public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      // Fades with swipe distance: dX of 150 on a 600-wide row gives alpha 0.75, and a full-width
      // swipe gives 0.
      final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
      viewHolder.itemView.setAlpha(alpha);
      viewHolder.itemView.setTranslationX(dX);
    } else {
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
  }

  @Override
  public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {

    // Items are never swapped across view types.
    if (source.getItemViewType() != target.getItemViewType()) {
      return false;
    }

    int fromPosition = source.getAdapterPosition();
    int toPosition = target.getAdapterPosition();
    Reference ref = ((GalleryAdapter) host).hostRef;
    if (ref.get() != null) {
      final ImageTextRecycler self = (ImageTextRecycler) ref.get();
      Log.i("from Position", fromPosition + " toposition " + toPosition);
      // The backing list is swapped first so the adapter notification matches the data.
      Collections.swap(self.items, fromPosition, toPosition);
      self.adapter.notifyItemMoved(fromPosition, toPosition);
    }

    // Returns true even when the host is gone, so the helper still treats the move as done.
    return true;
  }

  @Override
  public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {
    // Position is read before the host check and passed to removeItem, which updates the list and
    // adapter.
    final int adapterPosition = viewHolder.getAdapterPosition();
    Reference ref = ((GalleryAdapter) host).hostRef;
    if (ref.get() != null) {
      ((ImageTextRecycler) ref.get()).removeItem(adapterPosition);
    }
  }
}
