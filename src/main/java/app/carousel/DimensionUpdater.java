package app.carousel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Posted by {@link CarouselView} (and by ImageTextItemView for its margin) to change the view's
 * width (kind 0), height (kind 1) or margins (any other kind) once the view's message queue runs it.
 */
public final class DimensionUpdater implements Runnable {
  public final int kind;
  public final View view;
  public final int value;

  public DimensionUpdater(View view, int value, int kind) {
    this.kind = kind;
    this.view = view;
    this.value = value;
  }

  @Override
  public final void run() {
    // Width and height changes do not call requestLayout, so they show up only at the next layout
    // pass; only the margin branch asks for one.
    switch (kind) {
      case 0:
        // setRecyclerDimensionWidth
        view.getLayoutParams().width = value;
        return;
      case 1:
        // setRecyclerDimensionHeight
        view.getLayoutParams().height = value;
        return;
      default:
        // setRecyclerMargin
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        params.setMargins(value, value, value, value);
        view.requestLayout();
    }
  }
}
