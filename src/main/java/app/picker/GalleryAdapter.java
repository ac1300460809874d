/*
 * Lists media Uris for GalleryActivity as thumbnails with captions. Each bind loads the image
 * through Glide, then queries the content resolver for the Uri's display name to use as the
 * caption. A null cursor is reported to Crashlytics. Taps reach GalleryItemClickListener, which
 * uses listener.
 */
package app.picker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.GalleryActivity;
import com.dorvinia.textro.R;

import app.listeners.AdsDispatcher;

import java.util.ArrayList;

public final class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {
    public GalleryActivity activity;
    public ArrayList<Uri> uris;
    public AdsDispatcher listener;

    public int getItemCount() {
        return uris.size();
    }

    public void onBindViewHolder(final GalleryViewHolder holder, final int index) {
        final Context app = (Context) activity;
        // The Uri is loaded as a Drawable into thumbnail through Glide, centre-cropped, with the
        // splash_screen_bg and image_gallery drawables set on the request.
        Glide.with(app).as(Drawable.class).load(uris.get(index)).centerCrop()
                .placeholder(R.drawable.splash_screen_bg).error(R.drawable.image_gallery).into(holder.thumbnail);

        final Uri uri = uris.get(index);
        // Only the _display_name column is requested. Selection, arguments and sort order are all
        // null, so every matching row comes back.
        final Cursor cursor = app.getApplicationContext().getContentResolver().query(uri, new String[] { "_display_name" }, (String)null, (String[])null, (String)null);
        String string = null;

        if (cursor != null) {
            final int columnIndex = cursor.getColumnIndex("_display_name");
            // If several rows come back, the last one's name wins; if none come back, string stays
            // null.
            while (cursor.moveToNext()) {
                string = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            // Without a cursor the caption stays null, and the failure is recorded rather than
            // thrown.
            FirebaseCrashlytics.getInstance().recordException(new Exception("cursor is null"));
            FirebaseCrashlytics.getInstance().log("In getMediaNameByUri method");
        }
        // A null name leaves the caption empty.
        holder.caption.setText((CharSequence)(String)string);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return new GalleryViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery_thumb, viewGroup, false));
    }
}
