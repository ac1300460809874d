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
    // Each branch calls requestLayout so the change shows up on screen.
    switch (kind) {
      case 0:
        // setRecyclerDimensionWidth
        view.getLayoutParams().width = value;
        view.requestLayout();
        return;
      case 1:
        // setRecyclerDimensionHeight
        view.getLayoutParams().height = value;
        view.requestLayout();
        return;
      default:
        // setRecyclerMargin
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        params.setMargins(value, value, value, value);
        view.requestLayout();
    }
  }
}
