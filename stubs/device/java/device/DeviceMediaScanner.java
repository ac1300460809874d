/*
 * Device stand-in for the media scanner: scanFile adds each file of the shared storage to
 * MediaStore (the table for its MIME type, given or guessed from the file name) through the
 * content resolver, with the file's own path, and calls back with the path and the new row's uri
 * (null for a file it doesn't keep) on the scanner's own thread, as a device's scanner does.
 */
package device;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class DeviceMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        new Thread(() -> {
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i]);
                String mime = mimeTypes != null && i < mimeTypes.length && mimeTypes[i] != null ? mimeTypes[i]
                        : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
                Uri table = mime == null ? MediaStore.Files.getContentUri("external")
                        : mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : mime.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : mime.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri("external");
                // The media store keeps files of the shared storage, under its folders that take
                // that type; others are not added and get no uri, as on a device.
                Uri uri = null;
                // The shared storage's root: the folder that holds its public folders (Movies, ...).
                String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParent() + File.separator;
                if (file.isFile() && file.getParent().startsWith(root)) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, file.getParent().substring(root.length()) + File.separator);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                    try {
                        uri = context.getContentResolver().insert(table, values);
                        // The row is the scanned file itself: opening its uri reads that file.
                        values.clear();
                        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                        context.getContentResolver().update(uri, values, null, null);
                    } catch (IllegalArgumentException notIndexed) {
                        uri = null;
                    }
                }
                if (callback != null) {
                    callback.onScanCompleted(paths[i], uri);
                }
            }
        }, "MediaScanner").start();
    }
}
