package com.dorvinia.textro.crop;

// Stands for this project's crop view used by CropActivity: the picked image fitted in the view
// with a CropOverlayView on top, and the chosen frame given back in the bitmap's own pixels.

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageView extends FrameLayout {

    // Plain copies of the ratio the caller also gives to cropOverlayView; the overlay's values
    // are the ones the frame follows.
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;

    public final CropOverlayView cropOverlayView;

    private final ImageView imageView;
    private final Matrix imageMatrix = new Matrix();
    private Bitmap bitmap;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cropOverlayView = new CropOverlayView(context);
        addView(cropOverlayView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** With true the frame keeps the overlay's aspectRatioX : aspectRatioY. */
    public void setFixedAspectRatio(boolean fixed) {
        cropOverlayView.setFixedAspectRatio(fixed);
    }

    /** Shows the bitmap fitted and centred; the frame starts over. Null clears the view. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        updateImageBounds(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateImageBounds(false);
    }

    /**
     * The crop frame in the bitmap's pixel coordinates, kept within 0..width and 0..height. Before
     * the view has a size it is the starting frame: the largest rectangle of the ratio centred in
     * the bitmap. Without a bitmap it is empty.
     */
    public RectF getActualCropRect() {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return new RectF();
        }
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        RectF result = new RectF();
        if (!cropOverlayView.isCropInitialized()) {
            boolean fixed = cropOverlayView.isRatioFixed();
            CropOverlayView.largestCentred(0f, 0f, bitmapWidth, bitmapHeight, fixed,
                    fixed ? cropOverlayView.targetAspectRatio() : 1f, result);
            return result;
        }
        Rect shown = cropOverlayView.getBitmapRect();
        RectF crop = cropOverlayView.getCropRect();
        float scaleX = bitmapWidth / shown.width();
        float scaleY = bitmapHeight / shown.height();
        result.left = Math.max(0f, (crop.left - shown.left) * scaleX);
        result.top = Math.max(0f, (crop.top - shown.top) * scaleY);
        result.right = Math.min(bitmapWidth, (crop.right - shown.left) * scaleX);
        result.bottom = Math.min(bitmapHeight, (crop.bottom - shown.top) * scaleY);
        return result;
    }

    /** Fits the bitmap into the image view's area (up or down) and tells the overlay where it is. */
    private void updateImageBounds(boolean reset) {
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        Drawable drawable = imageView.getDrawable();
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            cropOverlayView.setBitmapRect(null, reset);
            return;
        }
        float scale = Math.min(viewWidth / (float) bitmap.getWidth(),
                viewHeight / (float) bitmap.getHeight());
        float shownWidth = bitmap.getWidth() * scale;
        float shownHeight = bitmap.getHeight() * scale;
        float left = (viewWidth - shownWidth) / 2f;
        float top = (viewHeight - shownHeight) / 2f;

        // The drawable may report a density-scaled size, so the matrix maps its own size.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            imageMatrix.setScale(shownWidth / drawable.getIntrinsicWidth(),
                    shownHeight / drawable.getIntrinsicHeight());
            imageMatrix.postTranslate(left, top);
            imageView.setImageMatrix(imageMatrix);
        }

        Rect shown = new Rect(Math.round(left), Math.round(top),
                Math.round(left + shownWidth), Math.round(top + shownHeight));
        cropOverlayView.setBitmapRect(shown, reset);
    }
}
