/*
 * Handles the confirm button of a gallery dialog. It reads the interstitial setting from shared
 * preferences and hands control to the ad manager, with the gallery activity in both activity
 * slots of the call.
 */
package app.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import app.config.TaskDispatcher;
import com.dorvinia.textro.GalleryActivity;
import com.dorvinia.textro.MainApplication;

/**
 * Dismisses the dialog, then either shows an interstitial or, without an application object, opens
 * the selected video's share screen directly (GalleryActivity.onAdFinished).
 */
public final class DismissAndAdListener implements View.OnClickListener {
    public final Dialog dialog;
    public final GalleryActivity galleryActivity;

    public DismissAndAdListener(GalleryActivity galleryActivity, Dialog dialog) {
        this.galleryActivity = galleryActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissed first on both paths, so the dialog is gone before an ad or the next screen
        // appears.
        dialog.dismiss();
        GalleryActivity galleryActivity = this.galleryActivity;
        if (galleryActivity.app != null) {
            TaskDispatcher taskDispatcher = galleryActivity.app.taskDispatcher;
            // An absent key gives the default 0; the value is passed through to showInterstitialAd
            // without being interpreted here.
            int i = ((SharedPreferences) taskDispatcher.primary).getInt("ads_galleryactivity_interstitial", 0);
            MainApplication mainApplication = galleryActivity.app;
            mainApplication.adManager.showInterstitialAd(galleryActivity, i, galleryActivity);
            return;
        }
        galleryActivity.onAdFinished();
    }
}
