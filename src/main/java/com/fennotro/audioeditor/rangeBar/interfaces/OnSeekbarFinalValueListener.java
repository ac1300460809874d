package com.fennotro.audioeditor.rangeBar.interfaces;

/** Told once a drag of a single-thumb seekbar ends, with the value the thumb was left at. */
public interface OnSeekbarFinalValueListener {

    void finalValue(Number value);
}
