/*
 * Applies a tapped font. It sets fontName on MainActivity, marks the font selected and redraws the
 * list, saves the name under fontName with commit, and then rebuilds the preview. The
 * TaskDispatcher's secondary must be the MainActivity and its primary the FontAdapter.
 */
package app.picker;

import android.content.SharedPreferences;
import android.view.View;

import app.config.TaskDispatcher;

import com.dorvinia.textro.MainActivity;

public final class FontClickListener implements android.view.View.OnClickListener {
    public final FontViewHolder holder;

    public FontClickListener(final FontViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        final TaskDispatcher listener = this.holder.adapter.listener;
        this.holder.getLayoutPosition();
        final String name = this.holder.adapter.fontNames[this.holder.getLayoutPosition()];

        final MainActivity activity = (MainActivity)listener.secondary;
        activity.fontName = name;

        final FontAdapter adapter = (FontAdapter)listener.primary;
        adapter.selectedFont = name;
        adapter.notifyDataSetChanged();

        final SharedPreferences.Editor edit = activity.preferences.edit();
        edit.putString("fontName", name);
        // commit blocks until the preference is written.
        edit.commit();

        activity.rebuildPreview();
    }
}
