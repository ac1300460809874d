/*
 * Recomputes the text size whenever the text, the view's dimensions or either size limit changes,
 * by calling adjustTextSize. That method binary-searches whole pixel sizes between the limits. It
 * asks ImageReader.fitTextSize about each candidate against the padded content area and treats a
 * negative result as fitting.
 */
package com.dorvinia.textro.view;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import imaging.ImageReader;

/**
 * An editor whose text size shrinks or grows, between the minimum and maximum text sizes, to the
 * largest size at which every line fits the view. The fit test is ImageReader's type 1.
 */
public class AutoFitEditText extends AppCompatEditText {
    /**
     * Recopied from the view's paint before each search.
     */
    public final TextPaint textPaint;
    private final ImageReader sizeTester;
    private float minTextSize, maxTextSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint(getPaint());
        sizeTester = new ImageReader(this);
        // Both limits start at the inflated size, so until a setter runs the search has one
        // candidate.
        minTextSize = getTextSize();
        maxTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        adjustTextSize();
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        adjustTextSize();
    }

    private void adjustTextSize() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before layout, the dimensions are 0 and nothing happens. textPaint is null only while
        // the superclass constructor runs, for example when it sets initial text.
        if (width <= 0 || height <= 0 || textPaint == null) return;
        textPaint.set(getPaint());
        RectF available = new RectF(0, 0, width, height);
        // Binary search for the largest size that still fits.
        int low = (int) minTextSize, high = (int) maxTextSize, best = low;
        while (low <= high) {
            // The unsigned shift halves the sum without going negative on overflow.
            int mid = (low + high) >>> 1;
            if (sizeTester.fitTextSize(mid, available) < 0) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // Pixels are used because the limits come from getTextSize, which is in pixels.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, best);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) adjustTextSize();
    }
}
