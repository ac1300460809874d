/*
 * Row holder for RawItemAdapter that keeps the label and routes taps anywhere on the row to
 * RawItemClickListener.
 */
package app.picker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RawItemViewHolder extends RecyclerView.ViewHolder {
    public final RawItemAdapter parent;
    public final TextView label;

    public RawItemViewHolder(final RawItemAdapter parent, final View view) {
        super(view);
        this.parent = parent;
        this.label = (TextView)view.findViewById(2131297078);
        view.setOnClickListener(new RawItemClickListener(this));
    }
}
