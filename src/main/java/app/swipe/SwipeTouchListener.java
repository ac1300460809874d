/*
 * Drives drag selection over a RecyclerView that scrolls by itself near an edge. Once active is
 * set, onInterceptTouchEvent claims the gesture and sizes the edge zones. onTouchEvent then feeds
 * moves into updateSelection, which sends the ItemSelector only the spans that changed since the
 * last update. A move inside an edge zone, or past an edge when the matching region flag is set,
 * sets scrollSpeed and starts a long linear scroller run for scrollRunnable. Leaving the zones
 * stops that run, and up, cancel or a new down resets everything. Only the axis named by
 * orientation is tracked.
 */
package app.swipe;

import app.listeners.DispatchRunnable;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag selection over a RecyclerView that auto-scrolls while the touch is near or beyond an edge.
 */
public final class SwipeTouchListener implements RecyclerView.OnItemTouchListener {

  /**
   * Largest scrollSpeed magnitude, reached at the outer side of an edge zone or anywhere past the
   * edge.
   */
  private static final int MAX_SCROLL_AMOUNT = 26;

  /**
   * When set, a touch beyond the far horizontal edge keeps scrolling at full speed. The other
   * region flags do the same for their edge and axis.
   */
  public boolean hasEndRegion;
  public RecyclerView recyclerView;
  public boolean horizontalEndActive;
  public int orientation;
  public boolean horizontalStartActive;
  public int scrollSpeed;
  /**
   * Touch point recorded while in an edge zone, and Float.MIN_VALUE as a marker once outside or
   * after reset.
   */
  public float touchX;
  public float touchY;
  public boolean hasStartRegion;
  public boolean verticalStartActive;
  public int viewHeight;
  public int viewWidth;
  public int lastPosition;
  public boolean hasEndRegionVertical;
  public boolean verticalEndActive;
  public boolean active;
  public boolean hasStartRegionVertical;
  public int startEdgeEndVertical;
  public int startEdgeEnd;
  public int endEdgeStartVertical;
  /**
   * Range sent to the selector by the previous update. It stays NO_POSITION until the first update
   * after reset.
   */
  public int lastMax;
  /**
   * Anchor of the dragged range. updateSelection selects nothing while it is NO_POSITION, and
   * reset sets it so, so it needs a value after each reset.
   */
  public int startPosition;
  /**
   * Depth in pixels of each edge zone along the tracked axis.
   */
  public int edgeSize;
  public int endEdgeStart;
  public int lastMin;
  @Nullable public ItemSelector selector;

  public ScrollerCompat scroller;
  public DispatchRunnable scrollRunnable;

  public void reset() {
    active = false;
    // Clearing selectedPositions means it must be supplied again before modes that read it.
    if (selector != null && selector instanceof ItemSelector) {
      ((ItemSelector) selector).selectedPositions = null;
    }
    startPosition = RecyclerView.NO_POSITION;
    lastPosition = RecyclerView.NO_POSITION;
    lastMin = RecyclerView.NO_POSITION;
    lastMax = RecyclerView.NO_POSITION;
    touchX = Float.MIN_VALUE;
    touchY = Float.MIN_VALUE;
    if (orientation == RecyclerView.HORIZONTAL) {
      horizontalStartActive = false;
      horizontalEndActive = false;
      stopScrollHorizontal();
    } else {
      verticalStartActive = false;
      verticalEndActive = false;
      stopScrollVertical();
    }
  }

  /**
   * Creates the scroller lazily and starts a run only when the last one has finished, so repeated
   * moves inside a zone don't restart it. removeCallbacks before posting keeps scrollRunnable from
   * being queued twice.
   */
  public void startScrollVertical() {
    if (recyclerView == null) {
      return;
    }
    final Context context = recyclerView.getContext();
    if (scroller == null) {
      scroller = ScrollerCompat.create(context, new LinearInterpolator());
    }
    if (scroller.isFinished()) {
      recyclerView.removeCallbacks(scrollRunnable);
      scroller.startScroll(0, scroller.getCurrY(), 0, 5000, 100000);
      ViewCompat.postOnAnimation(recyclerView, scrollRunnable);
    }
  }

  public void startScrollHorizontal() {
    if (recyclerView == null) {
      return;
    }

    final Context context = recyclerView.getContext();
    if (scroller == null) {
      scroller = ScrollerCompat.create(context, new LinearInterpolator());
    }
    if (scroller.isFinished()) {
      recyclerView.removeCallbacks(scrollRunnable);
      // Starts from the scroller's current x, covering 5000 pixels over 100000 ms linearly, so the
      // run stays unfinished for the whole drag.
      scroller.startScroll(scroller.getCurrX(), 0, 5000, 0, 100000);
      ViewCompat.postOnAnimation(recyclerView, scrollRunnable);
    }
  }

  public void stopScrollVertical() {
    // Acts only while a run is active. Aborting makes isFinished true, so a later start can begin
    // again.
    if (scroller != null && !scroller.isFinished()) {
      recyclerView.removeCallbacks(scrollRunnable);
      scroller.abortAnimation();
    }
  }

  public void stopScrollHorizontal() {
    if (scroller != null && !scroller.isFinished()) {
      recyclerView.removeCallbacks(scrollRunnable);
      scroller.abortAnimation();
    }
  }

  public void updateSelection(@NonNull RecyclerView rv, float x, float y) {
    final View v = rv.findChildViewUnder(x, y);
    if (v != null) {
      final int touchedPosition = rv.getChildAdapterPosition(v);
      // Skips gaps between children and repeats of the same item, so the selector is called only
      // when the touched item changes.
      if (touchedPosition != RecyclerView.NO_POSITION && lastPosition != touchedPosition) {
        lastPosition = touchedPosition;
        if (selector != null && startPosition != RecyclerView.NO_POSITION &&
          touchedPosition != RecyclerView.NO_POSITION) {
          // Builds the range from the anchor to the touched item, whichever way the drag goes.
          final int min = Math.min(startPosition, touchedPosition);
          final int max = Math.max(startPosition, lastPosition);
          // Only the difference from the last range is sent. With anchor 5 and last range 5..8,
          // touching 3 gives 3..5, which selects 3..4 and deselects 6..8.
          if (lastMin != RecyclerView.NO_POSITION && lastMax != RecyclerView.NO_POSITION) {
            if (min > lastMin) {
              selector.select(lastMin, min - 1, false);
            } else if (min < lastMin) {
              selector.select(min, lastMin - 1, true);
            }
            if (max > lastMax) {
              selector.select(lastMax + 1, max, true);
            } else if (max < lastMax) {
              selector.select(max + 1, lastMax, false);
            }
          } else {
            // The first update after reset selects the whole range at once.
            selector.select(min, max, true);
          }
          lastMin = min;
          lastMax = max;
        }
      }
    }
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    // Claims every event of the gesture while active and the list has items, so they all reach
    // onTouchEvent.
    if (active && recyclerView.getAdapter().getItemCount() != 0) {
      final int action = MotionEventCompat.getActionMasked(motionEvent);

      // A new down, including a second finger, starts selection over from a clean state.
      if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
        reset();
      }

      this.recyclerView = recyclerView;

      // Zones are recomputed on each intercepted event from the current size. For example, width
      // 1000 with edgeSize 100 gives a start zone of 0..100 and an end zone of 900..1000.
      if (orientation == RecyclerView.HORIZONTAL) {
        viewWidth = recyclerView.getWidth();

        startEdgeEnd = edgeSize;
        endEdgeStart = viewWidth - edgeSize;
      } else {
        viewHeight = recyclerView.getHeight();

        startEdgeEndVertical = edgeSize;
        endEdgeStartVertical = viewHeight - edgeSize;
      }
      return true;
    }
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    if (!active) {
      return;
    }

    switch (MotionEventCompat.getActionMasked(motionEvent)) {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      // Lifting any finger ends the drag, not only the last finger.
      case MotionEvent.ACTION_POINTER_UP:
        reset();
        break;

      case MotionEvent.ACTION_MOVE:
      if (orientation == RecyclerView.HORIZONTAL) {

        // Selection follows the finger only while no auto-scroll is running.
        if (!horizontalStartActive && !horizontalEndActive) {
          updateSelection(recyclerView, motionEvent.getX(), motionEvent.getY());
        }

        int x = (int) motionEvent.getX();

        if (x >= 0 && x <= startEdgeEnd) {

          touchX = motionEvent.getX();
          touchY = motionEvent.getY();

          // Speed grows toward the edge and is negative for the start. With edgeSize 100, x = 25
          // gives (int)(26 * 0.75 * -1) = -19.
          scrollSpeed = (int) (MAX_SCROLL_AMOUNT * (((float) startEdgeEnd - (x - 0)) / startEdgeEnd) * -1f);

          if (!horizontalStartActive) {
            horizontalStartActive = true;
            startScrollHorizontal();
          }
        } else if (hasStartRegion && x < 0) {
          touchX = motionEvent.getX();
          touchY = motionEvent.getY();

          // Beyond the start edge the speed is pinned at the maximum, but only when hasStartRegion
          // allows it.
          scrollSpeed = -MAX_SCROLL_AMOUNT;

          if (!horizontalStartActive) {
            horizontalStartActive = true;
            startScrollHorizontal();
          }
        } else if (x >= endEdgeStart && x <= viewWidth) {

          touchX = motionEvent.getX();
          touchY = motionEvent.getY();

          // With end zone 900..1000, x = 950 gives (int)(26 * 50 / 100) = 13.
          scrollSpeed = (int) (MAX_SCROLL_AMOUNT * ((x - (float) endEdgeStart) / (viewWidth - (float) endEdgeStart)));

          if (!horizontalEndActive) {
            horizontalEndActive = true;
            startScrollHorizontal();
          }
        } else if (hasEndRegion && x > viewWidth) {
          touchX = motionEvent.getX();
          touchY = motionEvent.getY();

          scrollSpeed = MAX_SCROLL_AMOUNT;

          if (!horizontalEndActive) {
            horizontalEndActive = true;
            startScrollHorizontal();
          }
        } else {
          // Outside every zone, both flags are cleared so the next zone entry restarts scrolling,
          // and the touch marker is reset.
          horizontalEndActive = false;
          horizontalStartActive = false;
          touchX = Float.MIN_VALUE;
          touchY = Float.MIN_VALUE;
          stopScrollHorizontal();
        }
      } else {
        // Vertical lists follow the same rules on y, using the vertical zone bounds and flags.
        if (!verticalStartActive && !verticalEndActive) {
          updateSelection(recyclerView, motionEvent.getX(), motionEvent.getY());
        }

        int y = (int) motionEvent.getY();

        if (y >= 0 && y <= startEdgeEndVertical) {
          touchX = motionEvent.getX();
          touchY = motionEvent.getY();
          // With edgeSize 100, y = 50 gives (int)(26 * 0.5 * -1) = -13.
          scrollSpeed = (int) (MAX_SCROLL_AMOUNT * (((float) startEdgeEndVertical - (y - 0)) / startEdgeEndVertical) * -1f);
          if (!verticalStartActive) {
            verticalStartActive = true;
            startScrollVertical();
          }
        } else if (hasStartRegionVertical && y < 0) {
          touchX = motionEvent.getX();
          touchY = motionEvent.getY();
          scrollSpeed = -MAX_SCROLL_AMOUNT;
          if (!verticalStartActive) {
            verticalStartActive = true;
            startScrollVertical();
          }
        } else if (y >= endEdgeStartVertical && y <= viewHeight) {
          touchX = motionEvent.getX();
          touchY = motionEvent.getY();
          // With end zone 1700..1800, y = 1800 gives the full speed of 26.
          scrollSpeed = (int) (MAX_SCROLL_AMOUNT * ((y - (float) endEdgeStartVertical) / (viewHeight - (float) endEdgeStartVertical)));
          if (!verticalEndActive) {
            verticalEndActive = true;
            startScrollVertical();
          }
        } else if (hasEndRegionVertical && y > viewHeight) {
          touchX = motionEvent.getX();
          touchY = motionEvent.getY();
          scrollSpeed = MAX_SCROLL_AMOUNT;
          if (!verticalEndActive) {
            verticalEndActive = true;
            startScrollVertical();
          }
        } else {
          verticalEndActive = false;
          verticalStartActive = false;
          touchX = Float.MIN_VALUE;
          touchY = Float.MIN_VALUE;
          stopScrollVertical();
        }
      }
      break;
    }
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
  }
}
