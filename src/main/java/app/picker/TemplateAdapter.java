/*
 * Shows each TemplateItem as an animated GIF preview. Binding resolves the item's drawableName to
 * a drawable id, replaces the row container's content with a new ImageView that plays a
 * GifDrawable, and keeps that drawable on the holder. onViewRecycled recycles the drawable and
 * empties the container when RecyclerView recycles the holder. The highlight view marks the item
 * whose id equals selectedId, which TemplateClickListener updates before calling
 * notifyDataSetChanged.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.config.TaskDispatcher;
import com.dorvinia.textro.model.TemplateItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;
import pl.droidsonroids.gif.GifDrawable;

import java.util.ArrayList;

/**
 * TemplateAdapter - Adapter RecyclerView untuk template selection
 * 
 * Fungsi:
 * - Binding data template ke view holder
 * - Live GIF preview untuk setiap template
 * - Selection state management dengan highlight
 * - Memory management untuk GIF drawable resources
 * - Dynamic template loading berdasarkan drawable resources
 */
public final class TemplateAdapter extends RecyclerView.Adapter {

    public MainActivity activity;
    public ArrayList items;
    /**
     * This is compared with TemplateItem.id, not with the list position, so the highlight follows
     * the item even if the list is reordered.
     */
    public int selectedId;
    public TaskDispatcher selection;

    @Override 
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TemplateViewHolder templateViewHolder = (TemplateViewHolder) viewHolder;
        ArrayList arrayList = this.items;
        MainActivity mainActivity = this.activity;
        try {
            // getIdentifier returns 0 for an unknown name. The GifDrawable constructor then fails,
            // and the catch below records the failure.
            int identifier = mainActivity.getResources().getIdentifier(((TemplateItem) arrayList.get(i)).drawableName, "drawable", mainActivity.getPackageName());
            // Clearing first removes the ImageView left by an earlier bind, so a reused holder
            // never shows two previews.
            templateViewHolder.container.removeAllViews();
            TemplateViewHolder templateViewHolder2 = templateViewHolder;
            templateViewHolder2.gifDrawable = new GifDrawable(mainActivity.getResources(), identifier);
            android.widget.ImageView imageView = new android.widget.ImageView(mainActivity);
            imageView.setImageDrawable(templateViewHolder2.gifDrawable);
            templateViewHolder2.container.addView(imageView);
            // Resetting before start makes each bind play the animation from its first frame.
            templateViewHolder2.gifDrawable.reset();
            templateViewHolder2.gifDrawable.start();
        } catch (Exception | Error e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log("Exception | Error");
        }
        // The highlight is set whether or not the GIF loaded.
        if (((TemplateItem) arrayList.get(i)).id == this.selectedId) {
            templateViewHolder.highlight.setBackgroundResource(R.drawable.rect_selection);
        } else {
            templateViewHolder.highlight.setBackgroundResource(2131231104);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new TemplateViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.template_list_layout, parent, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        TemplateViewHolder templateViewHolder = (TemplateViewHolder) viewHolder;
        super.onViewRecycled(templateViewHolder);
        GifDrawable gifDrawable = templateViewHolder.gifDrawable;
        // The isRecycled check avoids recycling the same drawable twice.
        if (gifDrawable != null && !gifDrawable.isRecycled()) {
            TemplateViewHolder templateViewHolder2 = templateViewHolder;
            GifDrawable drawable = templateViewHolder2.gifDrawable;
            // Recycling releases the GIF's decoding resources. Removing the ImageView stops it
            // from holding a recycled drawable.
            drawable.recycle();
            templateViewHolder2.container.removeAllViews();
        }
    }
}
