/*
 * Holds the media picker's configuration, its adapters and the current selection as public fields
 * that the picker's listeners read and write directly. The picker shows one of two modes held in
 * displayMode: 1 for the folder list and 2 for a folder's media grid. In grid mode,
 * toggleItemSelection keeps the Uri list selectedItems in step with the grid's checked items and
 * with the selected-items panel, enforces maxSelection, and then calls updateSelectionPanel, which
 * refreshes the count badge and the preview bar. resetPicker handles back navigation: it drops
 * from mode 2 to mode 1, or from mode 1 hands the back press to the host activity.
 * applyImageOptions copies builder options into an ImageTextBuilder and, like updateHeaderText,
 * needs contextRef to still hold a Context.
 */
package app.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotro.mediapicker.R;
import com.fennotro.mediapicker.media_activity.MainPickerActivity;

import app.carousel.ImageTextBuilder;
import app.carousel.ImageTextRecycler;
import app.carousel.ItemSize;
import app.core.MediaPickerController;
import app.core.PickerListener;
import app.imagepicker.view.OnItemCheckedListener;
import app.items.ItemData;
import app.util.ScrollRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Controller of the media picker UI backed by {@link PickerLayout}.
 *
 * <p>Holds the picker configuration, its adapters and the current selection.
 * It shows either the folder list ({@code displayMode == 1}) or the media
 * grid of a folder ({@code displayMode == 2}).
 */
public final class PickerController implements OnItemCheckedListener {

    // -----------------------------------------------------------------------
    // State
    // -----------------------------------------------------------------------

    public WeakReference<Context> contextRef;
    /**
     * Every shown use checks both the reference and its referent for null before calling the host
     * controller.
     */
    public WeakReference<MediaPickerController> listenerRef;
    /**
     * Read in resetPicker for the stored "folderSortingById" value.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public String[] allowedTypes;

    /**
     * resetPicker is the only shown code that changes it, and only from 2 to 1.
     */
    public int displayMode; // 1 = folder list, 2 = media grid
    public int sortOrder;
    public int requestCode, viewStyle;

    public Typeface headerFont;
    public Integer headerTextColor;
    public int selectionType;
    /**
     * PickClickListener reads this flag: false finishes the host activity with no URI list, true
     * starts the external ACTION_PICK intent.
     */
    public boolean useExternalPicker;
    public int mediaType;
    /**
     * Written by PickClickListener, which ignores taps within 1000 ms of this elapsedRealtime
     * value.
     */
    public long lastClickTime;

    // Configurable UI flags
    public int countStyle;
    /**
     * showSelectedPanel controls whether item_panel is ever shown or hidden; showFooter keeps
     * list_header_image visible when resetPicker leaves grid mode.
     */
    public boolean showBottomBar, showSelectedPanel,
            showFolderList, showFooter;
    /**
     * A maxSelection of -1 disables the cap in toggleItemSelection and drops the "/max" part of
     * the count badge; a selectMode of 1 turns off EXTRA_ALLOW_MULTIPLE for the external picker.
     */
    public int maxSelection, selectMode, gridColumns;

    // -----------------------------------------------------------------------
    // Adapters
    // -----------------------------------------------------------------------

    public ImageTextRecycler galleryAdapter;
    /**
     * Adapter of the media grid. The static selection helpers dereference it without a check, so
     * they must only run while a folder is open; resetPicker nulls it.
     */
    public ImageTextRecycler albumAdapter;
    /**
     * Adapter of the selected-items panel. It may be null, and each use checks for that first.
     */
    public ImageTextRecycler selectedAdapter; // selected-items panel
    /**
     * resetPicker and unselectAll act on this adapter's selection.
     */
    public ImageTextRecycler selectedListAdapter;

    // -----------------------------------------------------------------------
    // Data
    // -----------------------------------------------------------------------

    public ArrayList videos;
    public ArrayList images;
    public ArrayList albums;
    public ArrayList pendingItems;
    /**
     * toggleItemSelection adds a Uri only if it is not already present, so the list holds no
     * duplicates.
     */
    public ArrayList<Uri> selectedItems;

    // -----------------------------------------------------------------------
    // Builders
    // -----------------------------------------------------------------------

    public ImageTextBuilder itemStyle;
    public ImageTextBuilder headerStyle;
    public ImageTextBuilder footerStyle;
    public ImageTextBuilder emptyStyle;

    // -----------------------------------------------------------------------
    // Root view
    // -----------------------------------------------------------------------

    public PickerLayout pickerView;

    // -----------------------------------------------------------------------
    // Controls and handlers
    // -----------------------------------------------------------------------

    public PickerButton headerButton;
    public PickerButton doneButton;
    public PickerTapHandler tapListener;
    public PickerItemHandler clickListener;
    public PickerItemHandler selectListener;
    public PickerButton footerButton;
    public PickerButton cancelButton;
    public PickerResultHandler resultHandler;

    // -----------------------------------------------------------------------
    // Background tasks
    // -----------------------------------------------------------------------

    public LoadFoldersTask loader;
    /**
     * loader is cancelled when leaving the folder list, and loadTask when leaving the grid.
     */
    public BucketLoadTask loadTask;

    // -----------------------------------------------------------------------
    // OnItemCheckedListener
    // -----------------------------------------------------------------------

    /**
     * Hides the selected-items panel and passes the current selection to the
     * host listener.
     */
    @Override
    public void onItemChecked(int adapterIndex, boolean selected) {
        // The panel is collapsed before the listener is called, so the listener sees the picker in
        // its collapsed state.
        pickerView.hideSelectedPanel();
        if (listenerRef != null && listenerRef.get() != null) {
            // The listener receives the live list, not a copy.
            listenerRef.get().onSelectionChanged(selectedItems);
        }
    }

    // -----------------------------------------------------------------------
    // Helpers called from the listeners
    // -----------------------------------------------------------------------

    /**
     * Updates the header text with the image or video string for the current
     * {@link #mediaType}.
     */
    public void updateHeaderText() {
        String text;

        // Builds "<choose> <image>" or "<choose> <video>" from the string resources. The
        // contextRef referent is not null-checked, so a collected Context ends in a
        // NullPointerException here.
        if (mediaType == 1) {
            String choose = contextRef.get().getResources().getString(R.string.choose);
            String image  = contextRef.get().getResources().getString(R.string.image);
            text = choose + " " + image;
        } else {
            String choose = contextRef.get().getResources().getString(R.string.choose);
            String video  = contextRef.get().getResources().getString(R.string.video);
            text = choose + " " + video;
        }

        TextView tv = pickerView.findViewById(R.id.header2_label);
        tv.setText(text);
    }

    /**
     * Shows or hides the bottom selection-preview panel depending on whether
     * any items are currently selected.
     */
    public void updateSelectionPanel() {
        // The badge is refreshed before the visibility checks, including when the selection is
        // empty.
        updateCountText(selectedItems);

        // picker_view, the bar that setUpSelectedItemDoneButton adds to, is shown only while at
        // least one item is selected. item_panel is only changed when showSelectedPanel is set;
        // otherwise its visibility is left as it is.
        if (selectedItems.size() > 0) {
            pickerView.findViewById(R.id.picker_view).setVisibility(View.VISIBLE);

            if (showSelectedPanel) {
                pickerView.findViewById(R.id.item_panel).setVisibility(View.VISIBLE);
            }
        } else {
            pickerView.findViewById(R.id.picker_view).setVisibility(View.GONE);

            if (showSelectedPanel) {
                pickerView.findViewById(R.id.item_panel).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the numeric badge that shows how many items are selected.
     *
     * @param selected the current selection list
     */
    public void updateCountText(ArrayList<Uri> selected) {
        // With 3 items selected, countStyle 2 gives "(3)". Style 3 with maxSelection 10 gives
        // "(3/10)", and style 3 with -1 gives "(3)". Any other style leaves the label unchanged.
        if (countStyle == 2) {
            // Plain "(N)" format
            String text = "(" + selected.size() + ")";
            TextView tv = pickerView.findViewById(R.id.count_header_label);
            tv.setText(text);

        } else if (countStyle == 3) {
            if (maxSelection != -1) {
                String text = "(" + selected.size() + "/" + maxSelection + ")";
                TextView tv = pickerView.findViewById(R.id.count_header_label);
                tv.setText(text);
            } else {
                String text = "(" + selected.size() + ")";
                TextView tv = pickerView.findViewById(R.id.count_header_label);
                tv.setText(text);
            }
        }
    }

    /**
     * Handles back navigation: from the media grid it returns to the folder
     * list, otherwise it cancels loading and hands the back press to the host
     * activity.
     */
    public void resetPicker() {
        // The panel is collapsed in both branches.
        pickerView.hideSelectedPanel();

        // Grid mode: the grid views are cleared, the header is restored, the load task is stopped,
        // and the folder list becomes current again.
        if (displayMode == 2) {
            updateCountText(selectedItems);
            pickerView.showProgress();

            pickerView.findViewById(R.id.list_view).setVisibility(View.GONE);

            // With showFooter set, the list header image keeps its current visibility.
            if (!showFooter) {
                pickerView.findViewById(R.id.list_header_image).setVisibility(View.GONE);
            }

            pickerView.findViewById(R.id.list_header2).setVisibility(View.VISIBLE);
            pickerView.findViewById(R.id.progress).setVisibility(View.GONE);

            updateHeaderText();

            ((LinearLayout) pickerView.findViewById(R.id.list_view)).removeAllViews();

            // A task that is pending or running is cancelled; a finished task is left alone.
            if (loadTask.getStatus() == AsyncTask.Status.PENDING) loadTask.cancel(true);
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING) loadTask.cancel(true);

            // Setting albumAdapter to null means any later grid-selection helper call would fail
            // until a folder is opened again.
            albumAdapter = null;
            displayMode = 1;

            // Existing folder-list selections are cleared first. The id stored under
            // "folderSortingById", or 0 when the key is absent, is then passed to selectItem.
            unselectAll();
            int selectMode = prefs.getInt("folderSortingById", 0);
            selectedListAdapter.selectItem(selectMode, true, false);

        } else {
            // Folder-list mode: the folder loader is stopped, and the back press goes to the host
            // view. That view is cast to MainPickerActivity, so it must be that activity.
            if (loader.getStatus() == AsyncTask.Status.PENDING) loader.cancel(true);
            if (loader.getStatus() == AsyncTask.Status.RUNNING) loader.cancel(true);

            if (listenerRef != null && listenerRef.get() != null) {
                MediaPickerController controller = listenerRef.get();
                if (controller.viewRef.get() != null) {
                    ((MainPickerActivity) controller.viewRef.get()).defaultBackPress();
                }
            }
        }
    }

    /**
     * Deselects every selected item of {@link #selectedListAdapter}.
     */
    public void unselectAll() {
        // A first pass gathers the selected entries, and a second pass deselects each one by its
        // id, so the deselect calls are kept apart from the scan over items.
        ArrayList<ItemData> selected = new ArrayList<>();

        for (int i = 0; i < selectedListAdapter.items.size(); i++) {
            if (((ItemData) selectedListAdapter.items.get(i)).selected) {
                selected.add((ItemData) selectedListAdapter.items.get(i));
            }
        }

        if (selected.size() > 0) {
            for (int i = 0; i < selected.size(); i++) {
                selectedListAdapter.deselectItem(selected.get(i).id);
            }
        }
    }

    /**
     * Passes the item at the given position to the host listener as a single
     * selection.
     *
     * @param i adapter index of the item
     */
    public static void notifySelectionChanged(final PickerController pc, final int i) {
        // Single-pick path: the grid item is unchecked, and the listener receives a one-element
        // list holding that item's Uri. The list is emptied again right after the call, so a
        // listener that keeps the reference sees it empty. A null item leaves the list empty and
        // sends no notification.
        if (pc.listenerRef != null && pc.listenerRef.get() != null) {
            pc.albumAdapter.deselectItem(i);

            ItemData item = pc.albumAdapter.getItem(i);
            pc.selectedItems.clear();

            if (item != null) {
                pc.selectedItems.add(item.uri);
                pc.listenerRef.get().onSelectionChanged(pc.selectedItems);
                pc.selectedItems.clear();
            }
        }
    }

    /**
     * Adds the item at {@code position} to the selection or removes it from
     * there, following its checked state, and reverts the change when the
     * selection grows past {@code maxSelection}.
     */
    public static void toggleItemSelection(final PickerController pc, final int position) {
        // A position with no item returns before anything changes, including the panel refresh.
        final ItemData data = pc.albumAdapter.getItem(position);
        if (data == null) return;

        final Uri path = data.uri;
        // The item's selected flag decides the direction: false removes its Uri, true adds it.
        final boolean select = data.selected;

        // Capture weak ref now — used in multiple branches below
        final WeakReference<MediaPickerController> lRef = pc.listenerRef;

        // Removal deletes the Uri and its panel entry. If the Uri is not in the list, nothing
        // changes.
        if (!select) {
            // ---- Removing from selection ----
            if (pc.selectedItems.size() > 0) {
                for (int i = 0; i < pc.selectedItems.size(); i++) {
                    if (pc.selectedItems.contains(path)) {
                        pc.selectedItems.remove(path);

                        if (pc.selectedAdapter != null) {
                            pc.selectedAdapter.removeItemFor(path, -1);
                        }

                        if (lRef != null && lRef.get() != null) {
                            MediaPickerController controller = lRef.get();
                        }
                    }
                }
            }

        } else {
            // ---- Adding to selection ----
            boolean exist = false;

            if (pc.selectedItems.size() > 0) {
                for (int i = 0; i < pc.selectedItems.size(); i++) {
                    if (pc.selectedItems.contains(path)) exist = true;
                }
            }

            // A new panel entry gets a fresh generated view id and this item's Uri. It is
            // appended, the adapter is notified, and a ScrollRunnable with the new item count is
            // posted to the panel's RecyclerView.
            if (!exist) {
                pc.selectedItems.add(path);

                if (pc.selectedAdapter != null) {
                    ItemData newItem = new ItemData(View.generateViewId());
                    newItem.uri = data.uri;
                    pc.selectedAdapter.items.add(newItem);
                    pc.selectedAdapter.adapter.notifyDataSetChanged();
                    pc.selectedAdapter.recyclerView.post(
                            new ScrollRunnable(pc.selectedAdapter, pc.selectedAdapter.items.size(), 2));
                    pc.selectedAdapter.selectItem(newItem.id, newItem.selected, false);
                }

                if (lRef != null && lRef.get() != null) {
                    MediaPickerController controller = lRef.get();
                }
            }
        }

        // ---- Enforce maxSelection cap ----
        if (pc.maxSelection != -1 && pc.selectedItems.size() > pc.maxSelection) {
            pc.albumAdapter.deselectItem(position);

            if (pc.selectedItems.size() > 0) {
                for (int i = 0; i < pc.selectedItems.size(); i++) {
                    if (pc.selectedItems.contains(path)) {
                        pc.selectedItems.remove(path);
                        if (pc.selectedAdapter != null) {
                            pc.selectedAdapter.removeItemFor(path, -1);
                        }
                        if (pc.listenerRef != null && pc.listenerRef.get() != null) {
                            MediaPickerController controller = pc.listenerRef.get();
                        }
                    }
                }
            }

            // Show max-limit message
            if (lRef != null && lRef.get() != null) {
                MediaPickerController controller = lRef.get();

                // The message joins three strings and ends with "."; the image or video wording
                // follows the host controller's mediaType, not this controller's.
                if (controller.viewRef.get() != null && controller.contextRef.get() != null) {
                    String message;
                    if (controller.mediaType == 1) {
                        message = ((Context) controller.contextRef.get()).getString(R.string.you_can_only_choose)
                                + " "
                                + ((Context) controller.contextRef.get()).getString(R.string.up_to_images)
                                + " "
                                + ((Context) controller.contextRef.get()).getString(R.string.you_can_only_choose_end)
                                + ".";
                    } else {
                        message = ((Context) controller.contextRef.get()).getString(R.string.you_can_only_choose)
                                + " "
                                + ((Context) controller.contextRef.get()).getString(R.string.up_to_videos)
                                + " "
                                + ((Context) controller.contextRef.get()).getString(R.string.you_can_only_choose_end)
                                + ".";
                    }
                    ((MainPickerActivity) controller.viewRef.get()).showMessageDialog(message);
                }

                // The swipe helper is deactivated and its scroll stopped: horizontally when
                // layoutType and orientation are both 1, vertically otherwise. This happens only
                // while the listener is still referenced.
                pc.albumAdapter.swipeHelper.active = false;
                if (pc.albumAdapter.layoutType == 1 && pc.albumAdapter.orientation == 1) {
                    pc.albumAdapter.swipeHelper.stopScrollHorizontal();
                } else {
                    pc.albumAdapter.swipeHelper.stopScrollVertical();
                }
            }
        }

        // Runs for every non-null item, so the badge and the preview bar always reflect the final
        // list, including after a revert at the cap.
        pc.updateSelectionPanel();
    }

    // -----------------------------------------------------------------------
    // Builder-application helper
    // -----------------------------------------------------------------------

    /**
     * Copies the options that are set on {@code src} into {@code target}.
     *
     * @param target the {@link ImageTextBuilder} to mutate
     * @param src    the {@link MediaPickerBuilder} to read from
     * @param isGrid {@code true} to use the alternative span options; this also
     *               skips the check-label and icon options
     */
    public void applyImageOptions(ImageTextBuilder target, MediaPickerBuilder src, boolean isGrid) {
        // Most options are copied only when non-null, so unset builder values keep the target's
        // defaults. The heightMin, heightMinSpacing, vertical padding and corner fields are
        // assigned unconditionally, so null values there overwrite the target.
        Boolean draggable = src.draggable;
        if (draggable != null) {
            target.draggable = draggable;
        }

        Boolean snap = src.snapEnabled;
        Integer size = src.widthPx;
        if (snap != null) target.snapEnabled = snap;
        if (size != null) target.desiredWidthPx = size;

        Integer cellSize = src.heightPx;
        if (cellSize != null) target.desiredHeightPx = cellSize;

        Integer margin = src.marginPx;
        if (margin != null) target.marginPx = margin;

        // The primary or alternative span option is chosen by isGrid. A span puts the target in
        // layoutMode 2 with that spanCount, plus the matching aspect ratio when one is given.
        if (!isGrid) {
            Integer gridSize = src.gridSpan;
            if (gridSize != null) {
                int spanValue = gridSize;
                ItemSize ratio = src.aspectRatio;
                target.layoutMode = 2;
                target.spanCount = spanValue;
                if (ratio != null) target.aspectRatio = ratio;
            }
        } else {
            Integer gridSize = src.gridSpanAlt;
            if (gridSize != null) {
                int spanValue = gridSize;
                ItemSize ratio = src.aspectRatioAlt;
                target.layoutMode = 2;
                target.spanCount = spanValue;
                if (ratio != null) target.aspectRatio = ratio;
            }
        }

        // A non-zero orientation runs after the span step and switches layoutMode to 1. For
        // example, gridSpan 3 with orientation 1 ends in mode 1 with spanCount still 3. scaleRatio
        // takes precedence over aspectRatioFallback.
        int orient = src.orientation;
        if (orient != 0) {
            Float ratio = src.scaleRatio;
            ItemSize fallback = src.aspectRatioFallback;
            target.layoutMode = 1;
            target.orientation = orient;
            if (ratio != null) {
                target.scaleRatio = ratio;
            } else if (fallback != null) {
                target.aspectRatio = fallback;
            }
        }

        // The alternative setup gets 2 more than the given width, so 1080 becomes 1082.
        Integer scrW = src.screenWidth;
        if (scrW != null) {
            if (!isGrid) {
                target.screenWidth = scrW;
            } else {
                target.screenWidth = scrW + 2;
            }
        }

        Integer scrH = src.screenHeight;
        if (scrH != null) target.screenHeight = scrH;

        String title = src.title;
        if (title != null) target.title = title;

        Boolean titleEnabled = src.titleEnabled;
        if (titleEnabled != null) target.titleEnabled = titleEnabled;

        Integer maxWidth = src.maxWidth;
        if (maxWidth != null) target.maxNumWidth = maxWidth;

        Integer maxHeight = src.maxHeight;
        if (maxHeight != null) target.maxNumHeight = maxHeight;

        Integer minWidth = src.minWidth;
        if (minWidth != null) target.minNumWidth = minWidth;

        Integer minHeight = src.minHeight;
        Integer minSpacing = src.radius;
        target.heightMin = minHeight;
        target.heightMinSpacing = minSpacing;

        Integer padding = src.padding;
        target.padVTop = padding;
        target.padVBottom = padding;

        Integer cornerTop = src.cornerTop;
        Integer cornerBottom = src.radius;
        Integer cornerOffset = src.cornerOffset;
        target.cornerTop = cornerTop;
        target.cornerBottom = cornerBottom;
        target.cornerOffset = cornerOffset;

        ImageView.ScaleType scaleType = src.scaleType;
        if (scaleType != null) target.scaleType = scaleType;

        Boolean fixedSize = src.fixedSize;
        // This can only turn fixedSize on; a false or null value leaves the target unchanged.
        if (fixedSize != null && fixedSize) target.fixedSize = true;

        // Check-label options are not applied to the alternative (grid) setup
        Boolean hasCheck = src.checkable;
        // The check-label options need checkable to be non-null, the primary setup, and both
        // subtitle and description to be non-null. Once these hold, the text color, size, style
        // and gravity are copied even when null.
        if (hasCheck != null && !isGrid) {
            String subtitle = src.subtitle;
            String description = src.description;
            if (subtitle != null && description != null) {
                Integer textColor = src.textColor;
                Integer textSize  = src.textSize;
                Integer textStyle = src.textStyle;
                Integer gravity   = src.textGravity;
                target.checkMode = hasCheck;
                target.checkLabel = subtitle;
                target.checkDescription = description;
                target.checkTextColor = textColor;
                target.checkTextSize = textSize;
                target.checkTextStyle = textStyle;
                target.checkTextGravity = gravity;
            }
        }

        Integer itemTopMargin = src.itemMarginTop;
        if (itemTopMargin != null) target.itemTopMargin = itemTopMargin;

        Integer iconSizeW   = src.iconWidth;
        // The icon options are applied only when all six values are non-null, and only for the
        // primary setup.
        if (iconSizeW != null) {
            Integer iconSizeH   = src.iconHeight;
            Integer iconRadius  = src.iconRadius;
            Bitmap  placeholder = src.placeholderImage;
            Integer badgeSizeW  = src.badgeWidth;
            Integer badgeSizeH  = src.badgeHeight;
            if (iconSizeH != null && iconRadius != null
                    && placeholder != null && badgeSizeW != null && badgeSizeH != null
                    && !isGrid) {
                target.iconWidth = iconSizeW;
                target.iconHeight = iconSizeH;
                target.iconRadius = iconRadius;
                target.placeholderImage = placeholder;
                target.badgeWidth = badgeSizeW;
                target.badgeHeight = badgeSizeH;
            }
        }

        String animName = src.itemAnimation;
        // The animation name is resolved as an "anim" resource in the app's package. It needs a
        // non-empty name and a non-zero imageStyle, and an identifier of 0 (not found) skips it.
        // contextRef must hold a Context here.
        if (animName != null && !animName.equals("") && src.imageStyle != 0) {
            Context ctx = contextRef.get();
            int resId = ctx.getResources()
                    .getIdentifier(src.itemAnimation, "anim", ctx.getPackageName());
            if (resId != 0) {
                Animation anim = AnimationUtils.loadAnimation(contextRef.get(), resId);
                if (anim != null) {
                    int style = src.imageStyle;
                    target.itemAnimation = anim;
                    target.itemAnimationStyle = style;
                }
            }
        }

        String emptyMsg = src.emptyMessage;
        if (emptyMsg != null) target.defaultEmptyText = emptyMsg;

        String caption = src.labelText;
        // The fade caption needs non-empty text and both a footer width and a footer height.
        if (caption != null && !caption.equals("")) {
            Integer capW = src.footerWidth;
            if (capW != null) {
                Integer capH = src.footerHeight;
                if (capH != null) {
                    String label = src.labelText;
                    target.imgFadeText = label;
                    target.imgFadeWidth = capW;
                    target.imgFadeHeight = capH;
                }
            }
        }

        PickerListener selListener = src.pickerListener;
        if (selListener != null) target.selectionListener = selListener;

        Integer selColor  = src.selectedColor;
        // The selection highlight is applied only when color, border and radius are all non-null.
        if (selColor != null) {
            Integer selBorder = src.selectedBorder;
            if (selBorder != null && src.radius != null) {
                Integer radius = src.radius;
                target.selectedColor = selColor;
                target.selectedBorder = selBorder;
                target.selectedRadius = radius;
            }
        }
    }
}
