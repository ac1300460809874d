/*
 * Holds the view of one carousel row; the constructor only hands it to RecyclerView.ViewHolder,
 * and imageInfo and container stay null until assigned.
 */
package app.carousel;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.imagepicker.view.ImageTextHolder;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public ImageTextHolder imageInfo;
    public RelativeLayout container;

    public ItemViewHolder(View rowView) {
        super(rowView);
    }
}
