/*
 * Lists aspect ratios from sizes, each drawn with the drawable named at the same index in
 * drawableNames, so both arrays must have the same length. Binding sets the thumbnail frame to the
 * fixed cell size and sizes the inner selection frame with BitmapUtils.calculateSize for the
 * entry's ratio. The entry whose size and drawable both equal the selected pair gets a rounded
 * selection background. Every other entry gets a white bordered frame sized inside a box reduced
 * by borderInset. RatioClickListener writes the selected pair and calls notifyDataSetChanged, so
 * every row rebinds with the new highlight.
 */
package app.picker;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.TaskDispatcher;
import app.files.BitmapUtils;
import com.dorvinia.textro.R;

/**
 * RatioAdapter - Adapter RecyclerView untuk list ratio
 * 
 * Fungsi:
 * - Bind data ratio ke ViewHolder
 * - Selection interface untuk ratio
 * - Dynamic thumbnail sizing berdasarkan ratio
 * - Highlight selected ratio dengan border
 */
public final class RatioAdapter extends RecyclerView.Adapter {

    /**
     * Subtracted from both cell dimensions before an unselected entry's frame is sized, so
     * unselected frames get a smaller box than the selected one.
     */
    public int borderInset;
    public int cellHeight;
    public int cellWidth;
    public Context context;

    public String[] drawableNames;
    /**
     * Together with selectedDrawable this marks the single highlighted row. Both values must match
     * the row's entries.
     */
    public String selectedDrawable;
    public String selectedSize;

    public TaskDispatcher selection;
    public String[] sizes;

    @Override 
    public final int getItemCount() {
        return sizes.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RatioViewHolder ratioViewHolder = (RatioViewHolder) viewHolder;
        String[] strArr = this.sizes;
        // Each size must be two integers separated by a colon. For example, "16:9" gives 16 and 9,
        // and any other form makes parseInt or the index into split throw.
        String[] split = strArr[i].split(":");

        // This size is computed against the full cell and is only applied when this row turns out
        // to be the selected one.
        int[] calculateSize = BitmapUtils.calculateSize(Integer.parseInt(split[0]), Integer.parseInt(split[1]), this.cellWidth, this.cellHeight);
        ratioViewHolder.thumbFrame.getLayoutParams().width = this.cellWidth;
        ratioViewHolder.thumbFrame.getLayoutParams().height = this.cellHeight;

        TextView textView = ratioViewHolder.label;
        textView.setText(strArr[i]);
        textView.setVisibility(View.GONE);

        Resources resources = this.context.getResources();
        String[] strArr2 = this.drawableNames;
        // getIdentifier returns 0 when no drawable has that name, and a background resource of 0
        // leaves the thumbnail without a background.
        int identifier = resources.getIdentifier(strArr2[i], "drawable", this.context.getPackageName());
        ratioViewHolder.thumb.setBackgroundResource(identifier);

        // Both the size and the drawable must match, so two entries that share a ratio string
        // still highlight only one row.
        if (strArr[i].equals(this.selectedSize) && strArr2[i].equals(this.selectedDrawable)) {
            ratioViewHolder.selectionFrame.getLayoutParams().width = calculateSize[0];
            ratioViewHolder.selectionFrame.getLayoutParams().height = calculateSize[1];
            ratioViewHolder.selectionFrame.setBackgroundResource(R.drawable.round_selection);
            return;
        }

        // The box is reduced by borderInset in each dimension. For example, a 200x200 cell with an
        // inset of 20 fits the ratio into 180x180.
        int[] calculateSize2 = BitmapUtils.calculateSize(Integer.parseInt(split[0]), Integer.parseInt(split[1]), this.cellWidth - this.borderInset, this.cellHeight - this.borderInset);
        ratioViewHolder.selectionFrame.getLayoutParams().width = calculateSize2[0];
        ratioViewHolder.selectionFrame.getLayoutParams().height = calculateSize2[1];
        ratioViewHolder.selectionFrame.setBackgroundResource(R.drawable.rect_border_fill_white);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new RatioViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.ratio_list_layout, parent, false));
    }
}
