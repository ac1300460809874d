/*
 * Supplies a RecyclerView with item views built from a host recycler's shared ViewConfig and
 * filled from that host's ItemData list. The host is held only through a weak reference and cast
 * to ImageTextRecycler; every callback first checks that it is still alive, and otherwise reports
 * zero items, skips binding or returns no holder. onCreateViewHolder builds one ImageTextHolder
 * and its ImageTextItemView per holder and applies sizes, colours, images and listeners from the
 * config once. onBindViewHolder then copies the per-item fields and calls bindView. Attaching
 * calls bindView again and detaching cancels the holder's load task, so a holder's work follows
 * its window attachment.
 */
package app.carousel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.dorvinia.textro.R;
import app.files.BitmapUtils;
import app.imagepicker.view.ImageTextHolder;
import app.imagepicker.view.ImageTextItemView;
import app.imagepicker.view.ItemClickHandler;
import app.imagepicker.view.ItemClickListener;
import app.imagepicker.view.ItemLongClickListener;
import app.imagepicker.view.PresenterHolder;
import app.imagepicker.view.RetryClickListener;
import app.imagepicker.view.ViewConfig;
import app.swipe.ItemSelectable;
import app.items.ItemData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds no item state of its own: the item count, the list, the ratio flag and the config are read
 * from the host on each call.
 */
public final class GalleryAdapter extends RecyclerView.Adapter implements ItemSelectable {
    /**
     * Weak, so the adapter does not keep the host alive; the field itself must be set before the
     * first callback, because every method calls get() on it without checking it for null.
     */
    public WeakReference<CarouselOwner> hostRef;

    @Override
    public final int getItemCount() {
        // Reports 0 once the host has been collected, so the list shows nothing and never touches
        // a dead host.
        return this.hostRef.get() != null ? ((ImageTextRecycler) this.hostRef.get()).items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (this.hostRef.get() == null) {
            return;
        }
        ImageTextRecycler recycler = (ImageTextRecycler) this.hostRef.get();
        ArrayList list = recycler.items;
        // Guards against a stale position when the list has shrunk before this bind runs; the
        // holder then keeps whatever it showed last.
        if (list == null || list.isEmpty() || position >= recycler.items.size()) {
            return;
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // With a ratio, the wrapper cell gets the computed size, cut down by the int casts: 180.7
        // by 240.2 becomes 180 by 240 pixels. Without a ratio it fills its parent, since -1 is the
        // match-parent value.
        if (recycler.hasRatio) {
            ItemSize itemSize = recycler.computeImageSize();
            int width = (int) itemSize.width;
            int height = (int) itemSize.height;
            itemViewHolder.container.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        } else {
            itemViewHolder.container.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        }
        ImageTextHolder imageTextHolder = itemViewHolder.imageInfo;
        ItemData itemData = (ItemData) recycler.items.get(position);
        // position receives the item's id, not the adapter position, so the log lines in this
        // class print ids.
        imageTextHolder.position = itemData.id;
        imageTextHolder.checked = itemData.selected;
        imageTextHolder.config = itemData;
        imageTextHolder.pressed = itemData.pressed;
        // bindView is called only after the item's id, selected flag, data and pressed flag are
        // copied in, and setChecked then applies the selected flag.
        imageTextHolder.bindView();
        imageTextHolder.setChecked(imageTextHolder.checked);
        View holderView = imageTextHolder.holder;
        // The progress view's visibility follows the pressed flag on every bind, so a recycled
        // holder does not keep the previous item's state.
        if (imageTextHolder.pressed) {
            ((ImageView) holderView.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) holderView.findViewById(R.id.progress)).setVisibility(View.GONE);
        }
        // Every bind turns showBadge back on and makes image2 visible, whatever was set for the
        // previous item.
        itemViewHolder.imageInfo.showBadge = true;
        if (itemViewHolder.imageInfo.holder != null) {
            ((ImageView) itemViewHolder.imageInfo.holder.findViewById(R.id.image2)).setVisibility(View.VISIBLE);
        }
        Log.i("call on", " onBindViewHolder " + itemViewHolder.imageInfo.position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Without a live host, no holder is built and null is returned.
        if (this.hostRef.get() == null) {
            return null;
        }
        ImageTextRecycler recycler = (ImageTextRecycler) this.hostRef.get();
        ViewConfig viewConfig = recycler.config;
        // Writes the host into the shared config before the holder's itemRef is taken from it
        // below, so every holder refers back to this host as its image loader.
        viewConfig.imageLoader = recycler;
        ImageTextHolder imageTextHolder = new ImageTextHolder();
        // A new holder starts from fixed defaults: no item, no listener references, no resource
        // ids, and state and contentType both 1.
        imageTextHolder.cornerRadius = 0;
        imageTextHolder.config = null;
        imageTextHolder.parentRef = null;
        imageTextHolder.headerRef = null;
        imageTextHolder.footerRef = null;
        imageTextHolder.itemRef = null;
        imageTextHolder.pressed = false;
        imageTextHolder.state = 1;
        imageTextHolder.contentType = 1;
        imageTextHolder.imageResId = 0;
        imageTextHolder.textOffset = 0;
        imageTextHolder.useCheckedTint = false;
        imageTextHolder.showBadge = true;
        // The context is checked before any view is made, because every later step builds views or
        // looks up resources through it.
        if (viewConfig.context == null) {
            throw new RuntimeException("context cannot be null");
        }
        // All of these references are weak; parentRef, headerRef and footerRef stay null when the
        // matching loader is missing from the config.
        imageTextHolder.contextRef = new WeakReference<>(viewConfig.context);
        imageTextHolder.itemRef = new WeakReference<>(viewConfig.imageLoader);
        if (viewConfig.clickLoader != null) {
            imageTextHolder.parentRef = new WeakReference<>(viewConfig.clickLoader);
        }
        if (viewConfig.longClickLoader != null) {
            imageTextHolder.headerRef = new WeakReference<>(viewConfig.longClickLoader);
        }
        if (viewConfig.selectLoader != null) {
            imageTextHolder.footerRef = new WeakReference<>(viewConfig.selectLoader);
        }
        // This is the context checked above, and viewConfig.context still holds it strongly, so
        // get() returns it here.
        Context context = imageTextHolder.contextRef.get();
        ImageTextItemView itemView = new ImageTextItemView(context);
        itemView.attached = false;
        WeakReference<Context> viewContextRef = new WeakReference<>(context);
        itemView.contextRef = viewContextRef;
        itemView.listenerRef = new WeakReference<>(imageTextHolder);
        // The item view gets RelativeLayout.LayoutParams here, and the cast near the end of this
        // method depends on that type.
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        // The item layout is inflated straight into the item view
        ((LayoutInflater) viewContextRef.get().getSystemService("layout_inflater"))
                .inflate(2131492941, itemView, true);
        // The item view, the progress view and image2 each get their own click handlers, all built
        // around the same item view.
        itemView.setOnClickListener(new ItemClickListener(itemView));
        itemView.setOnLongClickListener(new ItemLongClickListener(itemView, 0));
        ((ImageView) itemView.findViewById(R.id.progress)).setOnClickListener(new ItemClickHandler(itemView));
        ((ImageView) itemView.findViewById(R.id.progress)).setOnLongClickListener(new ItemLongClickListener(itemView, 1));
        ((ImageView) itemView.findViewById(R.id.image2)).setOnClickListener(new RetryClickListener(itemView));
        itemView.presenterHolder = new PresenterHolder(itemView);
        imageTextHolder.holder = itemView;
        // Scalar style values are copied into the holder only here, so later changes to the config
        // reach only holders created afterwards; onBindViewHolder does not copy them again.
        imageTextHolder.uncheckedTextColor = viewConfig.checkedTextColor;
        imageTextHolder.checkedTextColor = viewConfig.uncheckedBackgroundColor;
        imageTextHolder.uncheckedBgColor = viewConfig.checkedBackgroundColor;
        imageTextHolder.checkedBgColor = viewConfig.checkedStrokeColor;
        imageTextHolder.strokeWidth = viewConfig.checkedImageMode;
        imageTextHolder.uncheckedStrokeColor = viewConfig.strokeWidth;
        imageTextHolder.checkedStrokeColor = viewConfig.uncheckedStrokeColor;
        // allCaps is held until the text settings are applied further down; showCheck sets the
        // holder's useCheckImage and later decides whether the check image is set up.
        boolean allCaps = viewConfig.titleBold;
        boolean showCheck = imageTextHolder.useCheckImage = viewConfig.subtitleBold;
        imageTextHolder.clickable = viewConfig.visible;
        imageTextHolder.animationType = viewConfig.lines;
        imageTextHolder.badgeBitmap = viewConfig.checkedBitmap;
        imageTextHolder.enterAnimation = viewConfig.animation;
        imageTextHolder.expanded = viewConfig.flagged;
        // cornerRadius, reset to 0 above, is replaced here by paddingTop converted with dpToPx.
        imageTextHolder.cornerRadius = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.paddingTop);
        // selected is a Boolean, so null counts as false, the tint block is skipped and
        // useCheckedTint stays false; when it is true, one tint colour filters both the button and
        // the extra image.
        Boolean bool = viewConfig.selected;
        if (bool != null && bool.booleanValue()) {
            imageTextHolder.useCheckedTint = viewConfig.selected;
            int tintColor = viewConfig.checkedTintColor;
            imageTextHolder.checkedTintColor = tintColor;
            imageTextHolder.uncheckedTintColor = viewConfig.uncheckedTintColor;
            itemView.setViewButtonColorFilter(tintColor);
            itemView.setExtraImageColorFilter(tintColor);
        }
        itemView.setTextSize(viewConfig.titleTextSize);
        itemView.setTextViewGravity(viewConfig.subtitleTextSize);
        // -1 and -2 are Android's match-parent and wrap-content layout values, so they pass
        // through unchanged; any other value is taken as dp and converted. The size blocks below
        // follow the same rule.
        int viewHeight = viewConfig.leftIconId;
        if (viewHeight == -1 || viewHeight == -2) {
            itemView.setViewDimensionHeight(viewHeight);
        } else {
            itemView.setViewDimensionHeight(BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.leftIconId));
        }
        int viewWidth = viewConfig.rightIconId;
        if (viewWidth == -1 || viewWidth == -2) {
            itemView.setViewDimensionWidth(viewWidth);
        } else {
            itemView.setViewDimensionWidth(BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.rightIconId));
        }
        itemView.setViewPadding(BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.uncheckedTextColor));
        itemView.setViewMargin(BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.paddingLeft));
        itemView.setImageScaleType(viewConfig.scaleType);
        int buttonWidth = viewConfig.imageWidth;
        // image2 is resized only when both sizes are nonzero and a checkedBitmap exists; otherwise
        // it keeps the size it was inflated with. checkedImageResId is converted from dp and used
        // as one margin on all four sides.
        if (buttonWidth != 0 && viewConfig.imageHeight != 0 && viewConfig.checkedBitmap != null) {
            if (buttonWidth != -1 && buttonWidth != -2) {
                buttonWidth = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.imageWidth);
            }
            int buttonHeight = viewConfig.imageHeight;
            if (buttonHeight != -1 && buttonHeight != -2) {
                buttonHeight = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.imageHeight);
            }
            int buttonMargin = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.checkedImageResId);
            ((ImageView) itemView.findViewById(R.id.image2)).getLayoutParams().width = buttonWidth;
            ((ImageView) itemView.findViewById(R.id.image2)).getLayoutParams().height = buttonHeight;
            ((ViewGroup.MarginLayoutParams) ((ImageView) itemView.findViewById(R.id.image2)).getLayoutParams())
                    .setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
            itemView.setViewButtonBitmap(viewConfig.checkedBitmap);
            int secondRule = viewConfig.checkedImageColor;
            // A checkedImageColor of -1 sends iconPadding to the gravity setter; any other value
            // is added, together with iconPadding, as two RelativeLayout rules and the params are
            // set again.
            if (secondRule != -1) {
                int firstRule = viewConfig.iconPadding;
                RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) ((ImageView) itemView.findViewById(R.id.image2))
                        .getLayoutParams();
                buttonParams.addRule(firstRule);
                buttonParams.addRule(secondRule);
                ((ImageView) itemView.findViewById(R.id.image2)).setLayoutParams(buttonParams);
            } else {
                itemView.setViewButtonGravity(viewConfig.iconPadding);
            }
        }
        // getIdentifier returns 0 when no drawable has that name, so in that case textOffset keeps
        // the 0 it was reset to.
        if (viewConfig.footer != null && !viewConfig.footer.equals("") && imageTextHolder.contextRef.get() != null) {
            imageTextHolder.textOffset = imageTextHolder.contextRef.get().getResources()
                    .getIdentifier(viewConfig.footer, "drawable", imageTextHolder.contextRef.get().getPackageName());
        }
        // The content size and imageResId are set only when both sizes are nonzero and tag names a
        // drawable; otherwise this method leaves imageWidth and imageHeight alone and imageResId
        // stays 0.
        if (viewConfig.contentWidth != 0 && viewConfig.contentHeight != 0 && viewConfig.tag != null && !viewConfig.tag.equals("")) {
            int contentWidth = viewConfig.contentWidth;
            if (contentWidth != -1 && contentWidth != -2) {
                contentWidth = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.contentWidth);
            }
            imageTextHolder.imageWidth = contentWidth;
            int contentHeight = viewConfig.contentHeight;
            if (contentHeight != -1 && contentHeight != -2) {
                contentHeight = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.contentHeight);
            }
            imageTextHolder.imageHeight = contentHeight;
            if (imageTextHolder.contextRef.get() != null) {
                imageTextHolder.imageResId = imageTextHolder.contextRef.get().getResources().getIdentifier(viewConfig.tag, "drawable", imageTextHolder.contextRef.get().getPackageName());
            }
        }
        itemView.setTextAllCaps(allCaps);
        // title is used as an asset path for the font; a null or empty title leaves the text font
        // unchanged here.
        if (viewConfig.title != null && !viewConfig.title.equals("")) {
            itemView.setTextFont(Typeface.createFromAsset(imageTextHolder.contextRef.get().getAssets(), viewConfig.title));
        }
        int badgeWidth = viewConfig.badgeWidth;
        // The progress view is sized, loaded and placed only when both badge sizes are nonzero and
        // a placeholderBitmap exists. badgeTextSize is added as a single RelativeLayout rule and
        // alpha sets its opacity; the Glide load is skipped if the context has been collected.
        if (badgeWidth != 0 && viewConfig.badgeHeight != 0 && viewConfig.placeholderBitmap != null) {
            if (badgeWidth != -1 && badgeWidth != -2) {
                badgeWidth = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.badgeWidth);
            }
            int badgeHeight = viewConfig.badgeHeight;
            if (badgeHeight != -1 && badgeHeight != -2) {
                badgeHeight = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.badgeHeight);
            }
            Bitmap bitmap = viewConfig.placeholderBitmap;
            int badgeRule = viewConfig.badgeTextSize;
            float alpha = viewConfig.alpha;
            ((ImageView) itemView.findViewById(R.id.progress)).getLayoutParams().width = badgeWidth;
            ((ImageView) itemView.findViewById(R.id.progress)).getLayoutParams().height = badgeHeight;
            if (viewContextRef.get() != null) {
                Glide.with(viewContextRef.get()).load(bitmap).into((ImageView) itemView.findViewById(R.id.progress));
            }
            RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) ((ImageView) itemView.findViewById(R.id.progress))
                    .getLayoutParams();
            badgeParams.addRule(badgeRule);
            ((ImageView) itemView.findViewById(R.id.progress)).setLayoutParams(badgeParams);
            ((ImageView) itemView.findViewById(R.id.progress)).setAlpha(alpha);
        }
        // When showCheck is set, the image view is made visible even if width or height is 0; its
        // size, margin, rule and drawable ids are set only when both are nonzero.
        if (showCheck) {
            int checkWidth = viewConfig.width;
            if (checkWidth != 0 && viewConfig.height != 0) {
                if (checkWidth != -1 && checkWidth != -2) {
                    checkWidth = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.width);
                }
                int checkHeight = viewConfig.height;
                if (checkHeight != -1 && checkHeight != -2) {
                    checkHeight = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.height);
                }
                int checkMargin = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.margin);
                int checkRule = viewConfig.imageSize;
                ((ImageView) itemView.findViewById(R.id.image)).getLayoutParams().width = checkWidth;
                ((ImageView) itemView.findViewById(R.id.image)).getLayoutParams().height = checkHeight;
                RelativeLayout.LayoutParams checkParams = (RelativeLayout.LayoutParams) ((ImageView) itemView.findViewById(R.id.image))
                        .getLayoutParams();
                checkParams.addRule(checkRule);
                ((ImageView) itemView.findViewById(R.id.image)).setLayoutParams(checkParams);
                ((ViewGroup.MarginLayoutParams) ((ImageView) itemView.findViewById(R.id.image)).getLayoutParams())
                        .setMargins(checkMargin, checkMargin, checkMargin, checkMargin);
                if (viewConfig.subtitle != null && !viewConfig.subtitle.equals("")) {
                    imageTextHolder.checkedImageRes = imageTextHolder.contextRef.get().getResources()
                            .getIdentifier(viewConfig.subtitle, "drawable", imageTextHolder.contextRef.get().getPackageName());
                }
                if (viewConfig.description != null && !viewConfig.description.equals("")) {
                    imageTextHolder.uncheckedImageRes = imageTextHolder.contextRef.get().getResources()
                            .getIdentifier(viewConfig.description, "drawable", imageTextHolder.contextRef.get().getPackageName());
                }
                // A drawable name that is missing or not found leaves 0, which falls back to
                // ic_check for the checked image and to shape_circle for the unchecked one.
                if (imageTextHolder.checkedImageRes == 0) {
                    imageTextHolder.checkedImageRes = R.drawable.ic_check;
                }
                if (imageTextHolder.uncheckedImageRes == 0) {
                    imageTextHolder.uncheckedImageRes = R.drawable.shape_circle;
                }
            }
            ((ImageView) itemView.findViewById(R.id.image)).setVisibility(View.VISIBLE);
        }
        // The extra image also needs enabled, as well as nonzero sizes and a badgeBitmap. scale
        // becomes its alpha, and gravity picks between two rules and the gravity setter, as for
        // image2.
        if (viewConfig.enabled && viewConfig.minWidth != 0 && viewConfig.minHeight != 0 && viewConfig.badgeBitmap != null) {
            int extraWidth = viewConfig.minWidth;
            if (extraWidth != -1 && extraWidth != -2) {
                extraWidth = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.minWidth);
            }
            int extraHeight = viewConfig.minHeight;
            if (extraHeight != -1 && extraHeight != -2) {
                extraHeight = BitmapUtils.dpToPx(imageTextHolder.contextRef.get(), viewConfig.minHeight);
            }
            Bitmap bitmap2 = viewConfig.badgeBitmap;
            float extraAlpha = viewConfig.scale;
            ((ImageView) itemView.findViewById(R.id.extraImage)).getLayoutParams().width = extraWidth;
            ((ImageView) itemView.findViewById(R.id.extraImage)).getLayoutParams().height = extraHeight;
            if (viewContextRef.get() != null) {
                Glide.with(viewContextRef.get()).load(bitmap2).into((ImageView) itemView.findViewById(R.id.extraImage));
            }
            ((ImageView) itemView.findViewById(R.id.extraImage)).setAlpha(extraAlpha);
            int extraSecondRule = viewConfig.gravity;
            if (extraSecondRule != -1) {
                int extraFirstRule = viewConfig.minTextSize;
                RelativeLayout.LayoutParams extraParams = (RelativeLayout.LayoutParams) ((ImageView) itemView.findViewById(R.id.extraImage))
                        .getLayoutParams();
                extraParams.addRule(extraFirstRule);
                extraParams.addRule(extraSecondRule);
                ((ImageView) itemView.findViewById(R.id.extraImage)).setLayoutParams(extraParams);
            } else {
                itemView.setExtraImageGravity(viewConfig.minTextSize);
            }
            ((ImageView) itemView.findViewById(R.id.extraImage)).setVisibility(View.VISIBLE);
        }
        // The item view is added, with rule 13 added to its params, to a new RelativeLayout
        // wrapper made from the parent's context; the wrapper becomes the container whose size
        // onBindViewHolder sets.
        RelativeLayout relativeLayout = new RelativeLayout(viewGroup.getContext());
        View holderView = imageTextHolder.holder;
        // The cast works because the item view was given RelativeLayout.LayoutParams when it was
        // created.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holderView.getLayoutParams();
        layoutParams.addRule(13);
        holderView.setLayoutParams(layoutParams);
        relativeLayout.addView(holderView);
        ItemViewHolder itemViewHolder = new ItemViewHolder(relativeLayout);
        itemViewHolder.imageInfo = imageTextHolder;
        itemViewHolder.container = relativeLayout;
        return itemViewHolder;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        if (this.hostRef.get() != null) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            Log.i("call on", " onViewAttachedToWindow " + itemViewHolder.imageInfo.position);
            // Calling bindView again on reattach matches the detach step below, which cancels the
            // holder's load task and sets its state to 5.
            itemViewHolder.imageInfo.bindView();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        if (this.hostRef.get() != null) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            Log.i("call on", " onViewDetachedFromWindow " + itemViewHolder.imageInfo.position);
            ImageTextHolder imageTextHolder = itemViewHolder.imageInfo;
            AsyncTask asyncTask = imageTextHolder.loadTask;
            if (asyncTask != null) {
                // cancel(true) lets a running task be interrupted; onCancelled is then also called
                // directly on the same task.
                asyncTask.cancel(true);
                imageTextHolder.loadTask.onCancelled();
            }
            // state becomes 5 whether or not a task existed, unlike the 1 it was given at
            // creation.
            imageTextHolder.state = 5;
        }
    }
}
