package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.dorvinia.textro.service.VideoEncodeService;
import com.dorvinia.textro.service.VideoProperty;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Merging the exported intro with the user's own video: share exports the intro into a temp file,
 * its scan starts the probe (the machine's ffmpeg), and the probe the encode service. The merge
 * itself lives in the missing native library, whose stand-in reports failure, so the service and
 * MainActivity take their failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMergeTest {

    private File intro;
    private File userVideo;
    private MainActivity activity;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // The user's video, with sound.
        userVideo = MediaFiles.ffmpeg(new File(app().getCacheDir(), "mine.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", "2", "-c:v", "mpeg4", "-c:a", "aac", "-shortest");
        // Where share renders the intro when there is a video of one's own.
        intro = new File(app().getExternalFilesDir("TEXTRO_TEMP"), "Video_Temp.mp4");

        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Picked on the home screen as one's own video; its metadata opens the editor.
        Robolectric.setupContentProvider(SelectRatioActivityTest.Videos.class, "videos");
        IntroTextActivity home = SelectRatioActivityTest.chooseInRatioDialog("Intro", R.id.ratio_wide);
        SelectRatioActivityTest.answerVideoPicker(home, Uri.parse("content://videos/mine.mp4"));
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Share: the intro is exported and scanned, the probe runs and its handler starts the encode service. */
    private Intent probe() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.shareButton.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedService() != null);
        assertTrue(intro.length() > 0);
        return shadowOf(activity).getNextStartedService();
    }

    /** Creates the service and starts it without letting the main looper run. */
    private static VideoEncodeService startService(Intent start) {
        VideoEncodeService service = Robolectric.buildService(VideoEncodeService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        return service;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void probeFindsTheStreamsAndStartsTheServiceWithBothVideos() throws Exception {
        Intent start = probe();
        assertEquals(VideoEncodeService.class.getName(), start.getComponent().getClassName());
        VideoProperty property = start.getParcelableExtra("videoProperty");
        assertEquals(intro.getPath(), property.inputPath);
        assertEquals(userVideo.getPath(), property.introPath);
        File movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), activity.getString(R.string.app_name));
        assertEquals(movies.getPath(), new File(property.outputPath).getParent());
        // The probe saw the intro's sound ("Stream #0:1") and the user's video's ("Stream #1:1").
        assertEquals(1, property.solidIndex);
        assertEquals(1, property.gradientIndex);
        // Both lengths in whole seconds, and the intro's size, as the metadata reader gives them.
        Map<String, Map<String, String>> introStreams = MediaFiles.streams(intro);
        Map<String, String> introVideo = introStreams.get("video");
        int introSeconds = (int) Double.parseDouble(introStreams.get("format").get("duration"));
        assertEquals(introSeconds + 2, property.totalDuration);
        assertEquals(Integer.parseInt(introVideo.get("width")), property.videoWidth);
        assertEquals(Integer.parseInt(introVideo.get("height")), property.videoHeight);
        assertEquals(320, property.outWidth);
        assertTrue(activity.isReceiverRegistered);
        assertTrue(activity.loadingDialog.isShowing());
    }

    @Test
    public void serviceNotifiesAndMainActivityShowsTheReportedFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        VideoEncodeService service = startService(probe());
        // Notification 8510 went up in the foreground on its channel; the stand-in's failure
        // then takes the service out of the foreground, which removes it again.
        assertEquals(8510, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(activity.getString(R.string.processing), notifications().getNotificationChannel("my_channel_003").getName());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
        assertTrue(shadowOf(service).isStoppedBySelf());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.loadingDialog.isShowing());
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        String expected = activity.getString(R.string.unfortunately) + " " + activity.getString(R.string.textro_app)
                + " " + activity.getString(R.string.app_stopped_working);
        assertEquals(expected, ((TextView) failure.findViewById(R.id.tvConfirmMessage)).getText().toString());
        assertEquals(1, activity.sharedPreferences.getInt("FailedFiles", 0));
        assertNull(shadowOf(notifications()).getNotification(8510));
        // The failure ends as finished, so the service does not end the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void stopButtonReachesTheServiceAndStopsIt() throws Exception {
        VideoEncodeService service = startService(probe());
        // The stand-in has already reported failure, but that report is still queued: the stop
        // comes while MainActivity still shows the merge running.
        assertTrue(activity.loadingDialog.isShowing());
        activity.loadingDialog.findViewById(R.id.tvStopProcessing).performClick();
        assertFalse(activity.loadingDialog.isShowing());
        assertFalse(activity.isReceiverRegistered);
        shadowOf(Looper.getMainLooper()).idle();
        boolean canceled = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            canceled |= "introMergeVideoBroadcast".equals(sent.getAction()) && "Canceled".equals(sent.getStringExtra("time"));
        }
        assertTrue(canceled);
        // The service ends the app process; Robolectric only records that.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void backgroundButtonAsksForNotificationsAndLeavesTheMergeRunning() throws Exception {
        probe();
        activity.loadingDialog.findViewById(R.id.btnBackgroundProcess).performClick();
        assertFalse(activity.loadingDialog.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), VideoEncodeService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shadowOf(activity).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});

        assertTrue(shadowOf(activity).getNextStartedService().getBooleanExtra("Notification", false));
        assertEquals(IntroTextActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressShowsInTheDialogAndOnlyAFullSuccessOpensTheShareScreen() throws Exception {
        probe();
        // What the service broadcasts while a real merge runs and when it has finished.
        Uri merged = Uri.parse("content://media/external/video/media/9");
        String done = activity.getString(R.string.encode_success);
        broadcast(40, "05s", null);
        assertEquals(40, activity.loadingProgressBar.getProgress());
        assertEquals("05s", activity.loadingText.getText().toString());
        broadcast(99, done, merged);
        assertTrue(activity.loadingDialog.isShowing());
        broadcast(100, done, merged);
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(1, activity.sharedPreferences.getInt("SuccessFiles", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(merged, share.getData());
    }

    private void broadcast(int progress, String time, Uri videoUri) {
        app().sendBroadcast(new Intent("introMergeVideoBroadcast").setPackage(app().getPackageName())
                .putExtra("progress", progress).putExtra("max", 100).putExtra("time", time)
                .putExtra("errorMessage", "").putExtra("pathVideo", (String) null).putExtra("videoUri", videoUri));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
