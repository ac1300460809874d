/*
 * Click listener for an item view that forwards the click to the ImageTextHolder held in the
 * view's listenerRef. While that holder is pressed, the footer recycler shows its title. Otherwise
 * the holder toggles its checked state.
 */
package app.imagepicker.view;

import android.view.View;

import app.carousel.ImageTextRecycler;

public final class ItemClickHandler implements View.OnClickListener {
    public final ImageTextItemView holder;

    public ItemClickHandler(ImageTextItemView holder_) {
        this.holder = holder_;
    }

    @Override
    public void onClick(View v) {
        if (holder.listenerRef.get() != null) {
            ImageTextHolder ref = (ImageTextHolder) holder.listenerRef.get();
            if (ref.pressed) {
                if (ref.footerRef != null && ref.footerRef.get() != null) {
                    ((ImageTextRecycler) ref.footerRef.get()).showTitle();
                }
            } else {
                ref.onItemClicked();
            }
        }
    }
}
