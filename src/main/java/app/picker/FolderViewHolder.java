/*
 * Row holder for FolderAdapter. It keeps the folder title and thumbnail and sends taps anywhere on
 * the row to FolderClickListener, which finds the folder by this holder's layout position.
 */
package app.picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FolderViewHolder extends RecyclerView.ViewHolder {
    public final FolderAdapter adapter;
    public final TextView title;
    public final ImageView thumbnail;

    public FolderViewHolder(FolderAdapter folderAdapter, final View view) {
        super(view);
        this.adapter = folderAdapter;
        this.title = (TextView)view.findViewById(2131297078);
        this.thumbnail = (ImageView)view.findViewById(2131296605);
        view.setOnClickListener(new FolderClickListener(this));
    }
}
