/*
 * Lists folder names for GalleryPicker. Every row gets the same thumbnail, which is replaced by
 * circle_indigo when viewMode is 2. FolderClickListener uses listener and folders to open the
 * tapped folder.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.albums.FolderItem;
import app.fragments.GalleryPicker;

import com.dorvinia.textro.R;

import java.util.ArrayList;

public final class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {
    public int viewMode;
    public GalleryPicker listener;
    public ArrayList<FolderItem> folders;

    public int getItemCount() {
        return this.folders.size();
    }

    public void onBindViewHolder(final FolderViewHolder folderViewHolder, final int n) {
        folderViewHolder.title.setText((CharSequence)this.folders.get(n).name);
        // The default image is set on every bind, so a recycled row does not keep circle_indigo
        // from an earlier bind.
        folderViewHolder.thumbnail.setImageResource(2131230965);
        if (this.viewMode == 2) {
            folderViewHolder.thumbnail.setImageResource(R.drawable.circle_indigo);
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return new FolderViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_assetfontpicker, viewGroup, false));
    }
}
