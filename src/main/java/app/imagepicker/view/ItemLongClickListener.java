/*
 * Long-press handler whose type picks the action and the class the target must have. Type 0
 * toggles an item's checked state, syncs the recycler's selection flags and may start a drag
 * selection. Type 1 asks the footer recycler to show its title. Any other value opens an options
 * dialog for a gallery thumbnail. A target of the wrong class for its type fails with a
 * ClassCastException, and a collected weak reference turns the press into a no-op.
 */
package app.imagepicker.view;

import app.listeners.AdsDispatcher;
import app.listeners.CloseDialogListener;
import app.listeners.DismissAndAdListener;
import app.listeners.ShowInfoDialogListener;
import app.carousel.ImageTextRecycler;
import app.items.ItemData;
import app.picker.GalleryViewHolder;
import app.swipe.ItemSelector;
import app.swipe.SwipeTouchListener;
import callbacks.DispatchCallback;
import common.ModeUtils;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorvinia.textro.GalleryActivity;

import java.lang.ref.Reference;
import java.util.HashSet;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final Object target;

    public ItemLongClickListener(Object paramObject, int paramInt) {
        this.type = paramInt;
        this.target = paramObject;
    }

    @Override
    public final boolean onLongClick(View paramView) {
        int k;
        int i = this.type;
        if (i != 0) {
            if (i != 1) {
                GalleryViewHolder viewHolder = (GalleryViewHolder) this.target;
                AdsDispatcher dispatcher = viewHolder.adapter.listener;
                // The layout position is stored on the activity as selectedIndex. It also indexes
                // the adapter's uri list to get the file path for the info dialog.
                k = viewHolder.getLayoutPosition();
                String str = ((Uri) viewHolder.adapter.uris.get(viewHolder.getLayoutPosition())).getPath();
                GalleryActivity galleryActivity = (GalleryActivity) dispatcher.payload;
                galleryActivity.selectedIndex = k;
                Dialog dialog = new Dialog(galleryActivity);
                // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before
                // setContentView, or the window throws.
                dialog.getWindow().requestFeature(1);
                dialog.setContentView(2131493010);
                ((TextView) dialog.findViewById(2131296805)).setOnClickListener(new DismissAndAdListener(galleryActivity, dialog));
                TextView textView = (TextView) dialog.findViewById(2131296494);
                textView.setOnClickListener(new ShowInfoDialogListener(galleryActivity, dialog, str, k));
                ((TextView) dialog.findViewById(2131296441)).setOnClickListener(new CloseDialogListener(dialog));
                // Width is 65% of the screen width, so 1080 px gives 702 px; -2 is WRAP_CONTENT
                // for the height.
                dialog.getWindow().setLayout((int) (galleryActivity.screenWidth * 0.65F), -2);
                dialog.getWindow().getAttributes().dimAmount = 0.8F;
                dialog.getWindow().getAttributes().windowAnimations = 2131886376;
                dialog.show();
                // The long press is consumed, so lifting the finger does not also run the item's
                // click (the interstitial and the share screen). The other branches also always
                // return true, even when they do nothing.
                return true;
            }
            ImageTextItemView itemView = (ImageTextItemView) this.target;
            if (itemView.listenerRef.get() != null) {
                Reference footerRef = ((ImageTextHolder) itemView.listenerRef.get()).footerRef;
                if (footerRef != null && footerRef.get() != null)
                    ((ImageTextRecycler) footerRef.get()).showTitle();
            }
            return true;
        }
        ImageTextItemView itemView = (ImageTextItemView) this.target;
        if (itemView.listenerRef.get() != null) {
            ImageTextHolder holder = (ImageTextHolder) itemView.listenerRef.get();
            Log.i("ViewHolders", "Item CLicked - ImageTextPresenter" + holder.position);
            Reference parentRef = holder.parentRef;
            if (parentRef != null && parentRef.get() != null) {
                boolean checked = holder.checked;
                // An unchecked item always becomes checked, but a checked one unchecks only when
                // the holder is clickable. The new value is stored on the holder and passed to
                // setChecked.
                if (!checked || holder.clickable)
                    holder.setChecked(holder.checked = !checked);
                Object handler = parentRef.get();
                // The holder's position is matched against each item's id below, not used as a
                // list index.
                k = holder.position;
                boolean bool = holder.checked;
                ImageTextRecycler recycler = (ImageTextRecycler) handler;
                int n = -1;
                int i1 = 0;
                int mode;
                // find the pressed item; in single mode clear every other selection
                while (true) {
                    int size = recycler.items.size();
                    mode = recycler.mode;
                    if (i1 >= size)
                        break;
                    if (((ItemData) recycler.items.get(i1)).id == k) {
                        // If several items share the id, n ends at the last of them.
                        n = i1;
                    } else if (mode == 1) {
                        ((ItemData) recycler.items.get(i1)).selected = false;
                        recycler.adapter.notifyItemChanged(i1);
                    }
                    i1++;
                }
                // n stays -1 when no item has this id. Then no flag changes and no drag starts.
                if (n != -1) {
                    ((ItemData) recycler.items.get(n)).selected = bool;
                }
                // mode holds the value read on the loop's last pass. A drag starts only for a
                // found item, outside mode 1, with draggable false and multiSelect true.
                if (n != -1 && mode != 1 && !recycler.draggable && recycler.multiSelect) {
                    // start a drag selection anchored at the pressed item
                    SwipeTouchListener swipeTouchListener = recycler.swipeHelper;
                    // All range fields start at n, so the drag begins with a one-item range;
                    // pressing index 4 gives start, last, min and max of 4.
                    swipeTouchListener.active = true;
                    swipeTouchListener.startPosition = n;
                    swipeTouchListener.lastPosition = n;
                    swipeTouchListener.lastMin = n;
                    swipeTouchListener.lastMax = n;
                    ItemSelector selector = swipeTouchListener.selector;
                    if (selector != null && selector instanceof ItemSelector) {
                        // The set is rebuilt from the list flags, which already hold the pressed
                        // item's new state; with items 2 and 5 selected it becomes {2, 5}.
                        selector.selectedPositions = new HashSet();
                        DispatchCallback dispatcher = selector.listener;
                        HashSet hashSet = new HashSet();
                        for (int i2 = 0; i2 < ((ImageTextRecycler) dispatcher.target).items.size(); i2++) {
                            if (((ItemData) ((ImageTextRecycler) dispatcher.target).items.get(i2)).selected)
                                hashSet.add(Integer.valueOf(i2));
                        }
                        selector.selectedPositions.addAll(hashSet);
                        // selectAll is true when the pressed item is now selected.
                        selector.selectAll = selector.selectedPositions.contains(Integer.valueOf(n));
                        // Every handled state updates only the range n to n. States 1 to 3 pass
                        // the opposite of the pressed item's selected flag, state 0 always passes
                        // true, and any other state calls nothing.
                        switch (ModeUtils.ordinal(selector.state)) {
                            default:
                                return true;
                            case 3:
                                dispatcher.updateSelection(n, n, selector.selectAll ^ true, true);
                                return true;
                            case 2:
                                dispatcher.updateSelection(n, n, selector.selectAll ^ true, true);
                                return true;
                            case 1:
                                dispatcher.updateSelection(n, n, selector.selectedPositions.contains(Integer.valueOf(n)) ^ true, true);
                                return true;
                            case 0:
                                break;
                        }
                        dispatcher.updateSelection(n, n, true, true);
                        return true;
                    }
                }
                return true;
            }
        }
        return true;
    }
}
