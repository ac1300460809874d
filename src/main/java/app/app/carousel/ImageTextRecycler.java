package app.carousel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;

import callbacks.DispatchCallback;
import app.listeners.DispatchRunnable;

import com.fennotro.mediapicker.media_activity.MainPickerActivity;

import app.swipe.ItemSelector;
import app.swipe.SwipeCallback;
import app.swipe.SwipeTouchListener;

import app.gallery.BucketLoadTask;
import gallery.ImageTextRecyclerPresenterListener;
import gallery.ItemPickerListener;
import gallery.ItemSelectListener;
import app.gallery.LoadFoldersTask;
import app.gallery.PickerController;
import app.gallery.PickerLayout;

import imagetext.ItemLongClickListener;
import imagetext.ItemSelectionListener;
import imagetext.ItemTapListener;
import app.imagepicker.view.OnItemCheckedListener;
import app.imagepicker.view.ViewConfig;

import app.ads.InHouseMoreAppsAd;

import interstitial.InterstitialAdHolder;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import model.ItemData;

import moreapps.MoreAppItem;

import pickerhost.MediaPickerController;
import pickerhost.MediaPickerView;
import pickerhost.PermissionHelper;

/**
 * Presenter behind one carousel. Most methods match items by ItemData.id, while removeItem takes a
 * list position. The context and listeners are held only weakly.
 */
public final class ImageTextRecycler implements CarouselOwner, OnItemCheckedListener, ItemTapListener, ItemLongClickListener, ItemSelectionListener {
    public int mode;
    public WeakReference contextRef;
    public WeakReference listenerRef;
    public CarouselView recyclerView;
    public GalleryAdapter adapter;
    public ArrayList items;
    public ViewConfig config;
    public boolean draggable;
    public int containerWidth;
    public int containerHeight;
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
    public int layoutType;
    public int orientation;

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

    @Override
    public final void onItemChecked(int position, boolean select) {
        this.selectItem(position, select, true);
    }

    /**
     * Does nothing once the context has been collected. Each call builds a fresh adapter and
     * attaches new touch and scroll listeners to the same view.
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
            // Draggable lists get swipe and move handling. Otherwise only multi-selection (any
            // mode other than 1) gets drag-to-select, and single selection gets neither.
            if (this.draggable) {
                SwipeCallback swipeCallback = new SwipeCallback(this.adapter);
                new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
            } else if (this.mode != 1) {
                // drag over items to select several at once
                DispatchCallback callback = new DispatchCallback(this, 25);
                ItemSelector selector = new ItemSelector();
                selector.listener = callback;
                selector.state = 1;
                dragCallback = selector;
                // This is 0 only for a linear list with orientation 1, otherwise 1. It is handed
                // to the touch listener as its scroll axis.
                int scrollOrientation = layoutType == 1 && this.orientation == 1 ? 0 : 1;
                SwipeTouchListener swiper = new SwipeTouchListener();
                swiper.scrollRunnable = new DispatchRunnable(swiper, 12);
                // The edge band is 56 dp taken from the system display metrics; a density of 3.0
                // gives 168 px.
                swiper.edgeSize = (int) (Resources.getSystem().getDisplayMetrics().density * 56.0F);
                swiper.hasStartRegion = true;
                swiper.hasTopRegion = true;
                swiper.hasBottomRegion = true;
                swiper.hasEndRegion = true;
                // resetAutoScroll runs while orientation is 1; the computed axis is applied only
                // afterwards.
                swiper.orientation = 1;
                swiper.resetAutoScroll();
                swiper.orientation = scrollOrientation;
                swiper.selector = dragCallback;
                swipeHelper = swiper;
                recyclerView.addOnItemTouchListener(swiper);
            }

            recyclerView.addOnScrollListener(new ScrollStateListener(this));
        }
    }

    /**
     * Looks up by ItemData.id, not position. Returns the first match, or null when the list is
     * unset or no id matches.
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
     * Returns -1 for any side it cannot derive. In a linear list with orientation 1, scaleFactor
     * 2.5 in a 1000x400 container gives 400x400. With a 16:9 aspectRatio instead, height is 400
     * and width is 400 * 16 / 9 = 711.
     */
    public final ItemSize computeImageSize() {
        int cWidth = containerWidth;
        int cHeight = containerHeight;
        int width = -1;
        int height = -1;
        if (layoutType == 1) {
            if (scaleFactor != null) {
                if (orientation == 1) {
                    width = (int) ((float) cWidth / scaleFactor);
                    height = cHeight;
                } else {
                    width = cWidth;
                    height = (int) ((float) cHeight / scaleFactor);
                }
            } else if (aspectRatio != null) {
                if (orientation == 1) {
                    height = cHeight;
                    width = (int) (height * aspectRatio.width / aspectRatio.height);
                } else {
                    width = cWidth;
                    height = (int) ((float) (width * aspectRatio.height) / aspectRatio.width);
                }
            }
        } else if (layoutType == 2 && aspectRatio != null) {
            // In a grid, scaleFactor is the span count: a 900 px width with 3 spans and a 4:3
            // ratio gives 300x225. Without an aspectRatio, both sides stay -1.
            width = (int) ((float) cWidth / scaleFactor);
            height = (int) ((float) (width * aspectRatio.height) / aspectRatio.width);
        }
        return new ItemSize(width, height);
    }

    /**
     * index is an item id, and select is applied to that item. In single mode (1), every other
     * item is cleared and redrawn. If no id matches, the item itself is skipped but the presenter
     * listener still runs. Passing listener as false skips only the presenter listener.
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

        if (adapterPosition != -1) {
            ((ItemData) items.get(adapterPosition)).selected = select;
            // The selection listener is told even when the item is being deselected.
            notifySelectionChanged(index);
            adapter.notifyItemChanged(adapterPosition);
        }

        if (listener) {
            Reference listenerRef = this.listenerRef;
            if (listenerRef.get() != null) {
                ImageTextRecyclerPresenterListener presenterListener = (ImageTextRecyclerPresenterListener) listenerRef.get();
                // kind picks the target: 0 opens a folder, 1 and 2 only hide the panel, 3 applies
                // a sort choice, and anything else opens a more-apps link.
                switch (presenterListener.kind) {
                    case 0: {
                        PickerController presenter = (PickerController) presenterListener.target;
                        presenter.pickerView.hideSelectedPanel();
                        if (presenter.pickerView != null) {
                            // The folder id is kept in headerTextColor; case 3 reloads media only
                            // once it is set.
                            presenter.headerTextColor = index;
                            ImageTextBuilder headerStyle = presenter.headerStyle;
                            headerStyle.clickListener = presenter.tapListener;
                            headerStyle.selectListener = presenter.clickListener;
                            headerStyle.selectionMode = presenter.selectMode;
                            headerStyle.showAnimation = presenter.showBottomBar;
                            if (presenter.mediaType == 2) {
                                Bitmap bitmapHeader = BitmapFactory.decodeResource(((Context) presenter.contextRef.get()).getResources(),
                                        2131231085);
                                ImageTextBuilder style = presenter.headerStyle;
                                style.headerImage = bitmapHeader;
                                style.headerWidth = -1;
                                style.headerHeight = -1;
                                style.headerRadius = 13;
                                style.headerAlpha = 0.5f;
                            }
                            // A new album carousel is built from headerStyle on every folder pick
                            // and appended to the container.
                            ImageTextRecycler albumAdapter = presenter.albumAdapter = presenter.headerStyle.build();
                            View pickerView = presenter.pickerView;
                            CarouselView carouselView = albumAdapter.recyclerView;
                            ((LinearLayout) pickerView.findViewById(2131296724)).addView(carouselView);
                            presenter.displayMode = 2;
                            presenter.resetPanels();
                            // The saved media sort id is marked before loading. The folder entry
                            // is cleared afterwards so it does not stay checked.
                            presenter.selectedListAdapter.selectItemSilently(presenter.prefs.getInt("mediaSortingById", 0));
                            (presenter.loadTask = new BucketLoadTask(presenter)).execute(new Integer[]{index});
                            presenter.galleryAdapter.deselectItem(index);
                        }
                        break;
                    }
                    case 1:
                        ((PickerController) presenterListener.target).pickerView.hideSelectedPanel();
                        break;
                    case 2:
                        ((PickerController) presenterListener.target).pickerView.hideSelectedPanel();
                        break;
                    case 3: {
                        PickerController controller = (PickerController) presenterListener.target;
                        controller.pickerView.hideSelectedPanel();
                        controller.resetPanels();
                        controller.selectedListAdapter.selectItemSilently(index);
                        int displayMode = controller.displayMode;
                        PickerLayout pickerView = controller.pickerView;
                        SharedPreferences preferences = controller.prefs;
                        SharedPreferences.Editor editor = controller.prefsEditor;
                        // displayMode 1 sorts folders, and any other mode sorts media. Either
                        // reload runs only when the chosen id differs from the stored one.
                        if (displayMode == 1) {
                            if (index != preferences.getInt("folderSortingById", 0)) {
                                editor.putInt("folderSortingById", index);
                                editor.apply();
                                pickerView.showProgress();
                                controller.folderItems.clear();
                                controller.galleryAdapter.adapter.notifyDataSetChanged();
                                (controller.loader = new LoadFoldersTask(controller)).execute(new Void[0]);
                            }
                            break;
                        }
                        if (controller.headerTextColor != null && index != preferences.getInt("mediaSortingById", 0)) {
                            editor.putInt("mediaSortingById", index);
                            editor.apply();
                            pickerView.showProgress();
                            controller.pendingItems.clear();
                            controller.albumAdapter.adapter.notifyDataSetChanged();
                            (controller.loadTask = new BucketLoadTask(controller)).execute(new Integer[]{controller.headerTextColor});
                        }
                        break;
                    }
                    default: {
                        InterstitialAdHolder holder = (InterstitialAdHolder) presenterListener.target;
                        Reference adRef = holder.adRef;
                        if (adRef != null && adRef.get() != null) {
                            InHouseMoreAppsAd moreAppsAd = (InHouseMoreAppsAd) holder.adRef.get();
                            Reference adContextRef = moreAppsAd.contextRef;
                            if (adContextRef != null && adContextRef.get() != null) {
                                ArrayList appList = moreAppsAd.appList;
                                if (appList != null) {
                                    // This is a linear search by MoreAppItem.id; a missing id
                                    // leaves moreAppItem null.
                                    Iterator iterator = appList.iterator();
                                    MoreAppItem moreAppItem;
                                    do {
                                        if (!iterator.hasNext()) {
                                            moreAppItem = null;
                                            break;
                                        }

                                        moreAppItem = (MoreAppItem) iterator.next();
                                    } while (moreAppItem.id != index);

                                    Intent openAppIntent = new Intent("android.intent.action.VIEW");
                                    openAppIntent.addFlags(268435456);
                                    openAppIntent.setData(Uri.parse(moreAppItem != null ? moreAppItem.url : null));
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
     * Shows the message dialog only while the picker listener, its view and its context are all
     * still reachable.
     */
    public final void showTitle() {
        Reference pickerListenerRef = this.pickerListenerRef;
        if (pickerListenerRef != null && pickerListenerRef.get() != null) {
            MediaPickerController controller = ((PermissionHelper) pickerListenerRef.get()).controller;
            if (controller.viewRef.get() != null && controller.contextRef.get() != null) {
                MediaPickerView view = (MediaPickerView) controller.viewRef.get();
                String message = ((Context) controller.contextRef.get()).getString(2131820895);
                ((MainPickerActivity) view).showMessageDialog(message);
            }
        }
    }

    /**
     * positionClicked is an item id. Kind 0 comes from the album list. Any other kind comes from
     * the selected list and is mapped to the album item with the same URI.
     */
    public final void notifySelectionChanged(int positionClicked) {
        Reference selectionListenerRef = this.selectionListenerRef;
        if (selectionListenerRef != null && selectionListenerRef.get() != null) {
            ItemSelectListener listener = (ItemSelectListener) selectionListenerRef.get();
            switch (listener.kind) {
                case 0: {
                    PickerController controller = listener.controller;
                    controller.pickerView.hideSelectedPanel();
                    ItemData item = controller.albumAdapter.getItem(positionClicked);
                    // Single selection acts only when the item is now selected; multi-selection
                    // toggles either way.
                    if (controller.selectMode == 1) {
                        if (item != null && item.selected) {
                            PickerController.selectSingle(controller, positionClicked);
                        }
                        break;
                    }
                    PickerController.toggleSelection(controller, positionClicked);
                    break;
                }
                default: {
                    PickerController controller = listener.controller;
                    controller.pickerView.hideSelectedPanel();
                    ImageTextRecycler selected = controller.selectedAdapter;
                    if (selected != null) {
                        ItemData item = selected.getItem(positionClicked);
                        if (item != null) {
                            ImageTextRecycler folder = controller.albumAdapter;
                            if (folder != null) {
                                Uri uri = item.uri;
                                ItemData match = null;
                                for (int i = 0; i < folder.items.size(); ++i) {
                                    if (((ItemData) folder.items.get(i)).uri.equals(uri)) {
                                        match = (ItemData) folder.items.get(i);
                                        break;
                                    }
                                }
                                if (match != null) {
                                    int id = match.id;
                                    if (controller.selectMode == 1) {
                                        if (match.selected) {
                                            PickerController.selectSingle(controller, id);
                                        }
                                    } else {
                                        PickerController.toggleSelection(controller, id);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Selects without calling the presenter listener; the selection listener is still notified.
     */
    public final void selectItemSilently(int index) {
        selectItem(index, true, false);
    }

    /**
     * positionClicked is a list index, not an id, and the whole list is redrawn.
     */
    public final void removeItem(int positionClicked) {
        ItemData item3 = (ItemData) items.get(positionClicked);
        Log.i("position remove", "" + positionClicked);
        items.remove(positionClicked);
        adapter.notifyDataSetChanged();
        Reference removeListenerRef = this.removeListenerRef;
        if (removeListenerRef != null && removeListenerRef.get() != null) {
            PickerController pickerController = ((ItemPickerListener) removeListenerRef.get()).controller;
            pickerController.pickerView.hideSelectedPanel();
            ImageTextRecycler folder = pickerController.albumAdapter;
            if (folder != null) {
                Uri uri = item3.uri;
                // If the URI is also in the album list, the last album entry with that URI is
                // cleared. The method then returns without touching selectedItems.
                for (int i = 0; i < folder.items.size(); ++i) {
                    if (((ItemData) folder.items.get(i)).uri.equals(uri)) {
                        ImageTextRecycler selectedItemView = pickerController.albumAdapter;
                        Uri removedUri = item3.uri;
                        int id = -1;
                        for (int j = 0; j < selectedItemView.items.size(); ++j) {
                            if (((ItemData) selectedItemView.items.get(j)).uri.equals(removedUri)) {
                                id = j;
                            }
                        }
                        if (id != -1) {
                            ((ItemData) selectedItemView.items.get(id)).selected = false;
                            selectedItemView.notifySelectionChanged(((ItemData) selectedItemView.items.get(id)).id);
                            selectedItemView.adapter.notifyItemChanged(id);
                        }
                        return;
                    }
                }
            }
            // Only when the URI is not in the album list, or there is no album list, is it dropped
            // from selectedItems and the panel refreshed.
            ArrayList arrayList = pickerController.selectedItems;
            if (arrayList.contains(item3.uri)) {
                arrayList.remove(item3.uri);
                pickerController.updateSelectionPanel();
            }
        }
    }

    /**
     * position is an item id. The last matching item is cleared and redrawn, and no listener is
     * told.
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
     * A non-null uri matches by URI; otherwise positionClicked is compared with ids. The last
     * match is removed by its list index.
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
