/*
 * Binds MainActivity's list of ColorOption choices. Each row tints its icon and label with the
 * option's text colour. Depending on the style, it paints the main icon with a solid colour, a
 * top-to-bottom gradient or a named drawable. The swatch gets a green circle when the option's id
 * equals selectedId. ColorOptionClickListener updates selectedId and calls notifyDataSetChanged to
 * redraw that mark.
 */
package app.picker;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.config.TaskDispatcher;
import com.dorvinia.textro.model.ColorOption;

import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;

import java.util.ArrayList;

public final class ColorOptionAdapter extends RecyclerView.Adapter<ColorOptionViewHolder> {
    public MainActivity activity;
    public TaskDispatcher listener;
    public ArrayList<ColorOption> items;
    public int selectedId;

    public int getItemCount() {
        return items.size();
    }

    public void onBindViewHolder(final ColorOptionViewHolder colorOptionViewHolder, final int n) {
        final ColorOption colorOption = items.get(n);

        // textColor must parse with Color.parseColor, or binding throws IllegalArgumentException.
        colorOptionViewHolder.secondaryIcon.setColorFilter(Color.parseColor(colorOption.textColor));
        colorOptionViewHolder.label.setTextColor(Color.parseColor(colorOption.textColor));

        // The string resource holds the asset path of the label font, so it must name an existing
        // asset or createFromAsset throws.
        final String string = activity.getResources().getString(R.string.normal);
        colorOptionViewHolder.label.setTypeface(Typeface.createFromAsset(activity.getAssets(), string), Typeface.BOLD);
        // A style that matches none of the three branches leaves whatever background the recycled
        // view already had.
        if (colorOption.style.equals("SOLID")) {
            colorOptionViewHolder.primaryIcon.setBackgroundColor(Color.parseColor(colorOption.solidColor));
        } else if (colorOption.style.equals("GRADIENT")) {
            final GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor(colorOption.gradientStart), Color.parseColor(colorOption.gradientEnd) });
            background.setCornerRadius(0.0f);
            colorOptionViewHolder.primaryIcon.setBackground((android.graphics.drawable.Drawable)background);
        } else if (colorOption.style.equals("ANIMATED")) {
            // getIdentifier returns 0 when no drawable has that name, and a resource id of 0
            // clears the background.
            colorOptionViewHolder.primaryIcon.setBackgroundResource(activity.getResources().getIdentifier(colorOption.animatedName, "drawable", activity.getPackageName()));
        }
        if (selectedId == colorOption.id) {
            colorOptionViewHolder.swatch.setBackgroundResource(R.drawable.circle_green);
        } else {
            colorOptionViewHolder.swatch.setBackgroundResource(R.drawable.circle_border_grey);
        }
    }

    @Override
    public ColorOptionViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return new ColorOptionViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_colors, viewGroup, false));
    }
}
