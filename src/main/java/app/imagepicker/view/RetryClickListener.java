/*
 * Click handler that asks the recycler in the item holder's footerRef to show its title. Nothing
 * happens if the holder or that recycler has been collected.
 */
package app.imagepicker.view;

import android.view.View;

import app.carousel.ImageTextRecycler;

public final class RetryClickListener implements View.OnClickListener {
    public final ImageTextItemView itemView;

    public RetryClickListener(ImageTextItemView paramImageTextItemView) {
        this.itemView = paramImageTextItemView;
    }

    @Override
    public void onClick(View paramView) {
        if (this.itemView.listenerRef.get() != null) {
            ImageTextHolder holder = (ImageTextHolder) this.itemView.listenerRef.get();
            if (holder.footerRef != null && holder.footerRef.get() != null)
                ((ImageTextRecycler) holder.footerRef.get()).showTitle();
        }
    }
}
