package com.fennotro.audioeditor.rangeBar.interfaces;

/** Told once a drag of a range seekbar ends, with the range the thumbs were left at. */
public interface OnRangeSeekbarFinalValueListener {

    void finalValue(Number minValue, Number maxValue);
}
