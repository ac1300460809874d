/*
 * Lets a carousel receive the RecyclerView adapter and layout manager.
 */
package app.carousel;

import androidx.recyclerview.widget.RecyclerView;

public interface CarouselHost {
  void setAdapter(RecyclerView.Adapter adapter);

  void setLayoutManager(RecyclerView.LayoutManager layoutManager);
}
