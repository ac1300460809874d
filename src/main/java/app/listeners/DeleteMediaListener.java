/*
 * Deletes one gallery video after the user confirms, then updates the list on screen. The click
 * closes the confirmation dialog, looks up the URI at the stored position and deletes it through
 * the ContentResolver. If the whole list was deleted, the row leaves the adapter. If an exception
 * is thrown, API 30 and later fall back to a system delete request. The activity is shared through
 * the static weak reference in SignatureVerifier, which the finished paths clear, or report to
 * Crashlytics when it is missing.
 */
package app.listeners;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.picker.GalleryAdapter;
import app.media.SignatureVerifier;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.GalleryActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DeleteMediaListener implements View.OnClickListener {
    public final GalleryActivity activity;
    public final Dialog dialog;
    /**
     * Index into both the activity's videoUris and the adapter's uris; the code assumes both lists
     * hold the same item at this index.
     */
    public final int position;


    public DeleteMediaListener(GalleryActivity galleryActivity, Dialog dialog, int i) {
        this.activity = galleryActivity;
        this.dialog = dialog;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        GalleryActivity galleryActivity = this.activity;
        // Runs outside the try, so a position out of range throws IndexOutOfBoundsException to the
        // caller instead of reaching the fallback below.
        List singletonList = Collections.singletonList((Uri) galleryActivity.videoUris.get(this.position));

        // Set before deleting so the success path below can read the activity back; being weak, it
        // does not keep a destroyed activity alive.
        SignatureVerifier.instanceRef = new WeakReference<>(galleryActivity);
        ContentResolver contentResolver = galleryActivity.getApplicationContext().getContentResolver();
        try {
            Iterator iterator = singletonList.iterator();
            int deletedCount = 0;
            while (iterator.hasNext()) {
                deletedCount += contentResolver.delete((Uri) iterator.next(), null, null);
            }
            // delete returns the number of rows removed, summed per URI: one URI deleted gives 1
            // == 1 and the list is updated, while 0 leaves the list untouched and only drops the
            // shared reference.
            if (deletedCount == singletonList.size()) {
                Reference listenerRef = SignatureVerifier.instanceRef;
                if (listenerRef != null && listenerRef.get() != null) {
                    GalleryActivity listenerActivity = (GalleryActivity) SignatureVerifier.instanceRef.get();
                    GalleryAdapter adapter = (GalleryAdapter) listenerActivity.recyclerView.getAdapter();
                    // Removes the item at this listener's position, the one just deleted.
                    int selectedPosition = this.position;
                    adapter.uris.remove(selectedPosition);
                    adapter.notifyItemRemoved(selectedPosition);
                    if (((GalleryAdapter) listenerActivity.recyclerView.getAdapter()).uris.size() == 0) {
                        listenerActivity.emptyView.setVisibility(View.VISIBLE);
                    }
                    SignatureVerifier.instanceRef.clear();
                    SignatureVerifier.instanceRef = null;
                } else {
                    // Reached when the reference was cleared elsewhere or its activity collected;
                    // nothing is removed from the list and the case is only recorded.
                    Exception missingListener = new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false");
                    FirebaseCrashlytics.getInstance().recordException(missingListener);
                    FirebaseCrashlytics.getInstance().log("In deleteMultipleMedia method");
                }
            } else {
                Reference listenerRef = SignatureVerifier.instanceRef;
                if (listenerRef != null && listenerRef.get() != null) {
                    SignatureVerifier.instanceRef.clear();
                    SignatureVerifier.instanceRef = null;
                } else {
                    Exception missingListener = new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false");
                    FirebaseCrashlytics.getInstance().recordException(missingListener);
                    FirebaseCrashlytics.getInstance().log("In deleteMultipleMedia method");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // ContentResolver.delete can throw for media the app may not modify. Any exception in
            // the try also lands here, including a failed GalleryAdapter cast during the list
            // update.
            if (Build.VERSION.SDK_INT >= 30) {
                // Ask the user to confirm the deletion through the system dialog
                try {
                    // The user's answer comes back to the activity's result callback with request
                    // code 1234; SignatureVerifier.instanceRef stays set on this path.
                    ActivityCompat.startIntentSenderForResult(galleryActivity,
                            MediaStore.createDeleteRequest(contentResolver, singletonList).getIntentSender(), 1234, null, 0, 0,
                            0, null);
                } catch (IntentSender.SendIntentException sendException) {
                    sendException.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(sendException);
                    FirebaseCrashlytics.getInstance().log("IntentSender.SendIntentException");
                    Reference listenerRef = SignatureVerifier.instanceRef;
                    if (listenerRef != null && listenerRef.get() != null) {
                        SignatureVerifier.instanceRef.clear();
                        SignatureVerifier.instanceRef = null;
                    } else {
                        Exception missingListener = new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false");
                        FirebaseCrashlytics.getInstance().recordException(missingListener);
                        FirebaseCrashlytics.getInstance().log("In deleteMultipleMedia method");
                    }
                }
            } else {
                // Below API 30 there is no system delete request, so the item simply stays in the
                // list and the shared reference is dropped.
                Reference listenerRef = SignatureVerifier.instanceRef;
                if (listenerRef != null && listenerRef.get() != null) {
                    SignatureVerifier.instanceRef.clear();
                    SignatureVerifier.instanceRef = null;
                } else {
                    Exception missingListener = new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false");
                    FirebaseCrashlytics.getInstance().recordException(missingListener);
                    FirebaseCrashlytics.getInstance().log("In deleteMultipleMedia method");
                }
            }
        }
    }
}
