/*
 * Robolectric tests for MainActivity's MP4 export from the share button. open builds the editor
 * with a quote and a 720 by 720 ratio. export waits for the preview renderer, clicks share, waits
 * for the progress dialog to close and counts the GL textures that the export scene generated. The
 * tests read the written file's streams back, follow the MediaStore scan to the share screen,
 * check the error prompt for an unreadable track, compare texture counts with and without the
 * watermark, and check the permission request before export. setUp resets billing and sets GL and
 * permission state before each test, and tearDown empties the billing database and cache that
 * persist across tests.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import app.listeners.RewardDialogType;
import app.video.VideoInfo;
import billing.BillingDatabaseProvider;
import billing.BillingManager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import playbilling.StandInBilling;

/**
 * The MP4 export behind the share button and the hand-over to the share screen, on the device
 * stand-ins (stubs/device), read back with the machine's ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExportTest {

    /**
     * Casts the Robolectric application to MainApplication; the premium test replaces its
     * billingManager field.
     */
    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due in that
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 300 times, running the main looper and sleeping 50 ms each round. That gives
     * background work about 15 s to post its results, and the final assert fails the test if done
     * is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static MainActivity open() {
        // A 720 by 720 VideoInfo selects the 1:1 ratio. It travels as the videoInfo parcelable
        // inside the bundle extra, next to the text extra.
        VideoInfo ratio = new VideoInfo();
        ratio.width = 720;
        ratio.height = 720;
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoInfo", ratio);
        Intent intent = new Intent(app(), MainActivity.class).putExtra("text", "Less is more").putExtra("bundle", bundle);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(2000);
        return activity;
    }

    /** Robolectric's GLES20 hands out texture names in sequence. */
    private static int nextTextureName() {
        // Generating a name uses it up, so each call moves the sequence on by one.
        int[] name = new int[1];
        GLES20.glGenTextures(1, name, 0);
        return name[0];
    }

    /** Clicks share and waits for the export task's end; returns how many textures its scene made. */
    private static int export(MainActivity activity) throws InterruptedException {
        // The preview builds its own scene first, so that its textures are not counted.
        waitFor(() -> activity.textureView.renderer != null && activity.textureView.renderer.ready);
        int before = nextTextureName();
        activity.shareButton.performClick();
        // The click must show the progress dialog at once. The dialog's closing marks the end of
        // the export task.
        assertTrue(activity.progressDialog.isShowing());
        waitFor(() -> !activity.progressDialog.isShowing());
        // before is itself a generated name, hence the extra minus one. For example, if before is
        // 10 and the export makes 4 textures, the next name is 15, and 15 - 10 - 1 = 4.
        return nextTextureName() - before - 1;
    }

    /**
     * Exports go to the public Movies directory, under a folder named after the app_name string.
     */
    private static File exportDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), app().getString(R.string.app_name));
    }

    @Before
    public void setUp() {
        // Reset first so that purchases added by another test do not carry into this one.
        StandInBilling.reset();
        // The players of the bundled tracks get a length, so the sound button has one to mute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0 for any device check on GL support.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // Granted by default; the permission test denies it again before it opens the activity.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** The billing database outlives the test's application; no later test may inherit a subscriber. */
    @After
    public void tearDown() {
        BillingDatabaseProvider provider = BillingDatabaseProvider.getInstance(app());
        provider.database.clearAllTables();
        provider.cache.clear();
    }

    @Test
    public void shareWritesTheVideoScansItAndOpensTheShareScreenWithItsUri() throws Exception {
        MainActivity activity = open();
        // Mutes the bundled track before export; the share intent must later carry
        // isMediaPlayerMuted as true.
        activity.soundButton.performClick();
        export(activity);
        // The expected length is the renderer's elapsedTime plus one second, so an elapsedTime of
        // 4.0 expects a 5.0 s video.
        float duration = activity.textureView.renderer.renderer.elapsedTime + 1.0f;

        File[] videos = exportDir().listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().matches("Video_\\d+\\.mp4"));
        // A real MP4 at the chosen ratio: one frame per swapped frame, at frameIndex / fps up
        // to the template's duration + 1 s, and the bundled track's sound cut at that duration.
        int fps = TemplateSystemNative.getRecorderParams(activity)[2];
        Map<String, Map<String, String>> streams = MediaFiles.streams(videos[0]);
        // The preview's size, which fits the 1:1 ratio to the screen.
        assertEquals(String.valueOf((int) activity.videoWidth), streams.get("video").get("width"));
        assertEquals(String.valueOf((int) activity.videoWidth), streams.get("video").get("height"));
        // Frames run from index 0 through fps × duration, hence the + 1. At 30 fps and 5.0 s that
        // is 150 + 1 = 151 frames.
        assertEquals(String.valueOf((int) (fps * duration) + 1), streams.get("video").get("nb_read_frames"));
        // The container duration may differ by two frame intervals, which is 2/30 s at 30 fps. The
        // audio stream's duration may differ by 0.2 s.
        assertEquals(duration, Double.parseDouble(streams.get("format").get("duration")), 2.0 / fps);
        assertEquals(duration, Double.parseDouble(streams.get("audio").get("duration")), 0.2);

        // The scan put it into MediaStore; the interstitial (no fill) then opens the share screen.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle(500);
        }
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share URI must name a MediaStore video row whose display name and bytes match the
        // file on disk, so it points at this very export.
        assertTrue(share.getDataString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));
        try (Cursor row = app().getContentResolver().query(share.getData(), new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(videos[0].getName(), row.getString(0));
        }
        try (InputStream shared = app().getContentResolver().openInputStream(share.getData())) {
            assertArrayEquals(Files.readAllBytes(videos[0].toPath()), shared.readAllBytes());
        }
        assertTrue(share.getBooleanExtra("isMediaPlayerMuted", false));
    }

    @Test
    public void anUnreadableTrackFailsTheExportWithTheErrorPromptAndLeavesNoFile() throws Exception {
        MainActivity activity = open();
        File notAudio = new File(app().getCacheDir(), "notes.mp3");
        // Plain ASCII text under an .mp3 name, which the export cannot read as audio.
        Files.write(notAudio.toPath(), "not a sound".getBytes(StandardCharsets.US_ASCII));
        // The music button answers once the preview is up.
        waitFor(() -> activity.textureView.renderer != null && activity.textureView.renderer.ready);
        activity.findViewById(R.id.fontButtonLayout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Answers the music picker with a file path instead of a raw resource, by setting
        // isRawFile to false and passing resourcePath.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("isRawFile", false).putExtra("resourcePath", notAudio.getPath()));
        idle(2000);
        export(activity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        File[] left = exportDir().listFiles();
        // listFiles returns null when the folder was never created, and that counts as zero files.
        assertEquals(0, left == null ? 0 : left.length);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Its button mails the report under the export-failure heading.
        prompt.findViewById(R.id.tvOk).performClick();
        ShadowActivity.IntentForResult report = shadowOf(activity).getNextStartedActivityForResult();
        // The report is started for a result as an ACTION_SENDTO intent. Its data carries the
        // URI-encoded export-failure heading.
        assertEquals(5874, report.requestCode);
        assertEquals(Intent.ACTION_SENDTO, report.intent.getAction());
        assertTrue(report.intent.getDataString().contains(Uri.encode(activity.getString(R.string.error_report_export_failed))));
    }

    @Test
    public void unpaidExportAsksForTheWatermarkRewardedAndPremiumOnesDoNot() throws Exception {
        MainActivity unpaid = open();
        assertEquals(View.VISIBLE, unpaid.watermarkLayout.getVisibility());
        // The unpaid export's texture count is the baseline for both later exports.
        int withWatermark = export(unpaid);

        // The watermark opens the rewarded offer; a granted WATERMARK reward drops it.
        idle(2000);
        // Clicking the watermark opens PremiumActivity. A result with isGetRewarded set and the
        // WATERMARK type hides the watermark, and the next export then makes one texture fewer.
        unpaid.watermarkLayout.performClick();
        Intent offer = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), offer.getComponent().getClassName());
        shadowOf(unpaid).receiveResult(offer, Activity.RESULT_OK, new Intent()
                .putExtra("isGetRewarded", true).putExtra("rewardVideoDialogType", RewardDialogType.WATERMARK));
        assertEquals(View.GONE, unpaid.watermarkLayout.getVisibility());
        idle(2000);
        assertEquals(withWatermark - 1, export(unpaid));

        // A subscriber (purchase signed with the key the billing manager holds) never gets it.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String json = "{\"orderId\":\"GPA.2\",\"packageName\":\"com.dorvinia.textro\",\"productId\":\"textro_premium_monthly\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"tok2\",\"acknowledged\":true}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        StandInBilling.addPurchase("subs", json, Base64.encodeToString(signer.sign(), Base64.DEFAULT));
        app().billingManager = new BillingManager(app(), new String[]{"textro_premium_monthly"},
                Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT));
        // Runs the work that the new BillingManager posted before isPremium is asserted.
        idle(1000);
        assertTrue(app().isPremium());
        MainActivity premium = open();
        assertEquals(View.GONE, premium.watermarkLayout.getVisibility());
        assertEquals(withWatermark - 1, export(premium));
    }

    @Test
    public void shareWithoutThePermissionAsksAndTheGrantStartsTheExport() throws Exception {
        shadowOf(app()).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity activity = open();
        activity.shareButton.performClick();
        // Without the grant, share only asks for the permission, so progressDialog was never
        // created.
        assertNull(activity.progressDialog);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // 0 equals PERMISSION_GRANTED. Passing the same request code back starts the export, which
        // the showing progress dialog confirms.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertTrue(activity.progressDialog.isShowing());
        waitFor(() -> !activity.progressDialog.isShowing());
    }
}
