package com.fennotro.audioeditor.rangeBar.interfaces;

/** Told while either thumb of a range seekbar moves. */
public interface OnRangeSeekbarChangeListener {

    /**
     * minValue and maxValue are the selected range. x and y are the left edges of the min and
     * max thumbs, in the seekbar's own coordinates.
     */
    void valueChanged(Number minValue, Number maxValue, float x, float y);

    /**
     * The thumbs were placed without a drag (after layout or apply()); x and y are the left edges
     * of the min and max thumbs, as in valueChanged.
     */
    void updateLeftRightThumbPos(float x, float y);
}
