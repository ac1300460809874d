/*
 * Holds the views of one ratio row together with the adapter that owns it.
 */
package app.picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textro.R;

/**
 * The constructor looks up both frames, the label and the thumbnail by id. It then makes the whole
 * row clickable through a RatioClickListener that reads the data back through this holder's
 * adapter.
 */
public final class RatioViewHolder extends RecyclerView.ViewHolder {

    public final RatioAdapter adapter;
    public final TextView label;
    public final ImageView thumb;
    public final RelativeLayout thumbFrame;
    public final RelativeLayout selectionFrame;

    public RatioViewHolder(RatioAdapter ratioAdapter, View view) {
        super(view);
        this.adapter = ratioAdapter;
        RelativeLayout thumbFrameLayout = (RelativeLayout) view.findViewById(R.id.thumbFrame);
        this.thumbFrame = thumbFrameLayout;
        RelativeLayout selectFrameLayout = (RelativeLayout) view.findViewById(R.id.selectFrame);
        this.selectionFrame = selectFrameLayout;
        this.label = (TextView) view.findViewById(R.id.label);
        this.thumb = (ImageView) view.findViewById(R.id.thumb);
        view.setClickable(true);
        // The listener is bound to this holder rather than to a position, so the row is resolved
        // at click time and stays correct after the holder is recycled.
        view.setOnClickListener(new RatioClickListener(this));
    }
}
