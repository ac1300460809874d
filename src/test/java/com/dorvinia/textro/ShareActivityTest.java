/*
 * Tests ShareActivity, the screen reached after an export or from the gallery. It covers video
 * playback and its mute toggle, the saved-location dialog, the share chooser, the rate and
 * feedback prompts, the home button, the tab panels, and the more-apps panel filled from a server
 * JSON list. @Before stores one video row in Robolectric's FakeMediaProvider and writes two
 * share-screen ad keys as 1 into the preferences held in the application's taskDispatcher.primary.
 * @After clears the static InHouseMoreAppsAd.moreAppsJson, so one test's server list does not
 * carry over into the next. open builds the activity on the stored uri and then idles past the
 * click-ignore window, so the first tap in every test is accepted.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.ads.InHouseMoreAppsAd;
import com.google.android.gms.ads.AdView;
import app.moreapps.MoreAppsPanel;
import app.widget.MoreAppsLayout;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Holds the content uri returned by the insert, which every test opens the share screen on.
     */
    private Uri video;

    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void savedVideo() {
        // Registered under MediaStore.AUTHORITY, so the resolver insert below lands in the fake
        // provider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "intro.mp4");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The Movies/Textro relative path is what the saved dialog reports as "Movies -> app
        // folder".
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/Textro");
        video = app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        ((SharedPreferences) app().taskDispatcher.primary).edit()
                .putInt("ads_shareactivity_interstitial", 1).putInt("ads_shareactivity_bottombanner", 1).commit();
    }

    @After
    public void noServerData() {
        InHouseMoreAppsAd.moreAppsJson = null;
    }

    /** Opened as the export opens it, or as the gallery does. */
    private ShareActivity open(boolean fromGallery, boolean muted) {
        Intent intent = new Intent(app(), ShareActivity.class).setData(video).putExtra("isMediaPlayerMuted", muted);
        // Only the gallery path adds fromEditor=false, and the export path leaves the extra out.
        // The export path shows the saved dialog, and the gallery path shows none.
        if (fromGallery) intent.putExtra("fromEditor", false);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Clicks within 1.5 s of the last accepted one are ignored.
        idle(2000);
        return activity;
    }

    private static MediaPlayer prepare(ShareActivity activity) {
        MediaPlayer player = new MediaPlayer();
        // Stands in for the player becoming ready: the test takes the prepared listener the
        // activity set on videoView and calls it with a new MediaPlayer, whose shadow records the
        // volume.
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
        return player;
    }

    @Test
    public void exportShowsWhereItWasSavedAndPlaysTheVideoWithAMuteToggle() {
        ShareActivity activity = open(false, false);
        // The video view plays the exported uri itself.
        assertEquals(video.toString(), shadowOf(activity.videoView).getVideoURIString());
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) saved.findViewById(R.id.title_details)).getText().toString()
                .endsWith(Environment.DIRECTORY_MOVIES + " -> " + activity.getString(R.string.app_folder_name)));
        // Dismisses the saved dialog before the playback checks.
        saved.findViewById(R.id.btn_ok).performClick();

        ShadowMediaPlayer player = shadowOf(prepare(activity));
        // An unmuted export starts at full volume. Each tap on play toggles between 0 and 1.
        assertEquals(1f, player.getLeftVolume(), 0f);
        activity.playButton.performClick();
        assertEquals(0f, player.getLeftVolume(), 0f);
        // The second tap would fall inside the 1.5 s window and be ignored without this idle.
        idle(2000);
        activity.playButton.performClick();
        assertEquals(1f, player.getLeftVolume(), 0f);
    }

    @Test
    public void aMutedExportStaysMutedOnceThePlayerIsReady() {
        ShareActivity activity = open(false, true);
        ShadowMediaPlayer player = shadowOf(prepare(activity));
        // A muted export is applied once the player is ready, so the volume starts at 0, and one
        // tap unmutes it.
        assertEquals(0f, player.getLeftVolume(), 0f);
        activity.playButton.performClick();
        assertEquals(1f, player.getLeftVolume(), 0f);
    }

    @Test
    public void shareSendsTheVideoThroughTheChooserAfterTheInterstitial() throws Exception {
        ShareActivity activity = open(true, false);
        // Opened from the gallery, the screen shows no saved dialog.
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            // The chooser appears only after the interstitial step, so this polls for it. Each of
            // up to 50 rounds advances the looper 200 ms and sleeps 20 ms of real time so that
            // other threads can post. That gives at most 10 s of looper time.
            idle(200);
            Thread.sleep(20);
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        // If no chooser arrived within the 50 rounds, chooser is still null and the test fails
        // here.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as EXTRA_INTENT, with the video as
        // EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(video, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/mp4", send.getType());
    }

    @Test
    public void rateOpensTheStorePageAndItsReturnEndsTheFeedbackPrompt() throws Exception {
        ShareActivity activity = open(true, false);
        activity.findViewById(R.id.feedbackRate).performClick();
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        // Rate starts the store page for a result, using the same request code as the feedback
        // mail.
        assertEquals(2299, store.requestCode);
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                store.intent.getDataString());
        // The feedBack preference is already set when rate is tapped, before the store page
        // returns.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("feedBack", false));

        // A canceled return is enough to hide the feedback prompt and show the more-apps
        // container.
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.feedbackLayout.getVisibility());
        ViewGroup moreApps = activity.findViewById(R.id.moreappsContainer);
        assertEquals(View.VISIBLE, moreApps.getVisibility());
        // No in-house server list has arrived, so the panel stays empty.
        assertEquals(0, moreApps.getChildCount());
        // The hosts are unreachable: the list request is retried twice, then no more.
        for (int i = 0; i < 50 && app().adManager.inHouseLoader.retryCount < 2; i++) {
            idle(200);
            // The real sleep gives the loader's retries time to run on their own threads between
            // looper steps.
            Thread.sleep(100);
        }
        // After up to 50 polling rounds, the retry count must stand at exactly 2.
        assertEquals(2, app().adManager.inHouseLoader.retryCount);
    }

    @Test
    public void feedbackMailGoesToTheFeedbackAddress() {
        ShareActivity activity = open(true, false);
        // The negative choice starts a mailto intent to the feedback address, with a query part,
        // and sets feedBack just as rate does.
        activity.findViewById(R.id.feedbackNegative).performClick();
        ShadowActivity.IntentForResult mail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2299, mail.requestCode);
        assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
        assertTrue(mail.intent.getDataString().startsWith("mailto:" + activity.getString(R.string.mailFeedback) + "?"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("feedBack", false));
    }

    @Test
    public void homeGoesBackToTheHomeScreen() {
        ShareActivity activity = open(true, false);
        activity.findViewById(R.id.home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroTextActivity.class.getName(), home.getComponent().getClassName());
        // Masking keeps only these two flags, so the check passes when both are set, whatever
        // other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                home.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsSwitchPanelsAndAQuickSecondTapIsIgnored() {
        ShareActivity activity = open(true, false);
        activity.findViewById(R.id.facebook1).performClick();
        // This tap comes within 1.5 s of the facebook1 tap, so it is ignored and the panel
        // facebook1 opened stays visible.
        activity.findViewById(R.id.youtube1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.moreappsLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rateLayout).getVisibility());
        idle(2000);
        // Once the window has passed, the tap is accepted: it shows the rate panel and hides the
        // more-apps and feedback views.
        activity.findViewById(R.id.youtube2).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.moreappsLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rateLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.feedbackViewsLayout).getVisibility());
    }

    @Test
    public void serverListFillsTheMoreAppsPanel() {
        // Set before the screen opens, so the screen starts in the state where feedback has
        // already been given.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("feedBack", true).commit();
        // Two apps arrive with SequenceNo 1 and 2, and the panel keeps that order, so position 1
        // is "Nine".
        InHouseMoreAppsAd.moreAppsJson = "{\"response\":\"success\",\"data\":["
                + "{\"Id\":7,\"App_Name\":\"Seven\",\"App_Icon\":\"\",\"URL\":\"https://apps.example/7\",\"SequenceNo\":1},"
                + "{\"Id\":9,\"App_Name\":\"Nine\",\"App_Icon\":\"\",\"URL\":\"https://apps.example/9\",\"SequenceNo\":2}]}";
        ShareActivity activity = open(true, false);
        ViewGroup moreApps = activity.findViewById(R.id.moreappsContainer);
        assertEquals(View.VISIBLE, moreApps.getVisibility());
        // Once feedback was given, the bottom banner shows in place of the prompt.
        assertTrue(((ViewGroup) activity.findViewById(R.id.ads_banner_container)).getChildAt(0) instanceof AdView);
        // The first child of the container is the more-apps layout that holds the panel.
        MoreAppsLayout panel = (MoreAppsLayout) moreApps.getChildAt(0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        MoreAppsPanel ad = app().adManager.inHouseLoader.moreAppsView;
        // The carousel adapter holds exactly the two server entries.
        assertEquals(2, ad.carouselController.adapter.getItemCount());
        assertEquals("Nine", ad.items.get(1).label);

        // A tap on an app opens its link.
        activity.findViewById(R.id.facebook1).performClick();
        // Lets the tab switch run before the grid is laid out again.
        idle(100);
        // The grid sizes its cells from its own width, known only after its first layout, and
        // fills them at the next layout pass (on a device the video and the banner bring one).
        ad.carouselController.recyclerView.requestLayout();
        idle(100);
        ViewGroup tile = (ViewGroup) ad.carouselController.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        // Tapping the tile's first child opens that app's URL.
        tile.getChildAt(0).performClick();
        // The link is started from the application context, so it is recorded on the application's
        // shadow and not on the activity's.
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://apps.example/9", link.getDataString());
    }
}
