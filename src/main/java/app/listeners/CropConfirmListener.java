/*
 * Confirms a crop by returning the crop rectangle and a file path for the source image to the
 * caller, packed into one colon-separated string. The path comes first from the content resolver's
 * DATA column, or from the URI's own path when the query gives no cursor. If that fails or yields
 * null, the content is copied through a read-only file descriptor into a local file named after
 * the MIME subtype, and that file's path is used. Errors caught while resolving or copying are
 * logged through CrashReporter, and the activity still finishes with RESULT_OK, possibly with a
 * null path.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.dorvinia.textro.CropActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.logging.ErrorLogger;
import app.files.BitmapUtils;
import app.media.SignatureVerifier;

public final class CropConfirmListener implements View.OnClickListener {

    public final CropActivity activity;

    public CropConfirmListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final RectF rectF = activity.cropView.getActualCropRect();

        // Each value is divided by the bitmap's size, so all four become fractions; for example,
        // left 250 on a 1000-pixel-wide bitmap gives x = 0.25.
        float x = rectF.left / activity.bitmap.getWidth();
        float y = rectF.top / activity.bitmap.getHeight();
        float width = rectF.width() / activity.bitmap.getWidth();
        float height = rectF.height() / activity.bitmap.getHeight();

        CrashReporter crashReporter = new CrashReporter();
        String path = null;

        try {
            Cursor cursor = activity.getApplicationContext().getContentResolver()
                    .query(activity.sourceUri, null, null, null, null);
            if (cursor == null) {
                // When the resolver returns no cursor, the URI's path component is used as-is.
                path = activity.sourceUri.getPath();
            } else {
                try {
                    // Only the first row is read; an empty cursor or a missing DATA column makes
                    // getString throw, and the outer catch then leaves path null so the copy
                    // fallback runs.
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cursor.getString(idx);
                } finally {
                    // The finally closes the cursor even when reading the row throws.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            crashReporter.logError("Exception", e);
            path = null;
        }

        // Fall back to copying the content into a local file
        if (path == null) {
            Uri uriPhoto = activity.sourceUri;
            CrashReporter crashlyticsHelper = new CrashReporter();
            if (uriPhoto == null) {
                // With no source URI nothing can be copied, so path stays null and the result
                // string begins with "null".
                ErrorLogger.report("uriPhoto is null", crashlyticsHelper, "In getPathFromGooglePhotosUri method");
            } else {
                FileOutputStream fileOutputStream = null;
                FileInputStream fileInputStream = null;
                File file = null;

                try {
                    ParcelFileDescriptor parcelFileDescriptor =
                            activity.getApplicationContext().getContentResolver().openFileDescriptor(uriPhoto, "r");

                    if (parcelFileDescriptor == null) {
                        // A null descriptor leaves file null, so path stays null as well.
                        crashlyticsHelper.logError("In getPathFromGooglePhotosUri(Activity context, Uri uriPhoto, CrashlyticsHelper crashlyticsHelper) method",
                                new Exception("parcelFileDescriptor is null"));
                    } else {
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        fileInputStream = new FileInputStream(fileDescriptor);
                        String mimeType = BitmapUtils.getMimeType(activity, uriPhoto, crashlyticsHelper);
                        String imageExtension = "png";

                        if (mimeType != null) {
                            // The extension is the MIME subtype, for example image/jpeg gives
                            // jpeg; with no MIME type the default png is kept.
                            imageExtension = mimeType.substring(mimeType.lastIndexOf("/") + 1);
                        }

                        file = SignatureVerifier.createFile(activity, "google_image" + "." + imageExtension, crashlyticsHelper);
                        // FileOutputStream truncates whatever the returned file already holds, so
                        // each copy fully replaces the earlier content.
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[4096];
                        int read = 0;

                        // Copies in 4096-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((read = fileInputStream.read(buffer)) != -1)
                            fileOutputStream.write(buffer, 0, read);

                        parcelFileDescriptor.close();
                    }

                    if (file != null) {
                        path = file.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    crashlyticsHelper.logError("Exception", e);
                } finally {
                    // Both streams are closed here whether the copy finished or threw.
                    BitmapUtils.closeQuietly(fileInputStream);
                    BitmapUtils.closeQuietly(fileOutputStream);
                }
            }
        }

        // Result format is path:x:y:width:height, for example /dir/a.png:0.25:0.1:0.5:0.5; the
        // caller has to split on the colons.
        String imagePath = path + ":" + x + ":" + y + ":" + width + ":" + height;
        final Intent intent = new Intent();
        intent.putExtra("imagePath", imagePath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
