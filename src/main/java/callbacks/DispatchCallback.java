package callbacks;

import app.carousel.ImageTextRecycler;
import app.items.ItemData;

/**
 * Receives the ranges of a drag selection (ItemSelector) and applies them to the carousel in
 * target. kind tells the call site; ImageTextRecycler.setItems passes 25.
 */
public final class DispatchCallback {
    public final Object target;
    public final int kind;

    public DispatchCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Sets the selected flag of the items at list positions start..end (inclusive) and redraws
     * the ones that changed. fromStart is true for the anchor of a new drag.
     */
    public void updateSelection(int start, int end, boolean isSelected, boolean fromStart) {
        ImageTextRecycler recycler = (ImageTextRecycler) target;
        for (int i = start; i <= end; i++) {
            ItemData item = (ItemData) recycler.items.get(i);
            if (item.selected != isSelected) {
                item.selected = isSelected;
                recycler.adapter.notifyItemChanged(i);
            }
        }
    }
}
