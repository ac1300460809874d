/*
 * Mutable holder of display settings for an item view: colours, text sizes and styles, sizes,
 * padding, images, animation, badges, loaders and flags. The constructor fills every field except
 * checkedTintColor, uncheckedTintColor, selectedRadius, selected and imageLoader, which stay null.
 * The many -2 size defaults equal the value of ViewGroup.LayoutParams.WRAP_CONTENT. Only the
 * context is final.
 */
package app.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.carousel.ImageTextRecycler;

public final class ViewConfig {
    /**
     * ImageTextRecycler references; imageLoader is never assigned here, and the click, long-click
     * and select loaders are explicitly null.
     */
    public ImageTextRecycler imageLoader;
    /**
     * Boxed, so null stays distinguishable from any colour or radius value.
     */
    public Integer checkedTintColor;
    public Integer uncheckedTintColor;
    public Integer selectedRadius;
    public int titleTextSize;
    public int subtitleTextSize;
    public int leftIconId;
    public int rightIconId;
    public int uncheckedTextColor;
    public int checkedTextColor;
    public int uncheckedBackgroundColor;
    public int checkedBackgroundColor;
    public int checkedStrokeColor;
    public int uncheckedStrokeColor;
    public int strokeWidth;
    public int checkedImageMode;
    public String footer;
    public boolean titleBold;
    public boolean subtitleBold;
    public String title;
    public String subtitle;
    public int width;
    public int height;
    public int imageSize;
    public int iconPadding;
    public boolean visibility;
    public int paddingTop;
    public int paddingLeft;
    public ImageView.ScaleType scaleType;
    public int imageWidth;
    public int imageHeight;
    public int checkedImageResId;
    public Bitmap checkedBitmap;
    public int margin;
    public int checkedImageColor;
    public Animation animation;
    public String description;
    public ImageTextRecycler clickLoader;
    public ImageTextRecycler longClickLoader;
    public ImageTextRecycler selectLoader;
    public String tag;
    public int contentWidth;
    public int contentHeight;
    public int lines;
    public Bitmap placeholderBitmap;
    public int badgeWidth;
    public int badgeHeight;
    public int badgeTextSize;
    public float alpha;
    public boolean enabled;
    public Bitmap badgeBitmap;
    public int minWidth;
    public int minHeight;
    public int minTextSize;
    public int gravity;
    public float scale;
    /**
     * Boxed Boolean; the constructor sets it to FALSE, while selected is left null.
     */
    public Boolean visible;
    /** Non-null true once the builder got a complete set of tint colours. */
    public Boolean selected;
    public boolean flagged;
    /**
     * Held strongly, unlike the weak references in ImageTextHolder, so a live ViewConfig keeps
     * this context reachable.
     */
    public final Context context;

    public ViewConfig(Context context) {
        this.titleTextSize = 12;
        this.subtitleTextSize = 14;
        this.leftIconId = -1;
        this.rightIconId = -1;
        // Default palette: unchecked items get transparent text on black, checked items black text
        // on transparent, and the stroke is white when unchecked and transparent when checked.
        this.uncheckedTextColor = Color.TRANSPARENT;
        this.checkedTextColor = Color.BLACK;
        this.uncheckedBackgroundColor = Color.BLACK;
        this.checkedBackgroundColor = Color.TRANSPARENT;
        this.checkedStrokeColor = Color.TRANSPARENT;
        this.uncheckedStrokeColor = Color.WHITE;
        this.strokeWidth = -1;
        this.checkedImageMode = 0;
        // Text fields default to empty strings rather than null.
        this.footer = "";
        this.titleBold = false;
        this.subtitleBold = false;
        this.title = "";
        this.subtitle = "";
        this.width = -2;
        this.height = -2;
        this.imageSize = 11;
        this.iconPadding = 5;
        this.visibility = true;
        this.paddingTop = 0;
        this.paddingLeft = 0;
        this.scaleType = ImageView.ScaleType.FIT_CENTER;
        this.imageWidth = -2;
        this.imageHeight = -2;
        this.checkedImageResId = 5;
        this.checkedBitmap = null;
        this.margin = 9;
        this.checkedImageColor = Color.WHITE;
        this.animation = null;
        this.description = "";
        this.clickLoader = null;
        this.longClickLoader = null;
        this.selectLoader = null;
        this.tag = "";
        this.contentWidth = -2;
        this.contentHeight = -2;
        this.lines = 1;
        this.placeholderBitmap = null;
        this.badgeWidth = -2;
        this.badgeHeight = -2;
        this.badgeTextSize = 13;
        // Full opacity and unit scale by default.
        this.alpha = 1.0f;
        this.enabled = false;
        this.badgeBitmap = null;
        this.minWidth = -2;
        this.minHeight = -2;
        this.minTextSize = 13;
        this.gravity = -1;
        this.scale = 1.0f;
        this.visible = Boolean.FALSE;
        this.flagged = false;
        this.context = context;
    }
}
