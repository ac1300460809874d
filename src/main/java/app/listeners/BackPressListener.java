/*
 * Forwards a click on whatever view it is attached to into the gallery activity's back-press
 * handling, so that view acts like the system back button.
 */
package app.listeners;

import android.view.View;

import com.dorvinia.textro.GalleryActivity;

public final class BackPressListener implements View.OnClickListener {
    public final GalleryActivity activity;

    public BackPressListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
