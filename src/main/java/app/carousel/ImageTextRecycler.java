/*
 * Shows a list of ItemData in a CarouselView and keeps each item's selection state.
 * ImageTextBuilder fills the public fields; setItems then installs a fresh GalleryAdapter and a
 * scroll listener. When draggable is set it also adds an ItemTouchHelper with a SwipeCallback, and
 * in multi-select mode it adds a SwipeTouchListener that drives an ItemSelector. Check events
 * arrive through onItemChecked and reach selectItem, which updates the flags, notifies the adapter
 * and, for the presenter listener's default kind, opens the matching more-apps link. Items are
 * found by their id field, except in removeItem, which takes a list position.
 */
package app.carousel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;

import callbacks.DispatchCallback;
import app.listeners.DispatchRunnable;

import app.swipe.ItemSelector;
import app.swipe.SwipeCallback;
import app.swipe.SwipeTouchListener;

import gallery.ImageTextRecyclerPresenterListener;

import app.imagepicker.view.OnItemCheckedListener;
import app.imagepicker.view.ViewConfig;

import app.ads.InHouseMoreAppsAd;

import app.moreapps.MoreAppsPanel;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import app.items.ItemData;

import app.model.AppEntry;

import pickerhost.MediaPickerController;
import pickerhost.MediaPickerView;
import pickerhost.PermissionHelper;

public final class ImageTextRecycler implements CarouselOwner, OnItemCheckedListener {
    /**
     * A value of 1 means single selection: selectItem clears every other item, and setItems adds
     * no drag-selection listener.
     */
    public int mode;
    public WeakReference contextRef;
    public WeakReference listenerRef;
    public CarouselView recyclerView;
    public GalleryAdapter adapter;
    /**
     * List of ItemData that every lookup scans by id; with duplicate ids, getItem returns the
     * first match while selectItem, deselectItem and removeItemFor act on the last.
     */
    public ArrayList items;
    public ViewConfig config;
    public boolean draggable;
    /**
     * Container size in pixels read by computeImageSize; both values start at 0, so any side
     * derived from them is 0 until they are assigned.
     */
    public int containerWidth;
    public int containerHeight;
    /**
     * Divisor for the container length: the builder's scaleRatio in the linear layout, or the
     * column count in the grid layout.
     */
    public Float scaleFactor;
    public ItemSize aspectRatio;
    public boolean hasRatio;
    public int itemSpacing;
    public int edgePadding;
    public ItemSelector dragCallback;
    public SwipeTouchListener swipeHelper;
    public boolean multiSelect;
    public boolean isBusy;
    public int sortMode;
    public boolean loadOnScroll;
    public WeakReference selectListenerRef;
    public WeakReference removeListenerRef;
    public WeakReference pickerListenerRef;
    public WeakReference selectionListenerRef;
    /**
     * The builder sets 1 for linear and 2 for grid; any other value makes computeImageSize return
     * -1 by -1.
     */
    public int layoutType;
    public int orientation;
    /**
     * Kept so that the next setItems call can detach this helper before it attaches a new one.
     */
    private ItemTouchHelper touchHelper;
    private ScrollStateListener scrollListener;

    public ImageTextRecycler() {
        draggable = false;
        hasRatio = false;
        itemSpacing = 0;
        edgePadding = 0;
        isBusy = false;
        selectListenerRef = null;
        removeListenerRef = null;
        pickerListenerRef = null;
        selectionListenerRef = null;
    }

    /**
     * Passes true so that the presenter listener is notified, which can open a more-apps link;
     * selectItemSilently is the path without that step.
     */
    @Override
    public final void onItemChecked(int position, boolean select) {
        this.selectItem(position, select, true);
    }

    /**
     * Does nothing once the context has been collected. Each call builds a fresh adapter and
     * replaces the touch and scroll listeners of the previous call on the same view.
     */
    public final void setItems(ArrayList itemsList) {
        Reference contextRef = this.contextRef;
        if (contextRef.get() != null) {
            this.items = itemsList;
            Context context = (Context) contextRef.get();
            GalleryAdapter adapter = new GalleryAdapter();
            adapter.hostRef = null;
            if (context == null) {
                throw new RuntimeException("Context should not be null");
            }
            new WeakReference<>(context);
            adapter.hostRef = new WeakReference<>(this);
            this.adapter = adapter;
            CarouselView recyclerView = this.recyclerView;
            recyclerView.setAdapter(adapter);
            if (touchHelper != null) {
                touchHelper.attachToRecyclerView(null);
            }
            if (swipeHelper != null) {
                recyclerView.removeOnItemTouchListener(swipeHelper);
            }
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            // Draggable wins over drag selection: with it set, only the ItemTouchHelper is
            // attached, whatever the mode.
            if (this.draggable) {
                SwipeCallback swipeCallback = new SwipeCallback(this.adapter);
                touchHelper = new ItemTouchHelper(swipeCallback);
                touchHelper.attachToRecyclerView(recyclerView);
            } else if (this.mode != 1) {
                // drag over items to select several at once
                DispatchCallback callback = new DispatchCallback(this, 25);
                ItemSelector selector = new ItemSelector();
                selector.listener = callback;
                selector.state = 1;
                dragCallback = selector;
                // Gives 0 for the linear layout with orientation 1 and 1 for every other case,
                // including any grid.
                int scrollOrientation = layoutType == 1 && this.orientation == 1 ? 0 : 1;
                SwipeTouchListener swiper = new SwipeTouchListener();
                swiper.scrollRunnable = new DispatchRunnable(swiper, 12);
                // The edge region is 56 dp in pixels, based on the system display density: 168 px
                // at density 3.0.
                swiper.edgeSize = (int) (Resources.getSystem().getDisplayMetrics().density * 56.0F);
                swiper.hasStartRegion = true;
                swiper.hasStartRegionVertical = true;
                swiper.hasEndRegionVertical = true;
                swiper.hasEndRegion = true;
                // reset runs while orientation is 1; the computed axis is applied only
                // afterwards.
                swiper.orientation = 1;
                swiper.reset();
                swiper.orientation = scrollOrientation;
                swiper.selector = dragCallback;
                swipeHelper = swiper;
                recyclerView.addOnItemTouchListener(swiper);
            }

            scrollListener = new ScrollStateListener(this);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Looks items up by ItemData.id, not by list position; returns the first match, or null when
     * the list is unset or holds no such id.
     */
    public final ItemData getItem(int index) {
        if (items == null) {
            Log.e("ImageTextRecycler", "imageTextDataModelArrayList is null");
            return null;
        } else {
            Iterator<ItemData> imageTextDataModelIterator = items.iterator();
            ItemData imageTextDataModel;
            do {
                boolean hasNext = imageTextDataModelIterator.hasNext();
                // Reset before each test, so an exhausted iterator leaves null rather than the
                // last item examined.
                imageTextDataModel = null;
                if (!hasNext) {
                    break;
                }

                imageTextDataModel = imageTextDataModelIterator.next();
            } while (imageTextDataModel.id != index);

            return imageTextDataModel;
        }
    }

    /**
     * Returns -1 for any side that no rule sets: a linear layout without scaleFactor or
     * aspectRatio, a grid without aspectRatio, or any other layoutType.
     */
    public final ItemSize computeImageSize() {
        int cWidth = containerWidth;
        int cHeight = containerHeight;
        int width = -1;
        int height = -1;
        if (layoutType == 1) {
            if (scaleFactor != null) {
                // Orientation 1 derives the width: a 1000 x 400 container with scaleFactor 2.5
                // gives 400 x 400.
                if (orientation == 1) {
                    width = (int) ((float) cWidth / scaleFactor);
                    height = cHeight;
                } else {
                    width = cWidth;
                    height = (int) ((float) cHeight / scaleFactor);
                }
            } else if (aspectRatio != null) {
                // With aspectRatio 16:9 and a container height of 450, the width is 450 * 16 / 9 =
                // 800.
                if (orientation == 1) {
                    height = cHeight;
                    width = (int) (height * aspectRatio.width / aspectRatio.height);
                } else {
                    width = cWidth;
                    height = (int) ((float) (width * aspectRatio.height) / aspectRatio.width);
                }
            }
        } else if (layoutType == 2 && aspectRatio != null) {
            width = (int) ((float) cWidth / scaleFactor);
            height = (int) ((float) (width * aspectRatio.height) / aspectRatio.width);
        }
        return new ItemSize(width, height);
    }

    /**
     * index is an item id. The loop does not stop at a match, so in mode 1 every other item is
     * cleared and rebound, and with duplicate ids the last match wins.
     */
    public final void selectItem(int index, boolean select, boolean listener) {
        int adapterPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((ItemData) items.get(i)).id == index) {
                Log.i("Size", items.size() + " , " + i + " , " + index);
                adapterPosition = i;
            } else if (mode == 1) {
                ((ItemData) items.get(i)).selected = false;
                adapter.notifyItemChanged(i);
            }
        }

        // If no id matches, nothing is marked, although mode 1 has already cleared and rebound
        // every item.
        if (adapterPosition != -1) {
            ((ItemData) items.get(adapterPosition)).selected = select;
            adapter.notifyItemChanged(adapterPosition);
        }

        if (listener) {
            Reference listenerRef = this.listenerRef;
            // If the presenter listener has been collected, the callback is skipped without any
            // error.
            if (listenerRef.get() != null) {
                ImageTextRecyclerPresenterListener presenterListener = (ImageTextRecyclerPresenterListener) listenerRef.get();
                // kind picks the target. Kinds 0 to 3 served the media picker, which is not part
                // of this build (see src/unbuilt); any other kind opens a more-apps link.
                switch (presenterListener.kind) {
                    default: {
                        // The target is cast to MoreAppsPanel; the link opens only while the ad
                        // and its context are still reachable and its appList is set.
                        MoreAppsPanel holder = (MoreAppsPanel) presenterListener.target;
                        Reference adRef = holder.adRef;
                        if (adRef != null && adRef.get() != null) {
                            InHouseMoreAppsAd moreAppsAd = (InHouseMoreAppsAd) holder.adRef.get();
                            Reference adContextRef = moreAppsAd.contextRef;
                            if (adContextRef != null && adContextRef.get() != null) {
                                ArrayList appList = moreAppsAd.appList;
                                if (appList != null) {
                                    // This is a linear search by AppEntry.id; a missing id
                                    // leaves moreAppItem null.
                                    Iterator iterator = appList.iterator();
                                    AppEntry moreAppItem;
                                    do {
                                        if (!iterator.hasNext()) {
                                            moreAppItem = null;
                                            break;
                                        }

                                        moreAppItem = (AppEntry) iterator.next();
                                    } while (moreAppItem.id != index);

                                    if (moreAppItem == null) {
                                        break;
                                    }

                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from the ad's
                                    // context even when that context is not an Activity.
                                    Intent openAppIntent = new Intent("android.intent.action.VIEW");
                                    openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    openAppIntent.setData(Uri.parse(moreAppItem.url));
                                    ((Context) adContextRef.get()).startActivity(openAppIntent);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows a message dialog on the picker view only while the picker listener and its
     * controller's view and context are all reachable; otherwise it does nothing.
     */
    public final void showTitle() {
        Reference pickerListenerRef = this.pickerListenerRef;
        if (pickerListenerRef != null && pickerListenerRef.get() != null) {
            MediaPickerController controller = ((PermissionHelper) pickerListenerRef.get()).controller;
            if (controller.viewRef.get() != null && controller.contextRef.get() != null) {
                MediaPickerView view = (MediaPickerView) controller.viewRef.get();
                String message = ((Context) controller.contextRef.get()).getString(2131820895);
                view.showMessageDialog(message);
            }
        }
    }

    /**
     * Selects without calling the presenter listener.
     */
    public final void selectItemSilently(int index) {
        // In mode 1 this still clears every other item, as every selectItem call does.
        selectItem(index, true, false);
    }

    /**
     * Takes a list position, unlike the id-based methods; a position outside the list makes
     * ArrayList throw IndexOutOfBoundsException. After removal the whole adapter is rebound.
     */
    public final void removeItem(int positionClicked) {
        ItemData item3 = (ItemData) items.get(positionClicked);
        Log.i("position remove", "" + positionClicked);
        items.remove(positionClicked);
        adapter.notifyDataSetChanged();
    }

    /**
     * position is compared with ItemData.id and is not used as an index; no match does nothing,
     * and the presenter listener is never called.
     */
    public final void deselectItem(int position) {
        int adapterPosition = -1;
        for (int i = 0; i < items.size(); ++i) {
            if (((ItemData) items.get(i)).id == position) {
                adapterPosition = i;
            }
        }

        if (adapterPosition != -1) {
            ((ItemData) items.get(adapterPosition)).selected = false;
            adapter.notifyItemChanged(adapterPosition);
        }
    }

    /**
     * A non-null uri matches by ItemData.uri equality and ignores positionClicked; a null uri
     * matches positionClicked against the ids. The list position found goes to removeItem, and no
     * match removes nothing.
     */
    public final void removeItemFor(Uri uri, int positionClicked) {
        int adapterPosition = -1;
        for (int i = 0; i < items.size(); ++i) {
            if (uri != null ? ((ItemData) items.get(i)).uri.equals(uri) : ((ItemData) items.get(i)).id == positionClicked) {
                adapterPosition = i;
            }
        }

        if (adapterPosition != -1) {
            removeItem(adapterPosition);
        }
    }
}
