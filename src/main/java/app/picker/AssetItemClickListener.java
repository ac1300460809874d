/*
 * Returns the tapped album asset to the calling activity. It reads the item at the holder's layout
 * position and packs its path, with isRawFile false, into an Intent. It then sets result -1
 * (RESULT_OK) on the font picker's activity and finishes it.
 */
package app.picker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.albums.AlbumRecord;
import app.albums.AssetItem;
import app.fragments.GalleryPicker;
import app.listeners.AdsDispatcher;

public final class AssetItemClickListener implements View.OnClickListener {
    public final AssetViewHolder holder;

    public AssetItemClickListener(final AssetViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        final LabelAdapter adapter = this.holder.adapter;
        final AdsDispatcher listener = adapter.listener;
        final AssetItem item = (AlbumRecord) adapter.items.get(this.holder.getLayoutPosition());
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isRawFile", false);
        bundle.putString("resourcePath", item.path);
        final Intent intent = new Intent();
        intent.putExtras(bundle);
        // The dispatcher's target must be a GalleryPicker, or this cast throws ClassCastException.
        final GalleryPicker galleryPicker = (GalleryPicker) listener.target;
        galleryPicker.folderPicker.fontPicker.getActivity().setResult(-1, intent);
        galleryPicker.folderPicker.fontPicker.getActivity().finish();
    }
}
