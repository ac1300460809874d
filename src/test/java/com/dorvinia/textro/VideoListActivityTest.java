/*
 * Checks the local video browser end to end. The test registers TestMediaStore as the media
 * provider and inserts two video rows under Movies/Trips. It writes a real, half-turned mp4 for
 * one row and plain text for the other. It waits for the folder loader, opens the single folder,
 * and checks that the grid lists the newest video first. It then checks that the unreadable file
 * only raises the error toast, that the readable one starts MainActivity with its VideoInfo, and
 * that back returns to the folder list without finishing the activity.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.video.VideoInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    /**
     * Both videos sit in this one directory, so the folder list shows a single entry named after
     * it.
     */
    private static final File FOLDER = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Trips");

    private static void addVideo(String name, long dateAdded) {
        ContentValues v = new ContentValues();
        // The DATA column carries the file path, and the folder is taken from that path.
        v.put(MediaStore.Video.Media.DATA, new File(FOLDER, name).getPath());
        v.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void aFoldersVideoOpensTheEditorWithItsPath() throws Exception {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        // hills.mp4 has the later date_added (200 against 100), so it comes first in the grid.
        addVideo("beach.mp4", 100);
        addVideo("hills.mp4", 200);
        // beach.mp4 was filmed upside down: a half turn.
        String path = MediaFiles.video(new File(FOLDER, "beach.mp4"), 64, 36, 7.4, 180).getPath();
        // hills.mp4 holds no video.
        Files.write(new File(FOLDER, "hills.mp4").toPath(), "not a video".getBytes(StandardCharsets.US_ASCII));

        VideoListActivity a = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        // The folders load on the loader's background thread.
        for (int i = 0; i < 250 && a.folderAdapter == null; i++) {
            // Polls for up to 250 x 20 ms, about 5 s of real time, running the main looper each
            // round so that the loader's result can be delivered.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Both rows share the Trips folder, so there is one folder item.
        assertEquals(1, a.folderAdapter.getItemCount());
        RecyclerView.LayoutManager folders = a.folderRecycler.getLayoutManager();
        assertEquals("Trips", ((TextView) folders.findViewByPosition(0).findViewById(R.id.txt_item)).getText().toString());

        folders.findViewByPosition(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Opening a folder hides the folder list and shows the video grid.
        assertTrue(a.isFolderListHidden());
        RecyclerView grid = a.localVideoRecycler;
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 0 is the newest video.
        assertEquals("hills.mp4", ((TextView) grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.txtHint)).getText().toString());

        // A video whose metadata cannot be read only shows the error.
        grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.root).performClick();
        // The unreadable video starts nothing and only shows the error_msg toast.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());

        grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.root).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the VideoInfo as the parcelable "videoInfo" inside the "bundle"
        // extra.
        VideoInfo info = next.getBundleExtra("bundle").getParcelable("videoInfo");
        assertEquals(path, info.path);
        // The 7.4 s video comes out as 7 whole seconds.
        assertEquals(7, info.duration);
        // A half turn keeps width and height.
        assertEquals(64, info.width);
        assertEquals(36, info.height);

        // Back from the grid returns to the folders.
        a.onBackPressed();
        // Back first closes the grid and shows the folders again, and the activity stays open.
        assertFalse(a.isFolderListHidden());
        assertFalse(a.isFinishing());
    }
}
