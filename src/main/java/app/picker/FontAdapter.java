/*
 * Shows each font asset name in its own typeface. The font equal to selectedFont is marked with a
 * green circle and every other font with a blue border. FontClickListener changes selectedFont and
 * redraws the list.
 */
package app.picker;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.config.TaskDispatcher;

import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;

public final class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {
    public MainActivity activity;
    public String[] fontNames;
    public TaskDispatcher listener;
    public String selectedFont;

    public int getItemCount() {
        return fontNames.length;
    }

    public void onBindViewHolder(final FontViewHolder fontViewHolder, final int n) {
        // Each entry of fontNames is an asset path, and a missing asset makes createFromAsset
        // throw during binding.
        fontViewHolder.label.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontNames[n]));
        if (fontNames[n].equals(selectedFont)) {
            fontViewHolder.checkmark.setBackgroundResource(R.drawable.circle_green);
            // The early return keeps the blue border from overwriting the green mark.
            return;
        }
        fontViewHolder.checkmark.setBackgroundResource(R.drawable.circle_border_blue);
    }

    @Override
    public FontViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return new FontViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.font_item_layout, viewGroup, false));
    }
}
