/*
 * Applies a tapped colour option. It stores the id on MainActivity, marks it selected in the
 * adapter and redraws every row. It then saves the id under colorOptionId with commit and rebuilds
 * the preview. The dispatcher's secondary must be the MainActivity and its primary the
 * ColorOptionAdapter.
 */
package app.picker;

import android.content.SharedPreferences;
import android.view.View;

import app.config.TaskDispatcher;
import com.dorvinia.textro.model.ColorOption;

import com.dorvinia.textro.MainActivity;

public final class ColorOptionClickListener implements View.OnClickListener {
    public final ColorOptionViewHolder holder;

    public ColorOptionClickListener(ColorOptionViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        TaskDispatcher colorOptionListener = this.holder.adapter.listener;
        this.holder.getLayoutPosition();
        final ColorOption colorOption = this.holder.adapter.items.get(this.holder.getLayoutPosition());
        final int id = colorOption.id;

        final MainActivity activity = (MainActivity) colorOptionListener.secondary;
        activity.colorOptionId = id;

        final ColorOptionAdapter adapter = (ColorOptionAdapter) colorOptionListener.primary;
        adapter.selectedId = id;
        adapter.notifyDataSetChanged();

        final SharedPreferences.Editor edit = activity.preferences.edit();
        edit.putInt("colorOptionId", activity.colorOptionId);
        // commit writes synchronously and only returns once the value is stored.
        edit.commit();

        // The preview is rebuilt last, after the new id is already set on the activity.
        activity.rebuildPreview();
    }
}
