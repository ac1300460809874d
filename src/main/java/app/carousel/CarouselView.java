/*
 * Provides a RecyclerView carousel whose dimension setters post DimensionUpdater runnables, so
 * layout params change when the view's message queue runs them. On a real size change it stores
 * the new size in its owner, an ImageTextRecycler reached through the weak owner field. When that
 * owner uses layout type 1 and orientation 1 with loadOnScroll, it pads the list so an item can
 * sit centred. It then rebinds the adapter. owner must be set before the first size change,
 * because onSizeChanged dereferences it.
 */
package app.carousel;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public final class CarouselView extends RecyclerView implements CarouselHost {

  public CarouselView(Context context) {
    super(context);
  }

  /**
   * Kind 2 makes DimensionUpdater set all four margins to the same value.
   */
  public void setRecyclerMargin(int margin) {
    post(new DimensionUpdater(this, margin, 2));
  }

  public void setRecyclerDimensionHeight(int height) {
    post(new DimensionUpdater(this, height, 1));
  }

  public void setRecyclerDimensionWidth(int width) {
    post(new DimensionUpdater(this, width, 0));
  }

  /**
   * Read in onSizeChanged and cast to ImageTextRecycler, so it must hold that type at that point.
   */
  public WeakReference<CarouselOwner> owner;

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    final ImageTextRecycler self = (ImageTextRecycler) owner.get();
    // Reacts only when the size differs from what the owner last stored, so repeated layouts at
    // the same size don't rebind every item.
    if (self.containerWidth != w || self.containerHeight != h) {
      self.containerWidth = w;
      self.containerHeight = h;
      if (self.loadOnScroll && self.layoutType == 1 &&
        self.orientation == 1) {
        final ItemSize itemsize = self.computeImageSize();
        final CarouselView recyclerView = self.recyclerView;
        // Without this, items scrolled into the padding area would be clipped instead of drawn.
        recyclerView.setClipToPadding(false);
        // Pad both sides so that an item can sit in the horizontal centre.
        final float parentWidth = (self.containerWidth / 2);
        final float childWidth = (itemsize.width / 2);
        // For example, a 1080-wide container and a 600-wide item give 540 - 300 = 240 pixels of
        // padding on each side.
        final int padding = (int) (parentWidth - childWidth);
        Log.i("parentWidth", self.containerWidth + " item size " + itemsize.width + " " + padding);
        recyclerView.setPadding(padding, 0, padding, 0);

      }
      // Rebinding lets each bound item pick up the new container size.
      if (self.adapter != null) {
        self.adapter.notifyDataSetChanged();
      }
    }
  }
}
