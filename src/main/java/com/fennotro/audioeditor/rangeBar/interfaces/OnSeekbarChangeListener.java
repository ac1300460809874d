package com.fennotro.audioeditor.rangeBar.interfaces;

/** Told every time the thumb of a single-thumb seekbar moves, and when apply() sets a value. */
public interface OnSeekbarChangeListener {

    /** value is the selected value, an Integer or a Float as the seekbar's dataType says. */
    void valueChanged(Number value);
}
