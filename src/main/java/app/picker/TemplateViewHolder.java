package app.picker;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textro.R;
import pl.droidsonroids.gif.GifDrawable;

/**
 * TemplateViewHolder - ViewHolder untuk item template di RecyclerView
 * 
 * Fungsi:
 * - Container untuk view template item
 * - Menyimpan GifDrawable untuk preview template
 * - View highlight untuk selected template
 * - Click listener pada container
 */
public final class TemplateViewHolder extends RecyclerView.ViewHolder {
    public final TemplateAdapter adapter;
    public final RelativeLayout container;
    /**
     * Stays null until the first bind. onViewRecycled checks for null before touching it.
     */
    public GifDrawable gifDrawable;
    public final View highlight;

    public TemplateViewHolder(TemplateAdapter templateAdapter, View view) {
        super(view);
        this.gifDrawable = null;
        this.adapter = templateAdapter;
        this.container = (RelativeLayout) view.findViewById(R.id.container);
        this.highlight = view.findViewById(R.id.highlight);
        this.container.setClickable(true);
        // Clicks are taken on the container, the view that holds the preview, not on the root
        // view.
        this.container.setOnClickListener(new TemplateClickListener(this));
    }
}
