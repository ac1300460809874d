/*
 * Per-item state and binding logic for one image-and-text cell: weak references to context and
 * nearby views, the item's ItemData, styling values, and a load state number. bindView clears the
 * recycled cell and fills the label. It picks a content type from the item's URI or path,
 * optionally shows a rotating spinner, and starts a ResourceLoadTask that later sets state and
 * posts loaders. onItemClicked toggles the checked flag, restyles the cell through setChecked and
 * notifies the listener in itemRef. resetAnimation stops the spinner, plays the enter animation
 * and sets badge visibility.
 */
package app.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.files.BitmapUtils;
import app.items.ItemData;
import com.dorvinia.textro.R;

import java.lang.ref.WeakReference;

public final class ImageTextHolder {
    /**
     * Weak reference, so get() can return null once the context is collected.
     */
    public WeakReference<Context> contextRef;
    public WeakReference parentRef;
    public WeakReference footerRef;
    public WeakReference headerRef;

    /**
     * bindView reads label, imageUri and imagePath from it; ResourceLoadTask reads imageUri,
     * imagePath and mimeType.
     */
    public ItemData config;
    public boolean expanded;
    public ImageTextItemView holder;
    public int position;
    /**
     * When true, ItemClickHandler asks the footer recycler to show its title instead of toggling
     * this item.
     */
    public boolean pressed;
    public ResourceLoadTask loadTask;
    /**
     * bindView sets 2 when it starts a load and starts none while already 2; ResourceLoadTask sets
     * 3 on cancel and 4 after a successful run.
     */
    public int state;
    /**
     * Selects the branch in ResourceLoadTask; bindView only ever sets 4 (URI) or 5 (path) and
     * leaves the old value when the item has neither.
     */
    public int contentType;
    public boolean checked;
    /**
     * When false, a click can check an unchecked item but cannot uncheck a checked one.
     */
    public boolean clickable;

    public int checkedBgColor;
    public int uncheckedBgColor;
    public int checkedTextColor;
    public int checkedImageRes;
    public int uncheckedImageRes;
    public int uncheckedTextColor;
    public int checkedStrokeColor;
    public int uncheckedStrokeColor;
    /**
     * Passed through BitmapUtils.dpToPx before use, while cornerRadius goes straight to
     * setCornerRadius.
     */
    public int strokeWidth;
    public boolean useCheckImage;
    public int cornerRadius;

    public boolean useCheckedTint;
    public int checkedTintColor;
    public int uncheckedTintColor;

    /**
     * Shown as the spinner during loading, and handed to the Glide runnables as their placeholder
     * id.
     */
    public int imageResId;
    /**
     * The Glide runnables receive this as their error resource id.
     */
    public int textOffset;
    /**
     * 1 animates the content wrapper and 3 the inner content in resetAnimation. 2 animates the
     * label in bindView, and 3 also animates it when there is no image.
     */
    public int animationType;
    public Animation enterAnimation;
    public int imageWidth;
    public int imageHeight;
    /**
     * The spinner animation; resetAnimation resets the image layout only when this is non-null.
     */
    public Animation animation;
    public boolean showBadge;
    /**
     * Only its presence is tested; when non-null, showBadge decides whether badge_image is shown.
     */
    public Bitmap badgeBitmap;

    /**
     * onItemClicked casts its referent to OnItemCheckedListener.
     */
    public WeakReference itemRef;

    /**
     * Clears the image bitmap and label first, so content from a previous binding of this recycled
     * cell does not linger.
     */
    public final void bindView() {
        ((ImageView) this.holder.findViewById(R.id.img_main)).setImageBitmap(null);
        this.holder.findViewById(R.id.img_main).setVisibility(View.VISIBLE);
        ((TextView) this.holder.findViewById(R.id.txt_label)).setText("");
        this.holder.findViewById(R.id.txt_label).setVisibility(View.VISIBLE);

        boolean hasText = false;
        boolean hasImage = false;

        // A null or empty label hides the text view.
        if (this.config.label != null && !this.config.label.equals("")) {
            String text = this.config.label;
            ((TextView) this.holder.findViewById(R.id.txt_label)).setText(text);
            this.holder.findViewById(R.id.txt_label).setVisibility(View.VISIBLE);
            hasText = true;
        } else {
            this.holder.findViewById(R.id.txt_label).setVisibility(View.GONE);
        }

        // imageUri takes precedence over imagePath. With neither, contentType keeps its old value
        // but hasImage stays false, so no task starts.
        if (this.config.imageUri != null) {
            this.contentType = 4;
            hasImage = true;
        } else if (this.config.imagePath != null && !this.config.imagePath.equals("")) {
            this.contentType = 5;
            hasImage = true;
        }

        Animation animation;
        int animationtype;

        animation = this.enterAnimation;
        animationtype = this.animationType;

        if (hasImage) {
            // Setting state to 2 before starting the task means a repeat bind during the load does
            // not start a second task.
            if (this.state != (2)) {
                this.state = 2;
                // The spinner appears only when width, height and resource are all non-zero. It
                // stays at that fixed, centred size until resetAnimation restores MATCH_PARENT.
                if ((this.imageWidth != 0) && (this.imageHeight != 0) && (this.imageResId != 0)) {
                    this.holder.findViewById(R.id.img_main).getLayoutParams().width = this.imageWidth;
                    this.holder.findViewById(R.id.img_main).getLayoutParams().height = this.imageHeight;
                    ((ImageView) this.holder.findViewById(R.id.img_main)).setImageResource(this.imageResId);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.holder.findViewById(R.id.img_main).getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    this.holder.findViewById(R.id.img_main).setLayoutParams(layoutParams);
                    this.animation = AnimationUtils.loadAnimation((Context) this.contextRef.get(), R.anim.rotate_loop);
                    this.holder.findViewById(R.id.img_main).startAnimation(this.animation);
                }

                // Only type 2 animates the label when a load starts; type 3 animates it only in
                // the no-image branch.
                if (animation != null && animationtype == (2)) {
                    this.holder.findViewById(R.id.txt_label).startAnimation(animation);
                }

                // A new task per load, stored before execute because doInBackground polls
                // cancellation through holder.loadTask.
                this.loadTask = new ResourceLoadTask(this);
                // The string argument is not read by doInBackground.
                this.loadTask.execute("");
            }
        } else {
            // With no image, the label is stretched to MATCH_PARENT height to fill the cell.
            this.holder.findViewById(R.id.img_main).setVisibility(View.GONE);
            if (hasText) {
                this.holder.findViewById(R.id.txt_label).getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                if (animation != null && ((animationtype == (2)) || (animationtype == (3)))) {
                    this.holder.findViewById(R.id.txt_label).startAnimation(animation);
                }
            }

            // With an image, badge visibility is handled by resetAnimation instead.
            if (this.badgeBitmap != null) {
                if (this.showBadge) {
                    this.holder.findViewById(R.id.badge_image).setVisibility(View.VISIBLE);
                } else {
                    this.holder.findViewById(R.id.badge_image).setVisibility(View.GONE);
                }
            }
        }
    }

    public final void onItemClicked() { // logic to check and un-check items
        Log.i("ViewHolders", "Item CLicked - ImageTextPresenter" + this.position);
        if (itemRef.get() != null) {
            // An unchecked item always becomes checked. A checked item unchecks only if clickable.
            // For example, checked=true and clickable=false leaves the state unchanged, and the
            // listener is still told true.
            if (!this.checked || this.clickable) {
                this.checked = !this.checked;
                this.setChecked(this.checked);

            }
            ((OnItemCheckedListener) itemRef.get()).onItemChecked(this.position, this.checked);
        }
    }

    /**
     * Each call builds its own mutate()d copy of rounded_rect, so changing stroke or colour does
     * not alter the drawable state shared with other cells. When holder is null, only the checked
     * field changes.
     */
    public final void setChecked(boolean checked_) {
        this.checked = checked_;
        boolean useTint = this.useCheckedTint;
        boolean useImage = this.useCheckImage;
        int corners = this.cornerRadius;
        int stroke = this.strokeWidth;
        WeakReference context = this.contextRef;
        ItemStateView itemHolder = this.holder;

        if (checked_) {
            if (itemHolder != null) {
                GradientDrawable bg = (GradientDrawable) ((Context) context.get()).getResources().getDrawable(R.drawable.rounded_rect).mutate();
                bg.setStroke(BitmapUtils.dpToPx((Context) context.get(), stroke), this.checkedStrokeColor);
                bg.setColor(this.checkedBgColor);
                bg.setCornerRadius(corners);
                itemHolder.setViewBackgroundDrawable(bg);
                itemHolder.setTextColor(this.checkedTextColor);
                // The image and tint are replaced only when their flags are set; otherwise the
                // previous image and filter stay.
                if (useImage) {
                    itemHolder.setCheckedImage(this.checkedImageRes);
                }

                if (useTint) {
                    itemHolder.setCheckedImageColorFilter(this.checkedTintColor);
                }
            }

        } else {
            if (itemHolder != null) {
                GradientDrawable bg = (GradientDrawable) ((Context) context.get()).getResources().getDrawable(R.drawable.rounded_rect).mutate();
                bg.setStroke(BitmapUtils.dpToPx((Context) context.get(), stroke), this.uncheckedStrokeColor);
                bg.setColor(this.uncheckedBgColor);
                bg.setCornerRadius(corners);
                itemHolder.setViewBackgroundDrawable(bg);
                itemHolder.setTextColor(this.uncheckedTextColor);
                if (useImage) {
                    itemHolder.setUnCheckedImage(this.uncheckedImageRes);
                }

                if (useTint) {
                    itemHolder.setUnCheckedImageColorFilter(this.uncheckedTintColor);
                }
            }
        }

    }

    /**
     * Stops the loading spinner and returns the image to MATCH_PARENT. Each block checks holder
     * for null.
     */
    public final void resetAnimation(boolean enter) {
        ImageTextItemView holder = this.holder;
        if (holder != null) {
            // Restores MATCH_PARENT size only when a spinner exists, undoing the fixed spinner
            // size set in bindView.
            if (this.animation != null) {
                this.animation.cancel();
                this.holder.findViewById(R.id.img_main).clearAnimation();
                this.holder.findViewById(R.id.img_main).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.holder.findViewById(R.id.img_main).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                this.holder.findViewById(R.id.img_main).invalidate();
            }
        }

        // With enter false, no entry animation plays. Type 1 targets the wrapper and 3 the inner
        // content; other types play nothing here.
        if (holder != null && this.enterAnimation != null && enter) {
            if (this.animationType == (1)) {
                this.holder.findViewById(R.id.rel_content_wrapper).startAnimation(this.enterAnimation);
            }

            if (this.animationType == (3)) {
                this.holder.findViewById(R.id.rel_content).startAnimation(this.enterAnimation);
            }
        }


        if (holder != null && this.badgeBitmap != null) {
            if (this.showBadge) {
                this.holder.findViewById(R.id.badge_image).setVisibility(View.VISIBLE);
            } else {
                this.holder.findViewById(R.id.badge_image).setVisibility(View.GONE);
            }
        }
    }
}
