/*
 * Click handler for an ImageTextItemView that does nothing once the item's holder is collected.
 * Otherwise it logs the position. If the holder's header recycler is still alive, the recycler
 * removes the item at that position; if not, the holder handles the click itself.
 */
package app.imagepicker.view;

import android.util.Log;
import android.view.View;

import app.carousel.ImageTextRecycler;

import java.lang.ref.Reference;

public final class ItemClickListener implements View.OnClickListener {
    public final ImageTextItemView itemView;

    public ItemClickListener(ImageTextItemView paramImageTextItemView) {
        this.itemView = paramImageTextItemView;
    }

    @Override
    public void onClick(View paramView) {
        if (this.itemView.listenerRef.get() != null) {
            ImageTextHolder holder = (ImageTextHolder) this.itemView.listenerRef.get();
            Log.i("ViewHolders", "Item CLicked - ImageTextPresenter" + holder.position);
            Reference reference = holder.headerRef;
            if (reference != null && reference.get() != null) {
                ((ImageTextRecycler) reference.get()).removeItemFor(null, holder.position);
            } else {
                holder.onItemClicked();
            }
        }
    }
}
