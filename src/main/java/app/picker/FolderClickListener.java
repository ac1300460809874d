/*
 * Opens a tapped folder inside the font picker. It hides the folder list, shows the item list, and
 * installs a new LabelAdapter over the folder's items. The adapter's listener is an AdsDispatcher
 * built with the GalleryPicker and 3. AssetItemClickListener later reads that GalleryPicker back
 * as the dispatcher's target.
 */
package app.picker;

import android.view.View;

import app.albums.FolderItem;
import app.fragments.FolderPicker;
import app.fragments.FontPicker;
import app.fragments.GalleryPicker;
import app.listeners.AdsDispatcher;

import java.util.ArrayList;

public final class FolderClickListener implements View.OnClickListener {
    public final FolderViewHolder holder;

    public FolderClickListener(FolderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        final GalleryPicker galleryPicker = this.holder.adapter.listener;
        final FolderItem item = this.holder.adapter.folders.get(this.holder.getLayoutPosition());
        final ArrayList files = item.items;
        final FolderPicker folderPicker = galleryPicker.folderPicker;
        folderPicker.fontPicker.folderList.setVisibility(View.GONE);
        final FontPicker fontPicker = folderPicker.fontPicker;
        fontPicker.recyclerView.setVisibility(View.VISIBLE);
        fontPicker.getActivity();
        final LabelAdapter labelAdapter = new LabelAdapter();
        // The folder's list is assigned directly rather than copied, so later changes to it show
        // in this adapter.
        labelAdapter.items = files;
        fontPicker.labelAdapter = labelAdapter;
        fontPicker.recyclerView.setAdapter(labelAdapter);
        fontPicker.labelAdapter.listener = new AdsDispatcher(galleryPicker, 3);
    }
}
