/*
 * Row holder for LabelAdapter. It keeps the adapter and the title view, and makes the whole row
 * clickable through AssetItemClickListener.
 */
package app.picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AssetViewHolder extends RecyclerView.ViewHolder {
    public final LabelAdapter adapter;
    public final TextView title;

    public AssetViewHolder(final LabelAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.title = (TextView)view.findViewById(2131297078);
        final ImageView imageView = (ImageView)view.findViewById(2131296605);
        // The listener reads through this holder's adapter when the row is tapped, so it sees the
        // current item list.
        view.setOnClickListener(new AssetItemClickListener(this));
    }
}
