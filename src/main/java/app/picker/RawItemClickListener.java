/*
 * Returns a raw item to the calling activity. It puts the item name under resourcePath, with
 * isRawFile true, into an Intent, then sets result -1 (RESULT_OK) on the IntroMediaPicker's
 * activity and finishes it. AssetItemClickListener sends the same keys with isRawFile false.
 */
package app.picker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.fragments.IntroMediaPicker;
import app.listeners.AdsDispatcher;

public final class RawItemClickListener implements View.OnClickListener {
    public final RawItemViewHolder holder;

    public RawItemClickListener(final RawItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        final RawItemViewHolder holder = this.holder;
        final RawItemAdapter adapter = holder.parent;
        final AdsDispatcher listener = adapter.listener;
        final String resourcePath = adapter.items[holder.getLayoutPosition()];
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isRawFile", true);
        bundle.putString("resourcePath", resourcePath);
        final Intent intent = new Intent();
        intent.putExtras(bundle);
        // This cast requires the dispatcher's target to be an IntroMediaPicker.
        final Fragment fragment = (IntroMediaPicker) listener.target;
        fragment.getActivity().setResult(-1, intent);
        fragment.getActivity().finish();
    }
}
