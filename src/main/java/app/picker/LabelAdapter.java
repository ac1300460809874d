/*
 * Shows each AssetItem's title as one RecyclerView row. onCreateViewHolder inflates a fixed row
 * layout into an AssetViewHolder, and onBindViewHolder copies the title of the item at that
 * position into the holder's title view. The row count is read straight from items, so the list
 * must be assigned before the RecyclerView asks for it.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.assets.AssetItem;
import app.listeners.AdsDispatcher;

import java.util.ArrayList;

public final class LabelAdapter extends RecyclerView.Adapter {

    public ArrayList items;
    public AdsDispatcher listener;

    @Override 
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AssetViewHolder holder = (AssetViewHolder) viewHolder;
        // Every element of items must be an AssetItem, or this cast throws ClassCastException.
        AssetItem item = (AssetItem) this.items.get(position);
        TextView titleView = holder.title;
        String title = item.title;
        titleView.setText(title);
    }

    @Override 
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131492945, parent, false);
        AssetViewHolder holder = new AssetViewHolder(this, view);
        return holder;
    }
}
