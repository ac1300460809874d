/*
 * Loads the media of one album chosen by index into the host's image list, builds grid entries for
 * it on a background thread, and then pushes them into the host's adapter on the UI thread.
 * onPreExecute shows the loading state, doInBackground queries MediaStore images or videos for the
 * album's bucket id, and onPostExecute swaps the result into the host's lists. The three public
 * fields carry the results from the worker thread to onPostExecute, which AsyncTask runs only
 * after doInBackground returns.
 */
package app.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import grid.GridEntry;
import model.Album;
import model.MediaItem;

/**
 * Loads the images or videos of one bucket from the MediaStore and shows them in the picker grid.
 */
public final class BucketLoadTask extends AsyncTask<Integer, Integer, Boolean> {
    /**
     * Controller that supplies the context, preferences, filters and target views, and receives
     * the loaded lists.
     */
    public final PickerController host;
    public String title;
    /**
     * Replaced by the list built in doInBackground; it stays empty when the host's mediaType is
     * neither 1 nor 2.
     */
    public ArrayList<MediaItem> items;
    public final ArrayList<GridEntry> entries;

    /**
     * Starts with an empty title and empty lists, so onPostExecute has non-null values to copy
     * even if loading was skipped.
     */
    public BucketLoadTask(PickerController host) {
        super();
        this.title = "";
        this.items = new ArrayList<>();
        this.entries = new ArrayList<>();
        this.host = host;
    }

    /**
     * params[0] is an index into host.images whose element is cast to Album. If the context
     * reference has been cleared, the method returns false and leaves title, items and entries
     * unchanged.
     */
    @Override
    public final Boolean doInBackground(Integer[] params) {
        PickerController targetrol = this.host;
        Context ctx = (Context) targetrol.contextRef.get();
        Boolean isSuccess = false;
        if (ctx != null) {
            isSuccess = true;
            // Title shown as "<bucket name> (<item count>)"
            this.title = new StringBuilder().append(((Album) targetrol.images.get(params[0])).name).append(" (").append(String.valueOf(((Album) targetrol.images.get(params[0])).count)).append(")").toString();
            int bucketId = ((Album) targetrol.images.get(params[0])).id;
            this.items.clear();
            // A stored value of 0 maps to 2, which sorts newest first by date_added; any other
            // value maps to 1, which sorts by display name ignoring case.
            int sort = targetrol.prefs.getInt("mediaSortingById", 0) == 0 ? 2 : 1;
            boolean forceOriginal = targetrol.showFolderList;
            String[] acceptedFileTypes = targetrol.allowedTypes;
            int mime = targetrol.mediaType;
            Throwable e;
            Cursor cursor = null;
            String sortType = null;
            Context context = null;
            // mediaType 1 queries images and mediaType 2 queries videos; for any other value the
            // cleared items list stays empty and no entries are built.
            if (mime == 1) {
                context = (Context) targetrol.contextRef.get();
                ArrayList tempItems = new ArrayList();
                String selectionArg = String.valueOf(bucketId);
                String[] projection = {"_id", "date_added", "_size", "bucket_id", "bucket_display_name", "_display_name", "mime_type", "_data"};
                sortType = sort == 1 ? "_display_name COLLATE NOCASE ASC" : "date_added DESC";
                try {
                    // Restricts rows to the album's bucket id. If the query returns null, the next
                    // line throws and the catch below handles it.
                    cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id = ? ", new String[]{selectionArg}, sortType);
                    int idCol = cursor.getColumnIndexOrThrow("_id");
                    int dateCol = cursor.getColumnIndexOrThrow("date_added");
                    int displayNameCol = cursor.getColumnIndexOrThrow("_display_name");
                    int mimeCol = cursor.getColumnIndex("mime_type");
                    int dataCol = cursor.getColumnIndexOrThrow("_data");
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(idCol);
                            // MediaStore stores date_added in seconds, so it is scaled to
                            // milliseconds, for example 1000 becomes 1000000.
                            long date = TimeUnit.SECONDS.toMillis(cursor.getLong(dateCol));
                            new Date(date);
                            String displayName = cursor.getString(displayNameCol);
                            String mimeType = cursor.getString(mimeCol);
                            String path = cursor.getString(dataCol);
                            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            // On API 29 and above, when the host's showFolderList is set, the URI
                            // is marked so that reading it returns the original file.
                            if (forceOriginal && Build.VERSION.SDK_INT >= 29) {
                                contentUri = MediaStore.setRequireOriginal(contentUri);
                            }
                            // Rows with a null or empty MIME type are dropped even when no type
                            // filter is set.
                            if (mimeType != null && !mimeType.equals("")) {
                                // Keep only items whose MIME type ends with one of the accepted types
                                if (acceptedFileTypes != null && acceptedFileTypes.length > 0) {
                                    String[] segments = acceptedFileTypes;
                                    int i = 0;
                                    // The item is added once for each accepted type the MIME type
                                    // ends with; for example "image/jpeg" with {"jpeg", "png"}
                                    // adds it once, and with no filter every typed row is kept.
                                    while (i < segments.length) {
                                        if (mimeType.endsWith(segments[i])) {
                                            tempItems.add(new MediaItem(contentUri, 0, mimeType));
                                        }
                                        i++;
                                    }
                                } else {
                                    tempItems.add(new MediaItem(contentUri, 0, mimeType));
                                }
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception | Error e2) {
                    e = e2;
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Assigned after the try, so a failed query yields an empty or partial list rather
                // than the previous one.
                this.items = tempItems;
            } else if (mime == 2) {
                context = (Context) targetrol.contextRef.get();
                ArrayList videoItems = new ArrayList();
                ArrayList duplicates = new ArrayList();
                String number = String.valueOf(bucketId);
                String[] arr = new String[]{"_id", "date_added", "_size", "bucket_id", "bucket_display_name", "_display_name", "mime_type", "_data", "duration"};
                String videoSortType = sort == 1 ? "_display_name COLLATE NOCASE ASC" : "date_added DESC";
                try {
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arr, "bucket_id = ? ", new String[]{number}, videoSortType);
                    int idCol = cursor.getColumnIndexOrThrow("_id");
                    int dateCol = cursor.getColumnIndexOrThrow("date_added");
                    int displayNameCol = cursor.getColumnIndexOrThrow("_display_name");
                    int mimeCol = cursor.getColumnIndex("mime_type");
                    int dataCol = cursor.getColumnIndexOrThrow("_data");
                    int durationCol = cursor.getColumnIndexOrThrow("duration");
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(idCol);
                            long date = TimeUnit.SECONDS.toMillis(cursor.getLong(dateCol));
                            new Date(date);
                            String displayName = cursor.getString(displayNameCol);
                            String mimeType = cursor.getString(mimeCol);
                            String dataPath = cursor.getString(dataCol);
                            // The video duration column is read in milliseconds and passed to the
                            // item, unlike images, which get 0.
                            int duration = cursor.getInt(durationCol);
                            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                            if (forceOriginal && Build.VERSION.SDK_INT >= 29) {
                                uri = MediaStore.setRequireOriginal(uri);
                            }
                            if (mimeType != null && !mimeType.equals("")) {
                                // Keep only items whose MIME type ends with one of the accepted types
                                if (acceptedFileTypes != null && acceptedFileTypes.length > 0) {
                                    String[] fileTypes = acceptedFileTypes;
                                    int length = fileTypes.length;
                                    int counter = 0;
                                    while (counter < length) {
                                        if (mimeType.endsWith(fileTypes[counter])) {
                                            videoItems.add(new MediaItem(uri, duration, mimeType));
                                        }
                                        counter = counter + 1;
                                    }
                                } else {
                                    videoItems.add(new MediaItem(uri, duration, mimeType));
                                }
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception | Error e2) {
                    e = e2;
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                this.items = videoItems;
            }
            // Entries are rebuilt from scratch so their positions match the indexes in items one
            // to one.
            this.entries.clear();
            for (int index = 0; index < this.items.size(); index++) {
                GridEntry gp = new GridEntry(index);
                gp.index = index;
                gp.uri = this.items.get(index).uri;
                gp.path = this.items.get(index).path;
                if (mime == 2 && targetrol.selectionType == 2) {
                    long duration = this.items.get(index).duration;
                    // Builds an hours:minutes:seconds label; for example 3725000 ms gives 1 hour,
                    // 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as "01:02:05".
                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration), TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
                    gp.label = hms;
                }
                if (mime == 2) {
                    // Videos longer than the configured limit cannot be picked
                    int maxChoice = targetrol.listenerRef;
                    // A value of -1 disables the check; otherwise an entry is disabled when its
                    // duration exceeds listenerRef times gridColumns.
                    if (maxChoice != -1 && this.items.get(index).duration > maxChoice * targetrol.gridColumns) {
                        gp.disabled = true;
                    }
                }
                this.entries.add(gp);
            }
        }
        // True only when a context was available, even if the query failed or returned no rows.
        return isSuccess;
    }

    /**
     * Runs on the UI thread before doInBackground, so the loading state is visible while the query
     * runs.
     */
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        this.host.pickerView.showLoading();
    }

    /**
     * The result flag is not consulted; if the host's adapter is null, nothing is updated, and the
     * loaded lists stay only in this task.
     */
    @Override
    public final void onPostExecute(Boolean runResult) {

        PickerController hostCl = this.host;
        if (hostCl.albumAdapter != null) {
            // The host's lists are cleared and refilled rather than replaced, so other holders of
            // those list objects see the new contents.
            hostCl.albums.clear();
            hostCl.albums.addAll(this.items);
            ArrayList<GridEntry> entries = hostCl.pendingItems;
            entries.clear();
            entries.addAll(this.entries);
            hostCl.albumAdapter.setItems(entries);
            ArrayList<Uri> selectedUris = hostCl.selectedItems;
            // Re-select the entries that were already selected before
            for (int i = 0; i < entries.size(); ++i) {
                GridEntry item = entries.get(i);
                for (int j = 0; j < selectedUris.size(); ++j) {
                    Uri selectedUri = selectedUris.get(j);
                    if (item.uri.equals(selectedUri) && hostCl.albumAdapter != null) {
                        hostCl.albumAdapter.selectItem(i, true, false);
                    }
                }
            }
            // Visibility 8 is View.GONE and 0 is View.VISIBLE, so this hides the spinner, shows
            // the grid and sets the "name (count)" title built in doInBackground.
            View rootView = hostCl.pickerView;
            ((LinearLayout) rootView.findViewById(R.id.loadingView)).setVisibility(8);
            ((LinearLayout) rootView.findViewById(R.id.photosContainer)).setVisibility(0);
            ((ImageView) rootView.findViewById(R.id.loadingTitle)).setVisibility(0);
            ((ProgressBar) rootView.findViewById(R.id.loading)).setVisibility(8);
            ((TextView) rootView.findViewById(R.id.title)).setText(this.title);
        }
    }
}
