/*
 * Handles a tap on a gallery thumbnail. It stores the position in the activity's selectedIndex.
 * When the application object exists, it shows an interstitial using the int stored under
 * ads_galleryactivity_interstitial, which defaults to 0, and passes the activity as the callback.
 * Without the application object it calls onAdFinished directly.
 */
package app.picker;

import android.content.SharedPreferences;
import android.view.View;

import app.config.TaskDispatcher;
import app.listeners.AdsDispatcher;

import com.dorvinia.textro.GalleryActivity;
import com.dorvinia.textro.MainApplication;

public final class GalleryItemClickListener implements View.OnClickListener {
    public final GalleryViewHolder holder;

    public GalleryItemClickListener(GalleryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        final AdsDispatcher listener = this.holder.adapter.listener;
        final int index = this.holder.getLayoutPosition();
        // A null Uri at that position leads to no action.
        if (this.holder.adapter.uris.get(this.holder.getLayoutPosition()) != null) {
            final GalleryActivity activity = (GalleryActivity) listener.payload;
            // selectedIndex is set before either branch runs, so both paths see it.
            activity.selectedIndex = index;

            final MainApplication application = activity.app;
            if (application != null) {
                TaskDispatcher dispatcher = application.taskDispatcher;
                dispatcher.getClass();
                final int int1 = ((SharedPreferences) dispatcher.primary).getInt("ads_galleryactivity_interstitial", 0);
                application.adManager.showInterstitialAd(activity, int1, activity);
            } else {
                activity.onAdFinished();
            }

        } else {
            listener.getClass();
        }
    }
}
