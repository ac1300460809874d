package com.dorvinia.textro.crop;

// Stands for the crop overlay of this project's CropImageView: it draws the crop frame over the
// shown image (dimmed outside, border, handles) and moves the frame on touch. The new rectangle is
// decided by the edge and handle logic in app.ui.crop (CropEdge, CropHandle and its handlers).

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.ui.crop.CropEdge;
import app.ui.crop.CropHandle;
import app.ui.crop.HandleBase;

public class CropOverlayView extends View {

    // Touch target around a corner or edge, and the distance at which an edge snaps to the image.
    private static final float HANDLE_RADIUS_DP = 24f;
    private static final float SNAP_RADIUS_DP = 3f;
    // Slack for float rounding when checking that the frame stays inside the image.
    private static final float BOUNDS_SLACK = 0.5f;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float handleRadius;
    private final float snapRadius;
    private final float cornerLength;
    private final float handleThickness;

    // Image bounds in this view's coordinates; empty while there is no image or no layout.
    private final Rect bitmapRect = new Rect();
    // Crop frame in this view's coordinates. The shared CropEdge positions are loaded from it
    // before each drag step and read back after, so several views never disturb each other.
    private final RectF cropRect = new RectF();
    private boolean initialized;

    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    private CropHandle pressedHandle;
    private float touchOffsetX;
    private float touchOffsetY;

    public CropOverlayView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = HANDLE_RADIUS_DP * density;
        snapRadius = SNAP_RADIUS_DP * density;
        cornerLength = 20f * density;
        handleThickness = 3f * density;

        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setColor(0xB0000000);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(0xAAFFFFFF);

        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(handleThickness);
        handlePaint.setColor(0xFFFFFFFF);
    }

    /** Width part of the fixed ratio. A value of 0 or less leaves the frame free. */
    public void setAspectRatioX(int aspectRatioX) {
        this.aspectRatioX = aspectRatioX;
        resetCropWindow();
    }

    /** Height part of the fixed ratio. A value of 0 or less leaves the frame free. */
    public void setAspectRatioY(int aspectRatioY) {
        this.aspectRatioY = aspectRatioY;
        resetCropWindow();
    }

    void setFixedAspectRatio(boolean fixed) {
        this.fixedAspectRatio = fixed;
        resetCropWindow();
    }

    /** True when the frame keeps a ratio: fixed mode with both ratio parts above zero. */
    boolean isRatioFixed() {
        return fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0;
    }

    float targetAspectRatio() {
        return ((float) aspectRatioX) / aspectRatioY;
    }

    /**
     * Gives the shown image bounds. With reset, or on the first non-empty bounds, the frame starts
     * over as the largest allowed rectangle centred in the image; otherwise it is carried over
     * proportionally to the new bounds.
     */
    void setBitmapRect(Rect rect, boolean reset) {
        if (reset) {
            initialized = false;
        }
        if (rect == null || rect.isEmpty()) {
            bitmapRect.setEmpty();
            initialized = false;
            pressedHandle = null;
            invalidate();
            return;
        }
        if (initialized && rect.equals(bitmapRect)) {
            return;
        }
        if (initialized && !bitmapRect.isEmpty()) {
            float sx = rect.width() / (float) bitmapRect.width();
            float sy = rect.height() / (float) bitmapRect.height();
            cropRect.set(rect.left + (cropRect.left - bitmapRect.left) * sx,
                    rect.top + (cropRect.top - bitmapRect.top) * sy,
                    rect.left + (cropRect.right - bitmapRect.left) * sx,
                    rect.top + (cropRect.bottom - bitmapRect.top) * sy);
            bitmapRect.set(rect);
            clampInto(cropRect, bitmapRect);
        } else {
            bitmapRect.set(rect);
            initCropWindow();
        }
        invalidate();
    }

    Rect getBitmapRect() {
        return new Rect(bitmapRect);
    }

    /** The crop frame in view coordinates; meaningful only while isCropInitialized(). */
    RectF getCropRect() {
        return new RectF(cropRect);
    }

    boolean isCropInitialized() {
        return initialized && !bitmapRect.isEmpty();
    }

    /**
     * Largest rectangle of the ratio (or the whole area when not fixed) centred in the area.
     * For example, an area 0,0-400,300 with ratio 1 gives 50,0-350,300.
     */
    static void largestCentred(float left, float top, float right, float bottom,
                               boolean fixed, float ratio, RectF out) {
        float width = right - left;
        float height = bottom - top;
        if (!fixed || width <= 0 || height <= 0) {
            out.set(left, top, right, bottom);
            return;
        }
        if (width / height > ratio) {
            float cropWidth = height * ratio;
            float cx = (left + right) / 2f;
            out.set(cx - cropWidth / 2f, top, cx + cropWidth / 2f, bottom);
        } else {
            float cropHeight = width / ratio;
            float cy = (top + bottom) / 2f;
            out.set(left, cy - cropHeight / 2f, right, cy + cropHeight / 2f);
        }
        out.left = Math.max(out.left, left);
        out.top = Math.max(out.top, top);
        out.right = Math.min(out.right, right);
        out.bottom = Math.min(out.bottom, bottom);
    }

    private void resetCropWindow() {
        if (!bitmapRect.isEmpty()) {
            initCropWindow();
            invalidate();
        }
    }

    private void initCropWindow() {
        largestCentred(bitmapRect.left, bitmapRect.top, bitmapRect.right, bitmapRect.bottom,
                isRatioFixed(), isRatioFixed() ? targetAspectRatio() : 1f, cropRect);
        initialized = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isCropInitialized()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = findHandle(x, y);
                if (pressedHandle == null) {
                    return false;
                }
                setTouchOffset(pressedHandle, x, y);
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle == null) {
                    return false;
                }
                dragTo(x + touchOffsetX, y + touchOffsetY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedHandle == null) {
                    return false;
                }
                pressedHandle = null;
                invalidate();
                return true;
            default:
                return pressedHandle != null;
        }
    }

    /** Corners first (the nearest one in reach), then edges, then anywhere inside moves the frame. */
    private CropHandle findHandle(float x, float y) {
        float l = cropRect.left;
        float t = cropRect.top;
        float r = cropRect.right;
        float b = cropRect.bottom;

        CropHandle best = null;
        float bestDist = Float.MAX_VALUE;
        CropHandle[] corners = {CropHandle.TOP_LEFT, CropHandle.TOP_RIGHT,
                CropHandle.BOTTOM_LEFT, CropHandle.BOTTOM_RIGHT};
        float[][] points = {{l, t}, {r, t}, {l, b}, {r, b}};
        for (int i = 0; i < corners.length; i++) {
            float dx = Math.abs(x - points[i][0]);
            float dy = Math.abs(y - points[i][1]);
            if (dx <= handleRadius && dy <= handleRadius) {
                float dist = dx * dx + dy * dy;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = corners[i];
                }
            }
        }
        if (best != null) {
            return best;
        }
        boolean withinX = x > l && x < r;
        boolean withinY = y > t && y < b;
        if (withinX && Math.abs(y - t) <= handleRadius) {
            return CropHandle.TOP;
        }
        if (withinX && Math.abs(y - b) <= handleRadius) {
            return CropHandle.BOTTOM;
        }
        if (withinY && Math.abs(x - l) <= handleRadius) {
            return CropHandle.LEFT;
        }
        if (withinY && Math.abs(x - r) <= handleRadius) {
            return CropHandle.RIGHT;
        }
        if (withinX && withinY) {
            return CropHandle.CENTER;
        }
        return null;
    }

    /** Offset from the touch to the exact point the handle controls, so the frame does not jump. */
    private void setTouchOffset(CropHandle handle, float x, float y) {
        float l = cropRect.left;
        float t = cropRect.top;
        float r = cropRect.right;
        float b = cropRect.bottom;
        float ox = 0;
        float oy = 0;
        switch (handle) {
            case TOP_LEFT: ox = l - x; oy = t - y; break;
            case TOP_RIGHT: ox = r - x; oy = t - y; break;
            case BOTTOM_LEFT: ox = l - x; oy = b - y; break;
            case BOTTOM_RIGHT: ox = r - x; oy = b - y; break;
            case LEFT: ox = l - x; break;
            case TOP: oy = t - y; break;
            case RIGHT: ox = r - x; break;
            case BOTTOM: oy = b - y; break;
            case CENTER: ox = cropRect.centerX() - x; oy = cropRect.centerY() - y; break;
        }
        touchOffsetX = ox;
        touchOffsetY = oy;
    }

    /**
     * One drag step: the handler moves the shared edges; a result that leaves the image or
     * collapses is dropped and the frame stays where it was.
     */
    private void dragTo(float x, float y) {
        CropEdge.LEFT.position = cropRect.left;
        CropEdge.TOP.position = cropRect.top;
        CropEdge.RIGHT.position = cropRect.right;
        CropEdge.BOTTOM.position = cropRect.bottom;

        HandleBase handler = pressedHandle.handler;
        if (isRatioFixed()) {
            handler.constrain(bitmapRect, x, y, targetAspectRatio(), snapRadius);
        } else {
            handler.resize(x, y, bitmapRect, snapRadius);
        }

        RectF moved = new RectF(CropEdge.LEFT.position, CropEdge.TOP.position,
                CropEdge.RIGHT.position, CropEdge.BOTTOM.position);
        if (fitsIn(moved, bitmapRect)) {
            clampInto(moved, bitmapRect);
            cropRect.set(moved);
        }
    }

    private static boolean fitsIn(RectF r, Rect bounds) {
        if (Float.isNaN(r.left) || Float.isNaN(r.top) || Float.isNaN(r.right) || Float.isNaN(r.bottom)) {
            return false;
        }
        return r.right > r.left && r.bottom > r.top
                && r.left >= bounds.left - BOUNDS_SLACK && r.top >= bounds.top - BOUNDS_SLACK
                && r.right <= bounds.right + BOUNDS_SLACK && r.bottom <= bounds.bottom + BOUNDS_SLACK;
    }

    private static void clampInto(RectF r, Rect bounds) {
        r.left = Math.max(r.left, bounds.left);
        r.top = Math.max(r.top, bounds.top);
        r.right = Math.min(r.right, bounds.right);
        r.bottom = Math.min(r.bottom, bounds.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isCropInitialized()) {
            return;
        }
        float l = cropRect.left;
        float t = cropRect.top;
        float r = cropRect.right;
        float b = cropRect.bottom;

        // Dimmed image area around the frame.
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, t, dimPaint);
        canvas.drawRect(bitmapRect.left, b, bitmapRect.right, bitmapRect.bottom, dimPaint);
        canvas.drawRect(bitmapRect.left, t, l, b, dimPaint);
        canvas.drawRect(r, t, bitmapRect.right, b, dimPaint);

        // Frame border.
        canvas.drawRect(l, t, r, b, borderPaint);

        // Corner handles as short L shapes just outside the frame.
        float o = handleThickness / 2f;
        float len = Math.min(cornerLength, Math.min(r - l, b - t) / 2f);
        canvas.drawLine(l - o, t - o, l + len, t - o, handlePaint);
        canvas.drawLine(l - o, t - o, l - o, t + len, handlePaint);
        canvas.drawLine(r + o, t - o, r - len, t - o, handlePaint);
        canvas.drawLine(r + o, t - o, r + o, t + len, handlePaint);
        canvas.drawLine(l - o, b + o, l + len, b + o, handlePaint);
        canvas.drawLine(l - o, b + o, l - o, b - len, handlePaint);
        canvas.drawLine(r + o, b + o, r - len, b + o, handlePaint);
        canvas.drawLine(r + o, b + o, r + o, b - len, handlePaint);

        // Edge handles as short bars at the middle of each side.
        float cx = (l + r) / 2f;
        float cy = (t + b) / 2f;
        float half = len / 2f;
        canvas.drawLine(cx - half, t - o, cx + half, t - o, handlePaint);
        canvas.drawLine(cx - half, b + o, cx + half, b + o, handlePaint);
        canvas.drawLine(l - o, cy - half, l - o, cy + half, handlePaint);
        canvas.drawLine(r + o, cy - half, r + o, cy + half, handlePaint);
    }
}
