package com.fennotro.audioeditor.rangeBar.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.fennotro.audioeditor.rangeBar.interfaces.OnRangeSeekbarChangeListener;
import com.fennotro.audioeditor.rangeBar.interfaces.OnRangeSeekbarFinalValueListener;

import app.rangebar.RangeAnimUpdater;
import app.rangebar.RangeBounds;
import app.rangebar.RangeResetTask;
import app.rangebar.ThumbPosition;

/**
 * The audio trimmer's range seekbar: a bar
 * from 0 to maxValue with a min and a max thumb, drawn with Paint and Canvas. The thumb being
 * dragged grows into a bubble (animated through RangeAnimUpdater, flags cleared through
 * RangeResetTask). Public fields are set by callers and take effect on apply().
 */
public class BubbleThumbRangeSeekbar extends View {

    private static final float MIN_VALUE = 0f;
    private static final float BUBBLE_SCALE = 1.6f;
    private static final long BUBBLE_MILLIS = 150L;
    private static final int BAR_GRADIENT_START = Color.GRAY;
    private static final int BAR_GRADIENT_END = Color.DKGRAY;
    private static final int THUMB_COLOR = Color.WHITE;

    /** Right end of the bar; if not above 0, apply() uses defaultMaxValue when that is. */
    public float maxValue = 100f;
    public float defaultMaxValue = Float.NaN;
    /**
     * Selected min value given to apply(). If it lies off the bar, apply() takes defaultStartValue
     * when one was given (not NaN); either is then clamped onto the bar.
     */
    public float startValue = 0f;
    public float defaultStartValue = Float.NaN;
    /** Selected max value given to apply(), with defaultEndValue as for startValue. */
    public float endValue = 100f;
    public float defaultEndValue = Float.NaN;
    /** Smallest distance kept between the two selected values. */
    public float gap = 0f;
    /** Values snap to multiples of steps * stepSize when both are above 0. */
    public int steps = 0;
    public float stepSize = 0f;
    /** Highest value the max thumb may reach when above 0 (never past maxValue). */
    public float dataEndPos = 0f;
    /** Colour of the bar between the thumbs (solid highlight mode). */
    public int progressSelectedColor = Color.CYAN;
    /** Colour of the bar outside the thumbs (solid bar mode). */
    public int progressNotSelectedColor = Color.LTGRAY;

    /** Bubble of the pressed thumb, as offsets from its centre plus its width and height. */
    public final RangeBounds bounds = new RangeBounds();
    /** A bubble animation is running. */
    public boolean isDrawing;
    /** A thumb was pressed and its bubble is shown. */
    public boolean hasStarted;
    /** The pressed thumb was let go and its bubble is shrinking. */
    public boolean hasFinished;

    private float duration;
    private int barColorMode;
    private int barHighlightColorMode;
    private int barHighlightGradientStart = Color.BLUE;
    private int barHighlightGradientEnd = Color.GREEN;

    private float max = 100f;
    private float limit = 100f;
    private float selectedMin = 0f;
    private float selectedMax = 100f;

    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    private ThumbPosition pressedThumb;
    private ThumbPosition bubbleThumb;
    private ValueAnimator bubbleAnimator;

    private final float thumbRadius;
    private final float barHeight;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final RectF leftThumbRect = new RectF();
    private final RectF rightThumbRect = new RectF();

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12f * density;
        barHeight = 4f * density;
        thumbPaint.setStrokeWidth(2f * density);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinStartValue(float minStartValue) {
        this.startValue = minStartValue;
    }

    public void setMaxStartValue(float maxStartValue) {
        this.endValue = maxStartValue;
    }

    /** Longest selected range (max - min) a drag may make; 0 or less means no limit. */
    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setGap(float gap) {
        this.gap = gap;
    }

    /** 0 paints the bar in progressNotSelectedColor, 1 in a grey gradient. */
    public void setBarColorMode(int mode) {
        this.barColorMode = mode;
    }

    /** 0 paints the range in progressSelectedColor, 1 in the highlight gradient. */
    public void setBarHighlightColorMode(int mode) {
        this.barHighlightColorMode = mode;
    }

    public void setBarHighlightGradientStart(int color) {
        this.barHighlightGradientStart = color;
    }

    public void setBarHighlightGradientEnd(int color) {
        this.barHighlightGradientEnd = color;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        this.finalValueListener = listener;
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    /** The min thumb's square, in this view's coordinates. */
    public RectF getLeftThumbRect() {
        float cx = valueToX(selectedMin);
        float cy = centerY();
        leftThumbRect.set(cx - thumbRadius, cy - thumbRadius, cx + thumbRadius, cy + thumbRadius);
        return leftThumbRect;
    }

    /** The max thumb's square, in this view's coordinates. */
    public RectF getRightThumbRect() {
        float cx = valueToX(selectedMax);
        float cy = centerY();
        rightThumbRect.set(cx - thumbRadius, cy - thumbRadius, cx + thumbRadius, cy + thumbRadius);
        return rightThumbRect;
    }

    /**
     * Takes the public fields and setters into use: fixes the bar end, clamps the selected range
     * into it (keeping min <= max, the gap and the duration) and redraws. Tells the change
     * listener only the thumbs' new places, once the view has a size.
     */
    public void apply() {
        if (maxValue > MIN_VALUE) {
            max = maxValue;
        } else {
            max = defaultMaxValue > MIN_VALUE ? defaultMaxValue : MIN_VALUE;
        }
        limit = dataEndPos > MIN_VALUE ? Math.min(dataEndPos, max) : max;
        float start = pick(startValue, defaultStartValue);
        float end = pick(endValue, defaultEndValue);
        if (end < start) {
            end = start;
        }
        if (end - start < gap) {
            end = Math.min(start + gap, limit);
            start = Math.max(MIN_VALUE, end - gap);
        }
        if (duration > 0f && end - start > duration) {
            end = start + duration;
        }
        selectedMin = snap(start, MIN_VALUE, end);
        selectedMax = snap(end, selectedMin, limit);
        invalidate();
        reportPlaces();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float bubbleRadius = thumbRadius * BUBBLE_SCALE;
        int wantedWidth = (int) Math.ceil(bubbleRadius * 8f) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(bubbleRadius * 2f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After this layout pass: views the listener changes now would keep their old size.
        post(this::reportPlaces);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = centerY();
        float left = barLeft();
        float right = barRight();
        float radius = barHeight / 2f;

        barPaint.setStyle(Paint.Style.FILL);
        rect.set(left, cy - radius, right, cy + radius);
        if (barColorMode == 1) {
            barPaint.setShader(new LinearGradient(left, cy, right, cy,
                    BAR_GRADIENT_START, BAR_GRADIENT_END, Shader.TileMode.CLAMP));
        } else {
            barPaint.setShader(null);
            barPaint.setColor(progressNotSelectedColor);
        }
        canvas.drawRoundRect(rect, radius, radius, barPaint);

        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        rect.set(minX, cy - radius, maxX, cy + radius);
        if (barHighlightColorMode == 1) {
            barPaint.setShader(new LinearGradient(minX, cy, Math.max(maxX, minX + 1f), cy,
                    barHighlightGradientStart, barHighlightGradientEnd, Shader.TileMode.CLAMP));
        } else {
            barPaint.setShader(null);
            barPaint.setColor(progressSelectedColor);
        }
        canvas.drawRect(rect, barPaint);
        barPaint.setShader(null);

        if (hasStarted && bubbleThumb != null) {
            float bx = bubbleThumb == ThumbPosition.MIN ? minX : maxX;
            rect.set(bx + bounds.left, cy + bounds.top, bx + bounds.right, cy + bounds.bottom);
            thumbPaint.setStyle(Paint.Style.FILL);
            thumbPaint.setColor(progressSelectedColor);
            thumbPaint.setAlpha(0x66);
            canvas.drawRoundRect(rect, bounds.width / 2f, bounds.height / 2f, thumbPaint);
        }
        drawThumb(canvas, minX, cy);
        drawThumb(canvas, maxX, cy);
    }

    private void drawThumb(Canvas canvas, float cx, float cy) {
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(THUMB_COLOR);
        canvas.drawCircle(cx, cy, thumbRadius, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(progressSelectedColor);
        canvas.drawCircle(cx, cy, thumbRadius - thumbPaint.getStrokeWidth() / 2f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(x);
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                bubbleThumb = pressedThumb;
                growBubble();
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    moveThumb(x);
                    release();
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void release() {
        pressedThumb = null;
        setPressed(false);
        shrinkBubble();
        if (finalValueListener != null) {
            finalValueListener.finalValue(selectedMin, selectedMax);
        }
    }

    /** Picks the thumb whose centre is nearer x; on a tie the side of x decides. */
    private ThumbPosition nearestThumb(float x) {
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        float toMin = Math.abs(x - minX);
        float toMax = Math.abs(x - maxX);
        if (toMin < toMax) {
            return ThumbPosition.MIN;
        }
        if (toMax < toMin) {
            return ThumbPosition.MAX;
        }
        return x < minX ? ThumbPosition.MIN : ThumbPosition.MAX;
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (pressedThumb == ThumbPosition.MIN) {
            float lo = MIN_VALUE;
            if (duration > 0f) {
                lo = Math.max(lo, selectedMax - duration);
            }
            float hi = selectedMax - gap;
            if (lo <= hi) {
                selectedMin = snap(clamp(value, lo, hi), lo, hi);
            }
        } else {
            float lo = selectedMin + gap;
            float hi = limit;
            if (duration > 0f) {
                hi = Math.min(hi, selectedMin + duration);
            }
            if (lo <= hi) {
                selectedMax = snap(clamp(value, lo, hi), lo, hi);
            }
        }
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(selectedMin, selectedMax,
                    valueToX(selectedMin) - thumbRadius, valueToX(selectedMax) - thumbRadius);
        }
    }

    private void growBubble() {
        hasFinished = false;
        hasStarted = true;
        float r = thumbRadius;
        float big = thumbRadius * BUBBLE_SCALE;
        // A press during the shrink grows again from where the bubble is now.
        boolean fromCurrent = isDrawing;
        float fromHalfW = fromCurrent ? bounds.width / 2f : r;
        float fromHalfH = fromCurrent ? bounds.height / 2f : r;
        animateBubble(fromHalfW, fromHalfH, big, 0);
    }

    private void shrinkBubble() {
        if (!hasStarted) {
            return;
        }
        hasFinished = true;
        animateBubble(bounds.width / 2f, bounds.height / 2f, thumbRadius, 1);
    }

    /** Mode 0 grows the bubble and keeps it; mode 1 shrinks it and then hides it. */
    private void animateBubble(float fromHalfW, float fromHalfH, float toHalf, int mode) {
        if (bubbleAnimator != null) {
            bubbleAnimator.cancel();
        }
        isDrawing = true;
        bounds.left = -fromHalfW;
        bounds.right = fromHalfW;
        bounds.top = -fromHalfH;
        bounds.bottom = fromHalfH;
        bounds.width = fromHalfW * 2f;
        bounds.height = fromHalfH * 2f;
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("left", -fromHalfW, -toHalf),
                PropertyValuesHolder.ofFloat("right", fromHalfW, toHalf),
                PropertyValuesHolder.ofFloat("top", -fromHalfH, -toHalf),
                PropertyValuesHolder.ofFloat("bottom", fromHalfH, toHalf),
                PropertyValuesHolder.ofFloat("width", fromHalfW * 2f, toHalf * 2f),
                PropertyValuesHolder.ofFloat("height", fromHalfH * 2f, toHalf * 2f));
        animator.setDuration(BUBBLE_MILLIS);
        animator.addUpdateListener(new RangeAnimUpdater(this, mode));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                bubbleAnimator = null;
                new RangeResetTask(BubbleThumbRangeSeekbar.this, mode).run();
                invalidate();
            }
        });
        bubbleAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (bubbleAnimator != null) {
            bubbleAnimator.cancel();
            bubbleAnimator = null;
        }
        new RangeResetTask(this, 1).run();
        pressedThumb = null;
        super.onDetachedFromWindow();
    }

    private void reportPlaces() {
        if (getWidth() > 0 && changeListener != null) {
            changeListener.updateLeftRightThumbPos(valueToX(selectedMin) - thumbRadius,
                    valueToX(selectedMax) - thumbRadius);
        }
    }

    /** value when it lies on the bar, else the given default (if any) clamped onto it. */
    private float pick(float value, float defaultValue) {
        if (value >= MIN_VALUE && value <= limit) {
            return value;
        }
        return clamp(Float.isNaN(defaultValue) ? value : defaultValue, MIN_VALUE, limit);
    }

    /** Rounds value to the step grid counted from 0, staying inside lo..hi. */
    private float snap(float value, float lo, float hi) {
        float step = steps * stepSize;
        if (steps <= 0 || stepSize <= 0f) {
            return clamp(value, lo, hi);
        }
        float snapped = MIN_VALUE + Math.round((value - MIN_VALUE) / step) * step;
        if (snapped > hi) {
            snapped -= step;
        }
        if (snapped < lo) {
            snapped += step;
        }
        return clamp(snapped, lo, hi);
    }

    private static float clamp(float value, float lo, float hi) {
        if (Float.isNaN(value)) {
            return lo;
        }
        return Math.max(lo, Math.min(hi, value));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius * BUBBLE_SCALE;
    }

    private float barRight() {
        return Math.max(barLeft(), getWidth() - getPaddingRight() - thumbRadius * BUBBLE_SCALE);
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float valueToX(float value) {
        float span = max - MIN_VALUE;
        if (span <= 0f) {
            return barLeft();
        }
        return barLeft() + (value - MIN_VALUE) / span * (barRight() - barLeft());
    }

    private float xToValue(float x) {
        float width = barRight() - barLeft();
        if (width <= 0f) {
            return MIN_VALUE;
        }
        return MIN_VALUE + clamp((x - barLeft()) / width, 0f, 1f) * (max - MIN_VALUE);
    }
}
