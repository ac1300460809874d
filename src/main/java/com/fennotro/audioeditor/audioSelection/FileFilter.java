package com.fennotro.audioeditor.audioSelection;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's media from MediaStore and hands it on grouped by folder.
 */
public class FileFilter {

    /**
     * Queries MediaStore for audio files, newest first, groups them by the folder that holds them
     * and passes the folders to callback before returning. Folders keep the order of their newest
     * file. Without read access (SecurityException) or with no media provider the list is empty.
     */
    public static void getAudios(Activity activity, FilterResultCallback<AudioFile> callback) {
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE};
        Map<String, Directory<AudioFile>> folders = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    if (path == null || path.isEmpty()) {
                        continue;
                    }
                    File file = new File(path);
                    String title = cursor.getString(titleColumn);
                    if (title == null || title.isEmpty()) {
                        title = file.getName();
                    }
                    File parent = file.getParentFile();
                    String folderPath = parent != null ? parent.getAbsolutePath() : "/";
                    Directory<AudioFile> directory = folders.get(folderPath);
                    if (directory == null) {
                        directory = new Directory<>(parent != null ? parent.getName() : "/");
                        folders.put(folderPath, directory);
                    }
                    directory.addFile(new AudioFile(path, title));
                }
            }
        } catch (SecurityException e) {
            folders.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        callback.onResult(new ArrayList<>(folders.values()));
    }
}
