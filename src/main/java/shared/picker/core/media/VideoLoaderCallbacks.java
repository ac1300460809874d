package shared.picker.core.media;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.fennotro.audioeditor.audioSelection.Directory;
import com.fennotro.audioeditor.audioSelection.FilterResultCallback;
import com.fennotro.audioeditor.audioSelection.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loader callbacks that read the device's videos from MediaStore (newest first) in the background
 * and hand them to the callback grouped by the folder that holds them. Folders keep the order of
 * their newest video. A null cursor (no media provider) gives an empty list.
 */
public class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    private final Context context;
    private final FilterResultCallback<VideoFile> callback;
    /** Kind of media loaded; 1 is video, the only kind this app asks for. */
    private final int type;

    public VideoLoaderCallbacks(Context context, FilterResultCallback<VideoFile> callback, int type) {
        this.context = context;
        this.callback = callback;
        this.type = type;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        String[] projection = {MediaStore.Video.Media.DATA};
        return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        Map<String, Directory<VideoFile>> folders = new LinkedHashMap<>();
        // The loader owns the cursor and closes it; it is read from the start each delivery.
        if (cursor != null) {
            cursor.moveToPosition(-1);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null || path.isEmpty()) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                String folderPath = parent != null ? parent.getAbsolutePath() : "/";
                Directory<VideoFile> directory = folders.get(folderPath);
                if (directory == null) {
                    directory = new Directory<>(parent != null ? parent.getName() : "/");
                    folders.put(folderPath, directory);
                }
                directory.addFile(new VideoFile(path));
            }
        }
        callback.onResult(new ArrayList<>(folders.values()));
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
