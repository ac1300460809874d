/*
 * Handles a tap on a template row. It looks up the TemplateItem at the holder's layout position
 * and writes its id to both the MainActivity and the TemplateAdapter held by the selection
 * dispatcher, then rebinds the adapter so the highlight moves. It saves the id under "templateId"
 * in the activity's preferences and finally asks the activity to rebuild its preview.
 */
package app.picker;

import android.content.SharedPreferences;
import android.view.View;

import app.config.TaskDispatcher;
import com.dorvinia.textro.model.TemplateItem;
import com.dorvinia.textro.MainActivity;

/**
 * TemplateClickListener - Handle click events pada template items
 * GIF template selection dengan preference persistence
 */
public final class TemplateClickListener implements View.OnClickListener {

    public final TemplateViewHolder holder;

    public TemplateClickListener(TemplateViewHolder holder) {
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        TemplateViewHolder templateViewHolder = this.holder;
        TaskDispatcher taskDispatcher = templateViewHolder.adapter.selection;
        templateViewHolder.getLayoutPosition();
        TemplateItem templateItem = (TemplateItem) templateViewHolder.adapter.items.get(templateViewHolder.getLayoutPosition());

        int i = templateItem.id;
        MainActivity mainActivity = (MainActivity) taskDispatcher.secondary;
        // The activity field is set first because the saved value below is read from it.
        mainActivity.templateId = i;
        TemplateAdapter templateAdapter = (TemplateAdapter) taskDispatcher.primary;
        templateAdapter.selectedId = i;
        templateAdapter.notifyDataSetChanged();

        SharedPreferences.Editor editor = mainActivity.preferences.edit();
        editor.putInt("templateId", mainActivity.templateId);
        // commit writes synchronously on the calling thread, so the id is saved before
        // rebuildPreview runs.
        editor.commit();
        mainActivity.rebuildPreview();
    }
}
