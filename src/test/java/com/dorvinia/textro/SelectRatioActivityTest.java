/*
 * Drives the home screen's save-then-ratio-dialog flow and checks both of its branches. In the
 * first, a fixed ratio goes through SelectRatioActivity and on to MainActivity. In the second,
 * one's own video goes through a permission request, a content picker and a metadata read before
 * reaching MainActivity. The helpers chain together: chooseInRatioDialog starts IntroTextActivity
 * and taps a dialog button, openRatioScreen builds SelectRatioActivity from the intent the home
 * screen started, and openEditor builds MainActivity from whatever intent the screen under test
 * started. After each launch or click, idle() runs the posted main-looper work so that the next
 * assertion sees its effect.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.video.VideoInfo;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pick a ratio, or use one's own video. */
@RunWith(RobolectricTestRunner.class)
public class SelectRatioActivityTest {

    @Before
    public void openGlEs2() {
        // Runs before every test in this class, so every activity built here sees the same device
        // configuration.
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor version in the
        // lower 16 bits, so 0x20000 reports OpenGL ES 2.0.
        info.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        // From here on, the shadow ActivityManager returns this info from
        // getDeviceConfigurationInfo.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    private static void idle() {
        // Advances the paused main looper by two seconds and runs every task due in that span,
        // including delayed posts made during setup or a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Types the quote on the home screen, saves it and taps one button of the ratio dialog. */
    static IntroTextActivity chooseInRatioDialog(String quote, int buttonId) {
        // setup() takes the activity through create, start, resume and visible, and idle() then
        // runs whatever those steps posted.
        IntroTextActivity intro = Robolectric.buildActivity(IntroTextActivity.class).setup().get();
        idle();
        intro.quoteEditText.setText(quote);
        intro.saveButton.performClick();
        // The latest dialog is the ratio dialog opened by the save click. In these tests,
        // ratio_square leads to the ratio screen and ratio_wide leads to the video picker.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        return intro;
    }

    private static SelectRatioActivity openRatioScreen(String quote) {
        IntroTextActivity intro = chooseInRatioDialog(quote, R.id.ratio_square);
        // Takes the intent the home screen started, so its extras, including the saved quote,
        // reach the ratio screen as they would in the app.
        Intent next = shadowOf(intro).getNextStartedActivityForResult().intent;
        // Drops any other recorded starts, so the home screen holds no leftover intents.
        shadowOf(intro).clearNextStartedActivities();
        SelectRatioActivity activity = Robolectric.buildActivity(SelectRatioActivity.class, next).setup().get();
        idle();
        return activity;
    }

    private static MainActivity openEditor(Intent intent) {
        // Fails at once if the screen started anything other than the editor.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void secondRatioThenSelectOpensTheEditorWithThatSizeAndTheSavedText() {
        SelectRatioActivity activity = openRatioScreen("Stay curious");
        RecyclerView list = activity.recyclerView;
        // Before any tap, the first ratio in the list is the one shown.
        assertEquals("9 x 16", activity.ratioText.getText().toString());

        // Adapter position 1 is the second ratio. idle() lets the preview take its new size before
        // it is measured.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("16 x 9", activity.ratioText.getText().toString());
        View preview = activity.previewImage;
        // The tolerance allows for pixel rounding. For example, a 320 x 180 preview gives 1.778,
        // which is within 0.02 of 16/9.
        assertEquals(16f / 9f, preview.getWidth() / (float) preview.getHeight(), 0.02f);
        // The preview must also fit inside the maxWidth x maxHeight box.
        assertTrue(preview.getWidth() <= activity.maxWidth && preview.getHeight() <= activity.maxHeight);

        activity.findViewById(R.id.select_btn).performClick();
        MainActivity editor = openEditor(shadowOf(activity).getNextStartedActivity());
        assertEquals(16, editor.videoInfo.width);
        assertEquals(9, editor.videoInfo.height);
        // A ratio choice involves no video file, so the editor gets an empty path.
        assertEquals("", editor.videoInfo.path);
        // The quote typed on the home screen is carried through both screens to the editor's
        // overlay.
        assertEquals("Stay curious", editor.overlayText);
    }

    @Test
    public void cancelClosesTheRatioScreen() {
        SelectRatioActivity activity = openRatioScreen("Stay curious");
        activity.findViewById(R.id.cancel_btn).performClick();
        // Cancel finishes the ratio screen without starting the editor or any other screen.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The "video/mp4" picker the home screen opened, answered with {@code picked}. */
    static void answerVideoPicker(IntroTextActivity intro, Uri picked) {
        // Takes the pending start from the home screen, checks that it asks for mp4 content, and
        // delivers RESULT_OK with the picked uri as data, which calls the activity's
        // onActivityResult.
        ShadowActivity.IntentForResult pick = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("video/mp4", pick.intent.getType());
        shadowOf(intro).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Media storage answering a picked item's file path, as MediaStore does. */
    public static class Videos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), uri.getLastPathSegment()).getAbsolutePath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void ownVideoAsksForVideoPermissionThenItsMetadataReachesTheEditor() throws Exception {
        // Registers Videos under the "videos" authority, the same authority as the uri the picker
        // returns below.
        Robolectric.setupContentProvider(Videos.class, "videos");
        // A 192 x 108 video, turned a quarter turn, 7.4 s long.
        File video = MediaFiles.video(new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.mp4"), 192, 108, 7.4, 90);

        IntroTextActivity intro = chooseInRatioDialog("On the road", R.id.ratio_wide);
        // Not granted yet: the video permission is asked for, and the answer opens the picker.
        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        // The first requested permission must be the video-read permission.
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, request.requestedPermissions[0]);
        // Robolectric only records a permission request, so the test grants the permission and
        // then delivers the result to the callback itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        intro.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        answerVideoPicker(intro, Uri.parse("content://videos/holiday.mp4"));

        ShadowActivity.IntentForResult editorStart = shadowOf(intro).getNextStartedActivityForResult();
        // The editor is started for a result, and this checks its request code.
        assertEquals(8569, editorStart.requestCode);
        MainActivity editor = openEditor(editorStart.intent);
        VideoInfo info = editor.videoInfo;
        assertEquals(video.getAbsolutePath(), info.path);
        // Turned a quarter turn: width and height swap.
        assertEquals(108, info.width);
        assertEquals(192, info.height);
        // The 7.4 s video reaches the editor as 7 whole seconds.
        assertEquals(7, info.duration);
        assertEquals("On the road", editor.overlayText);
    }

    @Test
    public void videoWithoutMetadataStaysHomeWithAMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        IntroTextActivity intro = chooseInRatioDialog("On the road", R.id.ratio_wide);
        // The picked uri is a file uri to a path with no readable video, so no metadata can be
        // read from it.
        answerVideoPicker(intro, Uri.fromFile(new File("/sdcard/broken.mp4")));
        // Without metadata, the editor is not started and the home screen shows the
        // unable_to_load_video toast.
        assertNull(shadowOf(intro).getNextStartedActivityForResult());
        assertEquals(intro.getString(R.string.unable_to_load_video), ShadowToast.getTextOfLatestToast());
    }
}
