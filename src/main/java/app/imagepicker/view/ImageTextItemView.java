/*
 * A card-style list item showing an image, a caption, a check icon, an extra icon and a button
 * image. Each child is looked up by view ID every time a setter runs, and the setters only restyle
 * that child. The public fields are filled in from outside. listenerRef holds the item's
 * ImageTextHolder, which the click and image listeners cast and use. contextRef holds the Context
 * used for image loading. presenterHolder is handed to image requests as their listener.
 */
package app.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.carousel.DimensionUpdater;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public final class ImageTextItemView extends RelativeLayout implements ItemStateView {
    public PresenterHolder presenterHolder;
    public WeakReference listenerRef;
    public WeakReference contextRef;
    /**
     * Set true on attach and false on detach; ThumbnailLoader.run loads nothing while it is false.
     */
    public boolean attached;

    public ImageTextItemView(Context paramContext) {
        super(paramContext);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    @Override
    public final void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        invalidate();
    }

    public void setCardCornerRadiusInDP(float paramFloat) {
        ((CardView) findViewById(2131296638)).setRadius(paramFloat);
    }

    @Override
    public void setCheckedImage(int paramInt) {
        ((ImageView) findViewById(2131296915)).setImageResource(paramInt);
    }

    @Override
    public void setCheckedImageColorFilter(int paramInt) {
        ((ImageView) findViewById(2131296915)).setColorFilter(paramInt);
    }

    public void setExtraImageColorFilter(int paramInt) {
        ((ImageView) findViewById(2131296549)).setColorFilter(paramInt);
    }

    public void setExtraImageGravity(int paramInt) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ImageView) findViewById(2131296549)).getLayoutParams();
        // Rules add up, so a rule set by an earlier call stays in place. Setting the params back
        // makes the layout use the change.
        layoutParams.addRule(paramInt);
        ((ImageView) findViewById(2131296549)).setLayoutParams(layoutParams);
    }

    public void setImageScaleType(ImageView.ScaleType paramScaleType) {
        ((ImageView) findViewById(2131296614)).setScaleType(paramScaleType);
    }

    public void setTextAllCaps(boolean paramBoolean) {
        ((TextView) findViewById(2131296616)).setAllCaps(paramBoolean);
    }

    @Override
    public void setTextColor(int paramInt) {
        ((TextView) findViewById(2131296616)).setTextColor(paramInt);
    }

    public void setTextFont(Typeface paramTypeface) {
        ((TextView) findViewById(2131296616)).setTypeface(paramTypeface);
    }

    /**
     * Unit 1 is dp, so a value of 14 is 14 dp and does not follow the user's font scale.
     */
    public void setTextSize(int paramInt) {
        ((TextView) findViewById(2131296616)).setTextSize(1, paramInt);
    }

    public void setTextViewGravity(int paramInt) {
        ((TextView) findViewById(2131296616)).setGravity(paramInt);
    }

    @Override
    public void setUnCheckedImage(int paramInt) {
        ((ImageView) findViewById(2131296915)).setImageResource(paramInt);
    }

    @Override
    public void setUnCheckedImageColorFilter(int paramInt) {
        ((ImageView) findViewById(2131296915)).setColorFilter(paramInt);
    }

    public void setViewBackgroundColor(int paramInt) {
        setBackgroundColor(paramInt);
    }

    @Override
    public void setViewBackgroundDrawable(GradientDrawable paramGradientDrawable) {
        setBackground(paramGradientDrawable);
    }

    /**
     * contextRef must already be assigned. If its Context has been collected, the bitmap is not
     * loaded.
     */
    public void setViewButtonBitmap(Bitmap paramBitmap) {
        if (this.contextRef.get() != null) {
            Glide.with((Context) this.contextRef.get()).load(paramBitmap).into((ImageView) findViewById(2131297112));
        }
    }

    public void setViewButtonColorFilter(int paramInt) {
        ((ImageView) findViewById(2131297112)).setColorFilter(paramInt);
    }

    public void setViewButtonGravity(int paramInt) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ImageView) findViewById(2131297112)).getLayoutParams();
        layoutParams.addRule(paramInt);
        ((ImageView) findViewById(2131297112)).setLayoutParams(layoutParams);
    }

    public void setViewDimensionHeight(int paramInt) {
        // Changes the existing params in place, so the view must already have params, and the new
        // size shows at the next layout pass.
        getLayoutParams().height = paramInt;
    }

    public void setViewDimensionWidth(int paramInt) {
        getLayoutParams().width = paramInt;
    }

    public void setViewMargin(int paramInt) {
        // Posted to the view's message queue, so the margin change runs later on the UI thread
        // rather than during this call.
        post(new DimensionUpdater(this, paramInt, 2));
    }

    public void setViewPadding(int paramInt) {
        ((RelativeLayout) findViewById(2131296615)).setPadding(paramInt, paramInt, paramInt, paramInt);
    }
}
