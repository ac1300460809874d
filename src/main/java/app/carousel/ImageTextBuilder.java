/*
 * Collects optional display settings and listeners in public fields, then build() turns them into
 * a new ImageTextRecycler presenter wired to a new CarouselView. build() first checks the context
 * and presenter listener and wraps every listener in a WeakReference. It then copies each setting,
 * or group of settings, into a fresh ViewConfig only when the caller set the fields that setting
 * needs. Next it rejects two combinations of selection, checkbox and layout settings and sizes the
 * view from dp values. Finally it attaches a linear or grid layout manager chosen from layoutMode.
 * Fields can be set in any order before build(), and each call creates a new presenter and view.
 */
package app.carousel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import common.FlagHelper;

import gallery.ImageTextRecyclerPresenterListener;
import gallery.ItemClickListener;
import gallery.ItemPickerListener;
import gallery.ItemSelectListener;

import app.imagepicker.view.ViewConfig;

import java.lang.ref.WeakReference;

import pickerhost.PermissionHelper;

import app.files.BitmapUtils;

public final class ImageTextBuilder {

    public final Context context;
    public final ImageTextRecyclerPresenterListener presenterListener;
    public ItemClickListener clickListener = null;
    public ItemPickerListener itemListener = null;
    public PermissionHelper pickerListener = null;
    public ItemSelectListener selectListener = null;
    /**
     * Width-to-height ratio for item sizing; the linear layout uses it only when scaleRatio is
     * null, and the grid layout uses it together with gridSpan.
     */
    public ItemSize aspectRatio;
    public Integer titleTextSize;
    public Integer subtitleTextSize;
    public String footerText;
    public Integer footerWidth;
    public Integer footerHeight;
    public Bitmap headerImage;
    public Integer headerWidth;
    public Integer headerHeight;
    public Integer headerRadius;
    public Float headerAlpha;
    public Boolean headerVisible;
    public Bitmap overlayImage;
    public Integer overlayWidth;
    public Integer overlayHeight;
    public Integer overlayX;
    public Integer overlayY;
    public Float overlayScale;
    public Integer leftIconId;
    public Integer rightIconId;
    public Integer uncheckedTextColor;
    public Integer checkedTextColor;
    public Integer uncheckedBackgroundColor;
    public Integer checkedBackgroundColor;
    public Integer checkedStrokeColor;
    public Integer uncheckedStrokeColor;
    public Integer strokeWidth;
    public Integer checkedImageMode;
    public Integer selectedColor;
    public Integer selectedBorder;
    public Integer selectedRadius;
    /**
     * In the linear layout this takes precedence over aspectRatio, and computeImageSize divides
     * the container's length by it: 1000 px / 2.5 gives 400 px items.
     */
    public Float scaleRatio;
    /**
     * Number of grid columns; build() also stores it as the presenter's scaleFactor, so a 900 px
     * container with 3 columns gives 300 px wide items.
     */
    public int gridSpan = 3;
    /**
     * build() refuses this together with the grid flag; in setItems it installs an
     * ItemTouchHelper, and drag selection is then never installed.
     */
    public boolean draggable = false;
    /**
     * Tested with FlagHelper.hasFlag: flag 1 selects the linear layout and is checked before flag
     * 2, the grid; with neither flag build() throws.
     */
    public int layoutMode = 1;
    /**
     * Copied to the presenter; orientation 1 makes computeImageSize derive the item width while
     * keeping the container height.
     */
    public int orientation = 1;
    /**
     * A value of 1 means single selection, so selectItem clears every other item; build() refuses
     * it when checkable is TRUE.
     */
    public int selectionMode = 1;
    public boolean showAnimation = true;
    /**
     * Adds a LinearSnapHelper only for the linear layout with orientation exactly 1; the value is
     * also copied to the presenter's loadOnScroll.
     */
    public boolean snapEnabled = false;
    public int widthPx = -1;
    public int heightPx = -1;
    /**
     * Always converted from dp with no special values, so the default 0 stays 0.
     */
    public int marginPx = 0;
    /**
     * Only true has an effect, by setting config.flagged; false leaves the ViewConfig default.
     */
    public boolean fixedSize = false;
    /**
     * Being non-null is not enough on its own: its group in build() also needs subtitle and
     * description.
     */
    public Boolean checkable = Boolean.FALSE;
    public Integer width;
    public Integer height;
    public Integer margin;
    public Boolean checkboxVisible;
    public Integer paddingLeft;
    public Integer paddingTop;
    public Integer imageHeight;
    public String title;
    public Boolean titleBold;
    public Integer iconWidth;
    public Integer iconHeight;
    public Integer iconRadius;
    public Bitmap placeholderImage;
    public Integer badgeWidth;
    public Integer badgeHeight;
    public ImageView.ScaleType scaleType;
    public String subtitle;
    public String description;
    public Animation itemAnimation;
    public int imageStyle;
    public String emptyMessage;
    /**
     * Set by InHouseMoreAppsAd for the more-apps grid; build() of this version applies none of
     * them.
     */
    public Integer titleMaxLines;
    public Integer subtitleMaxLines;
    public int scaleMode;
    public int indicatorStyle;
    public boolean loop;

    /**
     * Neither argument is checked here; build() throws a RuntimeException if either one is null.
     */
    public ImageTextBuilder(Context context, ImageTextRecyclerPresenterListener imageTextRecyclerPresenterListener) {
        this.context = context;
        this.presenterListener = imageTextRecyclerPresenterListener;
    }

    /**
     * Throws a RuntimeException on a null context or presenter listener, on single selection with
     * checkable TRUE, on draggable with the grid flag, and when layoutMode carries neither layout
     * flag.
     */
    public final ImageTextRecycler build() {
        ImageTextRecycler viewPresenterImpl = new ImageTextRecycler();
        RecyclerView.LayoutManager layoutManager = null;
        Context context = this.context;
        if (context == null) {
            throw new RuntimeException("Context should not be null");
        }
        ImageTextRecyclerPresenterListener listener = presenterListener;
        if (listener == null) {
            throw new RuntimeException("ImageTextRecyclerPresenterListener should not be null");
        }
        // Only weak references are kept, so callers must hold the context and listeners elsewhere;
        // otherwise they can be collected and the presenter's get() calls return null.
        WeakReference<Context> contextRef = new WeakReference<>(context);
        viewPresenterImpl.contextRef = contextRef;
        viewPresenterImpl.listenerRef = new WeakReference<>(listener);
        // Each optional listener is wrapped only when set, so the presenter's matching reference
        // stays null when it is not.
        if (clickListener != null) {
            viewPresenterImpl.selectListenerRef = new WeakReference<>(clickListener);
        }
        if (itemListener != null) {
            viewPresenterImpl.removeListenerRef = new WeakReference<>(itemListener);
        }
        if (pickerListener != null) {
            viewPresenterImpl.pickerListenerRef = new WeakReference<>(pickerListener);
        }
        if (selectListener != null) {
            viewPresenterImpl.selectionListenerRef = new WeakReference<>(selectListener);
        }
        // ViewConfig supplies the defaults, and each block below overrides only what the caller
        // set, so unset fields keep those defaults.
        viewPresenterImpl.config = new ViewConfig(contextRef.get());
        if (titleTextSize != null) {
            viewPresenterImpl.config.titleTextSize = titleTextSize;
        }
        if (subtitleTextSize != null) {
            viewPresenterImpl.config.subtitleTextSize = subtitleTextSize;
        }
        if (title != null) {
            viewPresenterImpl.config.title = title;
        }
        if (titleBold != null) {
            viewPresenterImpl.config.titleBold = titleBold;
        }
        if (leftIconId != null) {
            viewPresenterImpl.config.leftIconId = leftIconId;
        }
        if (rightIconId != null) {
            viewPresenterImpl.config.rightIconId = rightIconId;
        }
        if (uncheckedTextColor != null) {
            viewPresenterImpl.config.uncheckedTextColor = uncheckedTextColor;
        }
        if (checkedTextColor != null) {
            viewPresenterImpl.config.checkedTextColor = checkedTextColor;
            viewPresenterImpl.config.uncheckedBackgroundColor = uncheckedBackgroundColor;
        }
        if (checkedBackgroundColor != null) {
            viewPresenterImpl.config.checkedBackgroundColor = checkedBackgroundColor;
            viewPresenterImpl.config.checkedStrokeColor = checkedStrokeColor;
        }
        // All three fields must be non-null; if any one is null, none of the three is applied.
        if (uncheckedStrokeColor != null && checkedImageMode != null && strokeWidth != null) {
            viewPresenterImpl.config.uncheckedStrokeColor = uncheckedStrokeColor;
            viewPresenterImpl.config.strokeWidth = strokeWidth;
            viewPresenterImpl.config.checkedImageMode = checkedImageMode;
        }
        if (scaleType != null) {
            viewPresenterImpl.config.scaleType = scaleType;
        }
        if (fixedSize) {
            viewPresenterImpl.config.flagged = true;
        }
        // checkable, subtitle and description must all be non-null; width, height, margin and
        // imageHeight are copied with them as they are, null included.
        if (checkable != null && subtitle != null && description != null) {
            ViewConfig viewConfig = viewPresenterImpl.config;
            viewConfig.subtitleBold = checkable;
            viewConfig.subtitle = subtitle;
            viewConfig.description = description;
            viewConfig.width = width;
            viewConfig.height = height;
            viewConfig.margin = margin;
            viewConfig.imageSize = imageHeight;
        }
        if (checkboxVisible != null) {
            viewPresenterImpl.config.visible = checkboxVisible;
        }
        if (this.paddingLeft != null) {
            viewPresenterImpl.config.paddingLeft = this.paddingLeft;
        }
        if (this.paddingTop != null) {
            viewPresenterImpl.config.paddingTop = this.paddingTop;
        }
        // All six fields must be non-null for this group to apply; a single missing field drops
        // the whole group.
        if (iconWidth != null && iconHeight != null && iconRadius != null && placeholderImage != null && badgeWidth != null && badgeHeight != null) {
            viewPresenterImpl.config.imageWidth = iconWidth;
            viewPresenterImpl.config.imageHeight = iconHeight;
            viewPresenterImpl.config.checkedImageResId = iconRadius;
            viewPresenterImpl.config.checkedBitmap = placeholderImage;
            viewPresenterImpl.config.iconPadding = badgeWidth;
            viewPresenterImpl.config.checkedImageColor = badgeHeight;
        }
        // imageStyle 0 counts as unset here, so the animation is applied only together with a
        // non-zero style.
        if (itemAnimation != null && imageStyle != 0) {
            viewPresenterImpl.config.animation = itemAnimation;
            viewPresenterImpl.config.lines = imageStyle;
        }
        if (emptyMessage != null) {
            viewPresenterImpl.config.footer = emptyMessage;
        }
        // An empty footerText is treated like null, and both footer dimensions are also required.
        if (footerText != null && !footerText.equals("") && footerWidth != null && footerHeight != null) {
            viewPresenterImpl.config.tag = footerText;
            viewPresenterImpl.config.contentWidth = footerWidth;
            viewPresenterImpl.config.contentHeight = footerHeight;
        }
        // The presenter registers itself as a loader only for the event types that have a
        // listener, so the config refers back to it only for those.
        if (clickListener != null) {
            viewPresenterImpl.config.clickLoader = viewPresenterImpl;
        }
        if (this.itemListener != null) {
            viewPresenterImpl.config.longClickLoader = viewPresenterImpl;
        }
        if (this.pickerListener != null) {
            viewPresenterImpl.config.selectLoader = viewPresenterImpl;
        }
        // All five header fields must be non-null, or none of them is applied.
        if (headerImage != null && headerWidth != null && headerHeight != null && headerRadius != null && headerAlpha != null) {
            viewPresenterImpl.config.placeholderBitmap = headerImage;
            viewPresenterImpl.config.badgeWidth = headerWidth;
            viewPresenterImpl.config.badgeHeight = headerHeight;
            viewPresenterImpl.config.badgeTextSize = headerRadius;
            viewPresenterImpl.config.alpha = headerAlpha;
        }
        // Requires overlayImage, overlayWidth, overlayHeight, overlayX and overlayScale; overlayY
        // and headerVisible are copied in whatever their value.
        if (overlayImage != null && overlayWidth != null && overlayHeight != null && overlayX != null && overlayScale != null) {
            viewPresenterImpl.config.enabled = headerVisible;
            viewPresenterImpl.config.badgeBitmap = overlayImage;
            viewPresenterImpl.config.minWidth = overlayWidth;
            viewPresenterImpl.config.minHeight = overlayHeight;
            viewPresenterImpl.config.minTextSize = overlayX;
            viewPresenterImpl.config.gravity = overlayY;
            viewPresenterImpl.config.scale = overlayScale;
        }
        // Setting all three fields also forces config.selected to TRUE.
        if (selectedColor != null && selectedBorder != null && selectedRadius != null) {
            viewPresenterImpl.config.selected = Boolean.TRUE;
            viewPresenterImpl.config.checkedTintColor = selectedColor;
            viewPresenterImpl.config.uncheckedTintColor = selectedBorder;
            viewPresenterImpl.config.selectedRadius = selectedRadius;
        }
        viewPresenterImpl.draggable = draggable;
        viewPresenterImpl.mode = selectionMode;
        viewPresenterImpl.multiSelect = showAnimation;
        viewPresenterImpl.loadOnScroll = snapEnabled;
        // These checks run after configuration but before any view is created, so a rejected
        // combination throws and the half-built presenter is dropped.
        if (selectionMode == 1 && Boolean.TRUE.equals(checkable)) {
            throw new RuntimeException("Do you really want to show Checkbox and only Single Select?");
        } else if (draggable && FlagHelper.hasFlag(layoutMode, 2)) {
            throw new RuntimeException("Draggable not work with Grid. We can fix this issue in next release.");
        } else {
            Context context2 = contextRef.get();
            CarouselView multiplePickerRecyclerView = new CarouselView(context2);
            if (context2 == null) {
                throw new RuntimeException("Context should not be null");
            }
            new WeakReference<>(context2);
            // The view holds its presenter only weakly, while the presenter keeps the view
            // strongly in recyclerView.
            multiplePickerRecyclerView.owner = new WeakReference<>(viewPresenterImpl);
            // -1 is MATCH_PARENT, so the view fills its parent on both sides until the dimension
            // setters below run.
            multiplePickerRecyclerView.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
            ((LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131492942, null);
            viewPresenterImpl.recyclerView = multiplePickerRecyclerView;
            // sizes are in dp; -1 and -2 (match/wrap parent) are passed through unchanged
            if (widthPx != -1 && widthPx != -2) {
                multiplePickerRecyclerView.setRecyclerDimensionWidth(BitmapUtils.dpToPx(contextRef.get(), widthPx));
            } else {
                multiplePickerRecyclerView.setRecyclerDimensionWidth(widthPx);
            }
            if (heightPx != -1 && heightPx != -2) {
                multiplePickerRecyclerView.setRecyclerDimensionHeight(BitmapUtils.dpToPx(contextRef.get(), heightPx));
            } else {
                multiplePickerRecyclerView.setRecyclerDimensionHeight(heightPx);
            }
            // The margin has no pass-through values, unlike width and height.
            multiplePickerRecyclerView.setRecyclerMargin(BitmapUtils.dpToPx(contextRef.get(), marginPx));
            // Flag 1 is tested first, so a layoutMode that carries both flags gets the linear
            // layout.
            if (FlagHelper.hasFlag(layoutMode, 1)) {
                viewPresenterImpl.layoutType = 1;
                // hasRatio records whether either ratio was given, and computeImageSize returns -1
                // by -1 in the linear layout when neither was.
                if (scaleRatio != null) {
                    viewPresenterImpl.scaleFactor = scaleRatio;
                    viewPresenterImpl.hasRatio = true;
                } else if (aspectRatio != null) {
                    viewPresenterImpl.aspectRatio = aspectRatio;
                    viewPresenterImpl.hasRatio = true;
                } else {
                    viewPresenterImpl.hasRatio = false;
                }
                int i = orientation;
                viewPresenterImpl.orientation = i;
                // The manager gets 1 only when orientation lacks flag 1 but has flag 2; in every
                // other case it gets 0.
                int managerOrientation = !FlagHelper.hasFlag(i, 1) && FlagHelper.hasFlag(orientation, 2) ? 1 : 0;
                SmoothLinearLayoutManager linearLayoutManager = new SmoothLinearLayoutManager(viewPresenterImpl, contextRef.get(), managerOrientation);
                // Snapping is added only for orientation exactly 1, not for other values that
                // merely carry flag 1.
                if (snapEnabled && FlagHelper.hasFlag(layoutMode, 1) && i == 1) {
                    new LinearSnapHelper().attachToRecyclerView(multiplePickerRecyclerView);
                }
                layoutManager = linearLayoutManager;
            } else if (FlagHelper.hasFlag(layoutMode, 2)) {
                // The grid always sets hasRatio, even without an aspectRatio; computeImageSize
                // still returns -1 by -1 for a grid when aspectRatio is null.
                viewPresenterImpl.hasRatio = true;
                viewPresenterImpl.layoutType = 2;
                // The column count doubles as the width divisor in computeImageSize: a container
                // 900 px wide with a span of 3 gives 300 px items.
                viewPresenterImpl.scaleFactor = (float) gridSpan;
                if (aspectRatio != null) {
                    viewPresenterImpl.aspectRatio = aspectRatio;
                }
                layoutManager = new SmoothGridLayoutManager(viewPresenterImpl, contextRef.get(), gridSpan);
            }
            // layoutManager stays null only when layoutMode carried neither flag, and that case
            // ends in the exception below.
            if (layoutManager != null) {
                multiplePickerRecyclerView.setLayoutManager(layoutManager);
                return viewPresenterImpl;
            }
            throw new RuntimeException("LayoutManager can not be null");
        }
    }
}
