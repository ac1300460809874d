/*
 * Lists raw items whose names are also string resource names; each row's label is the string
 * resource found by that name. RawItemClickListener returns the chosen name to the calling
 * activity.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AdsDispatcher;

import com.dorvinia.textro.R;

public final class RawItemAdapter extends RecyclerView.Adapter<RawItemViewHolder> {
    public FragmentActivity context;
    public AdsDispatcher listener;
    public String[] items;

    public int getItemCount() {
        return this.items.length;
    }

    public void onBindViewHolder(final RawItemViewHolder rawItemViewHolder, final int n) {
        // getIdentifier returns 0 when no string has that name, and setText with id 0 throws
        // Resources.NotFoundException.
        rawItemViewHolder.label.setText(this.context.getResources().getIdentifier(this.items[n], "string", this.context.getPackageName()));
    }

    @Override
    public RawItemViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return new RawItemViewHolder(this,
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_assetfontpicker, viewGroup, false));
    }
}
