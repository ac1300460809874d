/*
 * Sends a changed position range to the listener, with b true when the range joins the drag and
 * false when it leaves. SwipeTouchListener calls it this way. The mode from
 * ModeUtils.ordinal(state) decides two things: whether the range is sent whole or one position at
 * a time, and what selection value each part gets. selectedPositions must be non-null in modes 1
 * and 3.
 */
package app.swipe;

import callbacks.DispatchCallback;

import common.ModeUtils;

import java.util.HashSet;

/**
 * Turns a dragged range into selection updates according to the selection mode in {@code state}.
 */
public final class ItemSelector {
  public HashSet selectedPositions;
  public DispatchCallback listener;
  public int state;
  public boolean selectAll;

  public void select(int min, int max, boolean b) {
    switch (ModeUtils.ordinal(state)) {
      case 0:
        listener.updateSelection(min, max, b, false);
        break;

      // Each position flips its stored state while inside the drag and returns to its stored state
      // when the drag leaves it.
      case 1:
        while (min <= max) {
          final boolean isSelected = selectedPositions.contains(min);
          if (b) {
            listener.updateSelection(min, min, !isSelected, false);
          } else {
            listener.updateSelection(min, min, isSelected, false);
          }
          min++;
        }
        break;
      // The whole range takes the inverse of selectAll while dragged over and selectAll once left.
      case 2:
        if (b) {
          listener.updateSelection(min, max, !selectAll, false);
        } else {
          listener.updateSelection(min, max, selectAll, false);
        }
        break;
      // Positions entering the drag take the inverse of selectAll. Positions leaving return to
      // their stored state.
      case 3:
        while (min <= max) {
          if (b) {
            listener.updateSelection(min, min, !selectAll, false);
          } else {
            listener.updateSelection(min, min, selectedPositions.contains(min), false);
          }
          ++min;
        }
        break;
    }
  }
}
