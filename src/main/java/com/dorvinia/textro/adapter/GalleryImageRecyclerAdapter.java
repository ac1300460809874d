/*
 * Shows a grid of media thumbnails with file names, taken from a list whose items are treated as
 * VideoFile objects, and loads each thumbnail through Glide from the file path. A tap or a long
 * press turns the item's path into a Uri and reports it with the row position, so the listener has
 * to be set first. The list is kept by reference. removeItem deletes from it and notifies only the
 * removed position.
 */
package com.dorvinia.textro.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvinia.textro.R;
import com.dorvinia.textro.textureutils.ImageUtils;
import com.fennotro.audioeditor.audioSelection.VideoFile;

import java.util.List;

public class GalleryImageRecyclerAdapter extends RecyclerView.Adapter<GalleryImageRecyclerAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position, Uri uri);
        void onItemLongClick(int position, Uri uri);
    }


    private OnItemClickListener mListener;
    /**
     * Declared with Object elements, but each access in this class casts to VideoFile, so any
     * other element type throws ClassCastException when it is bound or tapped.
     */
    List<Object> images;
    private Context mContext;

    public void setListner(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mThumbnail;
        public FrameLayout root;
        public TextView filename;
        public ViewHolder(View v) {
            super(v);
            root= v.findViewById(R.id.root);
            mThumbnail = v.findViewById(R.id.thumbnail_image);
            filename = v.findViewById(R.id.txtHint);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives Uri.parse of the stored path as is, with no scheme
                    // added.
                    String path = ((VideoFile) images.get(getLayoutPosition())).getPath();
                    mListener.onItemClick(getLayoutPosition(), Uri.parse(path));
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String path = ((VideoFile) images.get(getLayoutPosition())).getPath();
                    mListener.onItemLongClick(getLayoutPosition(), Uri.parse(path));
                    // Returning true consumes the long press, so the view does not also
                    // deliver a click on release.
                    return true;
                }
            });
        }
    }



    public GalleryImageRecyclerAdapter(Context context, List<Object> images) {
        mContext = context;
        this.images = images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_grid_item_gallery_thumbnail, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide loads the path directly. thumbnail(0.1f) first shows a load at a tenth of the
        // requested size while the full image loads, and dontAnimate skips the fade-in. The
        // placeholder and error drawables cover loading and failure.
        String img = ((VideoFile) images.get(position)).getPath();
                Glide.with(mContext).load(img)
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .centerCrop().placeholder(R.drawable.place_holder_gallery)
                        .error(R.drawable.no_image)
                        .into(holder.mThumbnail);
        // The displayed name is derived from the same path string that was loaded.
        String imgname = ImageUtils.extractFileNameWithextension(img.toString());
        holder.filename.setText(imgname);

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Removes the item from the shared list and notifies just that position, so later rows move up
     * by one. For example, removing position 2 of 5 leaves 4 items, and the old position 3 becomes
     * 2. pos has to lie in 0..size-1, or List.remove throws.
     */
    public void removeItem(int pos) {
        images.remove(pos);
        notifyItemRemoved(pos);
    }

}
