/*
 * Holds one gallery cell's thumbnail, caption and container. The container, not the whole item
 * view, carries the click listener and an ItemLongClickListener built with this holder and 2.
 */
package app.picker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imagepicker.view.ItemLongClickListener;

public final class GalleryViewHolder extends RecyclerView.ViewHolder {
    public final GalleryAdapter adapter;
    public final ImageView thumbnail;
    public final TextView caption;
    public final FrameLayout container;

    public GalleryViewHolder(final GalleryAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.container = (FrameLayout)view.findViewById(2131296884);
        this.thumbnail = (ImageView)view.findViewById(2131297016);
        this.caption = (TextView)view.findViewById(2131297064);
        // The click listener reads the Uri through this holder's adapter and layout position when
        // tapped.
        this.container.setOnClickListener(new GalleryItemClickListener(this));
        this.container.setOnLongClickListener((View.OnLongClickListener)new ItemLongClickListener(this, 2));
    }
}
