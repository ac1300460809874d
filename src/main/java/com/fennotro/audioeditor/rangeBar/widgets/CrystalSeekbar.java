/*
 * A single-thumb seekbar view. Callers set the public fields and call apply(), which turns them
 * into max, limit and selected and redraws. A touch maps x to a value in moveThumb, fit clamps and
 * rounds it, and number() boxes it by dataType for the listeners. The change listener hears every
 * move. The final-value listener hears only when a drag ends. Until apply() runs, the bar spans 0
 * to 100 whatever the public fields say.
 */
package com.fennotro.audioeditor.rangeBar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.fennotro.audioeditor.rangeBar.interfaces.OnSeekbarChangeListener;
import com.fennotro.audioeditor.rangeBar.interfaces.OnSeekbarFinalValueListener;

/**
 * The editor's single-thumb opacity seekbar: a bar
 * from 0 to maxValue with one thumb, drawn with Paint and Canvas and dragged by touch. Public
 * fields are set by callers and take effect on apply().
 */
public class CrystalSeekbar extends View {

    private static final float MIN_VALUE = 0f;
    private static final int BAR_COLOR = Color.LTGRAY;
    private static final int HIGHLIGHT_COLOR = Color.WHITE;
    private static final int THUMB_COLOR = Color.WHITE;
    private static final int THUMB_PRESSED_COLOR = Color.LTGRAY;

    /** Right end of the bar. */
    public float maxValue = 100f;
    /** Highest value the thumb may take (never past maxValue). */
    public float absoluteMaxValue = Float.POSITIVE_INFINITY;
    /** Value apply() puts the thumb at, clamped onto the bar. */
    public float startValue = 0f;
    /** 0: whole values, reported as Integer; any other: reported as Float. */
    public int dataType = 0;

    /**
     * These hold what apply() last took in; after any fit, selected stays within 0..limit.
     */
    private float max = 100f;
    private float limit = 100f;
    private float selected = 0f;
    /**
     * True from ACTION_DOWN until UP or CANCEL; it gates MOVE handling and picks the pressed thumb
     * colour.
     */
    private boolean dragging;

    private OnSeekbarChangeListener changeListener;
    private OnSeekbarFinalValueListener finalValueListener;

    /**
     * Not final, because setBarHeight replaces it and asks for a new layout, since measured height
     * depends on it.
     */
    private float barHeight;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The bar ends are inset by this radius, so the thumb's circle stays inside the padding at
        // both extremes.
        thumbRadius = 10f * density;
        barHeight = 4f * density;
    }

    /** Bar thickness in pixels. */
    public void setBarHeight(float barHeight) {
        this.barHeight = barHeight;
        requestLayout();
        invalidate();
    }

    /** A new listener is told the current value at once. */
    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        this.changeListener = listener;
        if (listener != null) {
            listener.valueChanged(number());
        }
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        this.finalValueListener = listener;
    }

    /**
     * Takes the public fields into use: fixes the bar end and the thumb's highest value, puts the
     * thumb at startValue (clamped) and redraws. Tells the change listener the new value.
     */
    public void apply() {
        max = Math.max(MIN_VALUE, maxValue);
        // The default infinity and NaN both give max, and a negative value gives 0. For example,
        // maxValue 100 and absoluteMaxValue 80 draw a bar for 0..100 whose thumb stops at 80.
        limit = Float.isNaN(absoluteMaxValue) ? max : Math.max(MIN_VALUE, Math.min(absoluteMaxValue, max));
        selected = fit(startValue);
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(number());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ten thumb radii wide plus padding; resolveSize lets an exact or at-most parent spec
        // override this.
        int wantedWidth = (int) Math.ceil(thumbRadius * 10f) + getPaddingLeft() + getPaddingRight();
        // The height fits the thicker of the thumb's diameter and the bar.
        int wantedHeight = (int) Math.ceil(Math.max(thumbRadius * 2f, barHeight))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = barHeight / 2f;
        float thumbX = valueToX(selected);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BAR_COLOR);
        rect.set(barLeft(), cy - radius, barRight(), cy + radius);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(HIGHLIGHT_COLOR);
        // The highlight runs from the bar's left end to the thumb centre, so at value 0 it has no
        // width.
        rect.set(barLeft(), cy - radius, thumbX, cy + radius);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(dragging ? THUMB_PRESSED_COLOR : THUMB_COLOR);
        canvas.drawCircle(thumbX, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                // A press anywhere jumps the thumb to the touch point; the thumb need not be
                // grabbed first.
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveThumb(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // On UP, the thumb first moves to the release point so the final value matches
                    // it; on CANCEL, the last moved value is reported.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        moveThumb(event.getX());
                    }
                    dragging = false;
                    setPressed(false);
                    invalidate();
                    if (finalValueListener != null) {
                        finalValueListener.finalValue(number());
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float width = barRight() - barLeft();
        // For example, with barLeft 20, barRight 220 and max 100, x 120 gives 0.5 * 100 = 50.
        // Touches past either end clamp to 0 or max, and an unmeasured bar gives 0.
        float value = width <= 0f ? MIN_VALUE
                : MIN_VALUE + Math.max(0f, Math.min(1f, (x - barLeft()) / width)) * (max - MIN_VALUE);
        selected = fit(value);
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(number());
        }
    }

    /** Clamps onto 0..limit, rounding to a whole value for dataType 0. */
    private float fit(float value) {
        if (Float.isNaN(value)) {
            value = MIN_VALUE;
        }
        float fitted = Math.max(MIN_VALUE, Math.min(limit, value));
        if (dataType == 0) {
            // This rounds halves up, so 49.5 becomes 50. If rounding passes a fractional limit,
            // one step back keeps it inside: with limit 80.6, 80.6 rounds to 81 and drops to 80;
            // with limit 0.6, it ends at 0.
            fitted = (float) Math.floor(fitted + 0.5f);
            if (fitted > limit) {
                fitted -= 1f;
            }
            fitted = Math.max(MIN_VALUE, fitted);
        }
        return fitted;
    }

    private Number number() {
        if (dataType == 0) {
            // For dataType 0, selected is already whole, so this boxes an Integer of the same
            // value.
            return Math.round(selected);
        }
        return selected;
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        // Never left of barLeft, so a view narrower than two radii plus padding gives a zero-width
        // bar.
        return Math.max(barLeft(), getWidth() - getPaddingRight() - thumbRadius);
    }

    private float valueToX(float value) {
        float span = max - MIN_VALUE;
        // A span of 0 comes from maxValue at or below 0; the thumb then sits at the bar's left end
        // instead of dividing by zero.
        if (span <= 0f) {
            return barLeft();
        }
        return barLeft() + (value - MIN_VALUE) / span * (barRight() - barLeft());
    }
}
