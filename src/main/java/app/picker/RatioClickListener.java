/*
 * Handles a tap on a ratio row. It reads the size and drawable at the holder's current layout
 * position and stores them as the selection in the RatioAdapter held in the selection dispatcher's
 * primary slot. It then rebinds that adapter and hands the size string to
 * SelectRatioActivity.applyRatio, along with the activity held by the PostRatioListener in the
 * secondary slot.
 */
package app.picker;

import android.view.View;

import app.config.TaskDispatcher;
import app.listeners.PostRatioListener;
import com.dorvinia.textro.SelectRatioActivity;

/**
 * RatioClickListener - Menangani klik pada item ratio
 * 
 * Fungsi:
 * - Event handler untuk click item ratio
 * - Update selected ratio dan drawable
 * - Teruskan ratio terpilih ke SelectRatioActivity
 */
public final class RatioClickListener implements android.view.View.OnClickListener {

    public final RatioViewHolder holder;

    public RatioClickListener(RatioViewHolder holder) {
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        RatioViewHolder ratioViewHolder = this.holder;
        TaskDispatcher taskDispatcher = ratioViewHolder.adapter.selection;
        ratioViewHolder.getLayoutPosition();
        RatioAdapter ratioAdapter = ratioViewHolder.adapter;
        // The same layout position indexes both arrays, which keeps the size and drawable of one
        // row paired.
        String str = ratioAdapter.sizes[ratioViewHolder.getLayoutPosition()];
        String str2 = ratioAdapter.drawableNames[ratioViewHolder.getLayoutPosition()];
        // The primary slot must hold a RatioAdapter, or this cast throws.
        RatioAdapter ratioAdapter2 = (RatioAdapter) taskDispatcher.primary;
        ratioAdapter2.selectedSize = str;
        ratioAdapter2.selectedDrawable = str2;
        ratioAdapter2.notifyDataSetChanged();
        SelectRatioActivity.applyRatio(((PostRatioListener) taskDispatcher.secondary).activity, str);
    }
}
