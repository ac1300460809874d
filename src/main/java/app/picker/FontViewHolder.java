/*
 * Row holder for FontAdapter that keeps the label and checkmark views. A tap anywhere on the row
 * goes to FontClickListener, which reads this holder's position.
 */
package app.picker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FontViewHolder extends RecyclerView.ViewHolder {
    public final FontAdapter adapter;
    public final View checkmark;
    public final TextView label;

    public FontViewHolder(final FontAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.label = (TextView)view.findViewById(2131297015);
        this.checkmark = view.findViewById(2131296396);
        view.setOnClickListener(new FontClickListener(this));
    }
}
