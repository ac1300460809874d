/*
 * Holds the views of one colour option row. Only the primary icon, not the whole row, reacts to
 * taps, through ColorOptionClickListener.
 */
package app.picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ColorOptionViewHolder extends RecyclerView.ViewHolder {
    public final ColorOptionAdapter adapter;
    public final TextView label;
    public final ImageView primaryIcon;
    public final ImageView secondaryIcon;
    public final View swatch;

    public ColorOptionViewHolder(final ColorOptionAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.primaryIcon = (ImageView)view.findViewById(2131296622);
        this.secondaryIcon = (ImageView)view.findViewById(2131296623);
        this.label = (TextView)view.findViewById(2131297015);
        this.swatch = view.findViewById(2131296919);
        // Taps elsewhere on the row, including the label and the swatch, are not handled. The
        // listener looks up the option by this holder's layout position when tapped.
        this.primaryIcon.setOnClickListener(new ColorOptionClickListener(this));
    }
}
