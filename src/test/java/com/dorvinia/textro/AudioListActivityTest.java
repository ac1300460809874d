/*
 * Drives the audio picker, the audio editor's handling of the picker's answer, and the trimmer
 * under Robolectric, advancing the main looper by hand after each step so posted work finishes.
 * Device audio comes from a TestMediaStore provider filled by addAudio and is listed only once
 * READ_MEDIA_AUDIO is granted, while bundled tracks need no permission. Each picker test reads its
 * answer from the finished activity's result code and intent, whose isRawFile and resourcePath
 * extras tell a bundled track name from a device path. The trimmer tests start from an AudioInfo
 * in the intent and move its range with synthetic touches on the range bar.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.video.VideoInfo;

import com.dorvinia.textro.fragments.LocalAudioFragment;
import com.fennotro.audioeditor.AudioInfo;
import com.fennotro.audioeditor.audioEditing.AudioTrimmerActivity;
import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {

    /**
     * Runs main-looper tasks due within the next 100 ms of fake time; the tests call it after each
     * action whose effect is posted rather than immediate, such as a tab switch or a folder click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Builds the picker through create, start and resume, then idles once so the first list
     * contents are bound before any row is looked up.
     */
    private static AudioListActivity open() {
        AudioListActivity a = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Returns null for a position the layout manager has not laid out, so only rows present after
     * idling can be read or clicked.
     */
    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.txt_item)).getText().toString();
    }

    /**
     * Inserts one audio row; the folder rows the picker shows are expected to come from the
     * directory in DATA, so Music and Download below come from these paths.
     */
    private static void addAudio(String path, String title, long dateAdded) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATA, path);
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void deviceAudioIsListedByFolderAndAFileReturnsItsPath() {
        // Registers TestMediaStore under the MediaStore authority before any insert, so addAudio
        // and the picker's query both reach it.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        addAudio("/storage/emulated/0/Music/old.mp3", "Old song", 100);
        addAudio("/storage/emulated/0/Download/clip.mp3", "Clip", 200);
        addAudio("/storage/emulated/0/Music/new.mp3", "New song", 300);
        // Granted before the picker opens, so tapping the second tab moves straight to the device
        // page instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        AudioListActivity a = open();
        a.findViewById(R.id.textForTab2).performClick();
        idle();
        assertEquals(1, a.viewPager.getCurrentItem());
        LocalAudioFragment page = a.mediaFragment;
        RecyclerView folders = page.folderRecyclerView;
        // Three files in two directories give two folder rows, and the test expects Music, which
        // holds two of them, ahead of Download.
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Music", text(row(folders, 0)));
        assertEquals("Download", text(row(folders, 1)));

        row(folders, 0).performClick();
        idle();
        RecyclerView files = page.localAudioRecyclerView;
        // Opening a folder hides the folder list; its files are listed newest first, so DATE_ADDED
        // 300 puts New song at row 0 and Old song, at 100, at row 1.
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals(2, files.getAdapter().getItemCount());
        assertEquals("New song", text(row(files, 0)));

        // Back from a folder's files shows the folders again and keeps the screen open.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, files.getVisibility());

        row(folders, 0).performClick();
        idle();
        // Row 1 is Old song, so its path is the one expected back; the click finishes the picker
        // at once, without idling.
        row(files, 1).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The default of true makes this fail if the extra is absent: a device file must set
        // isRawFile to false explicitly.
        assertFalse(result.getBooleanExtra("isRawFile", true));
        assertEquals("/storage/emulated/0/Music/old.mp3", result.getStringExtra("resourcePath"));
    }

    @Test
    public void swipingToDeviceAudioWithoutPermissionAsksAndOpensOnceGranted() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        addAudio("/storage/emulated/0/Music/song.mp3", "Song", 100);
        AudioListActivity a = open();
        // A swipe that lands on page 1.
        a.viewPager.setCurrentItem(1, false);
        idle();
        // Without the permission the pager snaps back to page 0 and the picker requests
        // READ_MEDIA_AUDIO instead.
        assertEquals(0, a.viewPager.getCurrentItem());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, asked.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // The request code and permissions are echoed from the recorded request, as the system
        // would; after that the pager moves to page 1 and lists the Music folder.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals("Music", text(row(a.mediaFragment.folderRecyclerView, 0)));
    }

    @Test
    public void aBundledTrackIsReturnedAndTheEditorPlaysIt() {
        // Every data source gets a 10000 ms duration and no preparation delay, so the editor's
        // player can prepare whatever track it is handed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion 0x20000 reports OpenGL ES 2.0 support; the editor is then built with a
        // 720 by 720 VideoInfo in its bundle before the picker opens.
        gles2.reqGlEsVersion = 0x20000;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        VideoInfo square = new VideoInfo();
        square.width = 720;
        square.height = 720;
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoInfo", square);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("bundle", bundle)).setup().get();

        AudioListActivity a = open();
        RecyclerView tracks = a.findViewById(R.id.audioRecyclerView);
        // The bundled list has one row per entry of Constants.soundDataArray and needs no
        // permission.
        assertEquals(Constants.soundDataArray.length, tracks.getAdapter().getItemCount());
        assertEquals("Boom Bap Chill Drum", text(row(tracks, 0)));
        row(tracks, 1).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertTrue(result.getBooleanExtra("isRawFile", false));
        assertEquals("drum", result.getStringExtra("resourcePath"));

        // The picker's result intent is handed to the editor directly under request code 5981; the
        // bundled track becomes the player's resource R.raw.drum and loops.
        editor.onActivityResult(5981, Activity.RESULT_OK, result);
        assertEquals(R.raw.drum, shadowOf(editor.mediaPlayer).getSourceResId());
        assertTrue(editor.mediaPlayer.isLooping());
        // The export takes the bundled track by this name.
        assertEquals("drum", editor.rawResourceName);

        // A device file is played from its path, which the export then takes.
        String path = "/storage/emulated/0/Music/song.mp3";
        // With isRawFile false, the path is parsed as a URI for the player and also kept in
        // videoFilePath.
        editor.onActivityResult(5981, Activity.RESULT_OK,
                new Intent().putExtra("isRawFile", false).putExtra("resourcePath", path));
        assertEquals(Uri.parse(path), shadowOf(editor.mediaPlayer).getSourceUri());
        assertEquals(path, editor.videoFilePath);
    }

    @Test
    public void closeButtonCancels() {
        AudioListActivity a = open();
        a.findViewById(R.id.closeBut).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    /**
     * Times are in seconds, as the labels checked below show; audioPos 2 is expected to come back
     * unchanged in the trimmer's result.
     */
    private static AudioTrimmerActivity openTrimmer(String path, int start, int end, int duration) {
        AudioInfo info = new AudioInfo();
        info.setPath(path);
        info.setAudioName("Song");
        info.setDuration(duration);
        info.setStartTime(start);
        info.setEndTime(end);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioTrimmerActivity.class)
                .putExtra("audioInfo", info).putExtra("audioPos", 2);
        AudioTrimmerActivity t = Robolectric.buildActivity(AudioTrimmerActivity.class, intent).setup().get();
        idle();
        return t;
    }

    /** Drags a thumb of the bar from its centre to where value lies (the bar is linear). */
    private static void drag(BubbleThumbRangeSeekbar bar, boolean leftThumb, int value) {
        // Thumb centres and their values are read at call time, so a second drag maps against the
        // range left by the first.
        float minX = bar.getLeftThumbRect().centerX(), maxX = bar.getRightThumbRect().centerX();
        float min = bar.getSelectedMinValue().floatValue(), max = bar.getSelectedMaxValue().floatValue();
        float from = leftThumb ? minX : maxX;
        // Linear interpolation between the thumbs: with thumbs at x 100 and 500 standing for 10
        // and 50, a value of 20 maps to 100 + 10 * 400 / 40 = 200.
        float to = minX + (value - min) * (maxX - minX) / (max - min);
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // All three events share one downTime and the bar's vertical middle, so the press starts
        // on the chosen thumb's centre and the move is purely horizontal.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    @Test
    public void trimmerReturnsTheRangeMovedOnTheBar() {
        // A range of 10 to 50 in a 120-second track; the labels render seconds as
        // hours:minutes:seconds.
        AudioTrimmerActivity t = openTrimmer("/storage/emulated/0/Music/song.mp3", 10, 50, 120);
        assertEquals("00:00:10", t.startLabelView.getText().toString());
        // The end label sits under its thumb from the start.
        assertEquals(t.rangeSeekbar.getRightThumbRect().left, t.endLabelView.getX(), 1f);
        assertTrue(t.endLabelView.getWidth() > 0);
        // The left thumb goes from 10 to 20, then the right thumb from 50 to 40, and the result
        // extras must carry exactly those values.
        drag(t.rangeSeekbar, true, 20);
        drag(t.rangeSeekbar, false, 40);
        assertEquals("00:00:20", t.startLabelView.getText().toString());
        assertEquals("00:00:40", t.endLabelView.getText().toString());
        t.confirmButton.performClick();
        assertTrue(t.isFinishing());
        Intent result = shadowOf(t).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        assertEquals(20, result.getIntExtra("cropStartTime", -1));
        assertEquals(40, result.getIntExtra("cropEndTime", -1));
        assertEquals(2, result.getIntExtra("audioPos", -1));
    }

    @Test
    public void trimmerPlaysFromTheMovedStartAndStopsAtTheEnd() {
        String path = "/storage/emulated/0/Music/song.mp3";
        // A 120000 ms duration is registered for this path, so the trimmer's player covers the
        // whole 10 to 13 second range.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(120000, 0));
        AudioTrimmerActivity t = openTrimmer(path, 10, 13, 120);
        drag(t.rangeSeekbar, true, 11);
        assertEquals("00:00:11", t.startLabelView.getText().toString());
        t.playButton.performClick();
        assertTrue(t.mediaPlayer.isPlaying());
        // 1050 ms after playback starts at 11 s, the play-time label reads 00:00:12 and playback
        // is still inside the 11 to 13 range.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
        assertEquals("00:00:12", t.playTimeView.getText().toString());
        assertTrue(t.isPlaying);
        // Another 1200 ms brings the position to about 13.25 s, past the end at 13, so both the
        // trimmer's flag and its player must have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertFalse(t.isPlaying);
        assertFalse(t.mediaPlayer.isPlaying());
    }
}
