/*
 * Runs the saved-videos gallery over Robolectric's FakeMediaProvider. Each test inserts video rows
 * with a chosen folder and date, opens the gallery the way the home screen's button does, and
 * checks the grid, the ad views and the screens it starts. Only rows of the folder the tests call
 * Textro are listed, newest date_added first, which is why addVideo writes the bucket name and the
 * date after inserting. Tapping a cell passes through the interstitial before the share screen, a
 * long press leads to a delete that removes both the MediaStore row and the adapter entry, and
 * opening from the notification clears it.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;

import app.picker.GalleryAdapter;
import com.google.android.gms.ads.AdView;

/**
 * The saved-videos grid over Robolectric's MediaStore provider. That provider deletes rows only;
 * on a device deleting the row also deletes the file.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * The cast to MainApplication gives access to taskDispatcher, whose primary object the setup
     * uses as SharedPreferences.
     */
    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void mediaStore() {
        // The provider is registered and both gallery ad settings are set to 1 before any activity
        // is built; the tests then expect the bottom AdView and the interstitial's go-pro button.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ((SharedPreferences) app().taskDispatcher.primary).edit()
                .putInt("ads_galleryactivity_interstitial", 1).putInt("ads_galleryactivity_bottombanner", 1).commit();
    }

    /** A video row in Movies/folder added at the given time (seconds). */
    private static Uri addVideo(String folder, String name, long dateAdded) {
        // The insert files the row under Movies/<folder> with an mp4 MIME type, and the update
        // that follows corrects it.
        ContentResolver resolver = app().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + folder);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The stand-in names the bucket after the first folder of the path, a device after the
        // last; its date_added is the insert time.
        ContentValues fix = new ContentValues();
        fix.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder);
        fix.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        // The URI returned is the one the adapter is expected to hold, so tests compare
        // adapter.uris with these values directly.
        resolver.update(uri, fix, null, null);
        return uri;
    }

    /** The gallery as the home screen's gallery button opens it. */
    private static GalleryActivity openFromHome() {
        // READ_MEDIA_VIDEO is granted up front so the gallery lists rows without requesting it.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        IntroTextActivity home = Robolectric.buildActivity(IntroTextActivity.class).setup().get();
        // Two seconds of fake time let the home screen finish its startup work before its gallery
        // button is pressed.
        idle(2000);
        home.findViewById(R.id.galleryButton).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle(100);
        return gallery;
    }

    private static View cell(GalleryActivity gallery, int position) {
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out; the tests
        // only read the first cells after idling.
        RecyclerView.ViewHolder holder = gallery.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView.findViewById(R.id.thumb_container);
    }

    @Test
    public void appVideosShowNewestFirstAndOthersStayOut() {
        // Dates 1000 and 2000 in Textro and 3000 in Other: the newest row overall must stay out
        // because of its folder.
        Uri older = addVideo("Textro", "older.mp4", 1000);
        Uri newer = addVideo("Textro", "newer.mp4", 2000);
        addVideo("Other", "elsewhere.mp4", 3000);
        GalleryActivity gallery = openFromHome();
        GalleryAdapter adapter = (GalleryAdapter) gallery.recyclerView.getAdapter();
        assertEquals(Arrays.asList(newer, older), adapter.uris);
        // Two child views mean exactly two cells were bound, and the banner AdView is expected as
        // the first child of mainLayout.
        assertEquals(2, gallery.recyclerView.getChildCount());
        assertEquals("newer.mp4", ((TextView) cell(gallery, 0).findViewById(R.id.video_name)).getText().toString());
        assertEquals(View.GONE, gallery.emptyView.getVisibility());
        assertTrue(((ViewGroup) gallery.findViewById(R.id.mainLayout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void tappingAVideoOpensTheShareScreenAfterTheInterstitial() {
        addVideo("Textro", "a.mp4", 1000);
        Uri newer = addVideo("Textro", "b.mp4", 2000);
        GalleryActivity gallery = openFromHome();
        cell(gallery, 0).performClick();
        // One second of fake time passes between the tap and the check, after which the share
        // screen has been started with the tapped URI.
        idle(1000);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newer, share.getData());
        // Because the default is true, fromEditor must be set to false explicitly when the share
        // screen is opened from the gallery.
        assertFalse(share.getBooleanExtra("fromEditor", true));
    }

    @Test
    public void goProOnTheInterstitialOpensThePremiumScreen() {
        addVideo("Textro", "a.mp4", 1000);
        GalleryActivity gallery = openFromHome();
        cell(gallery, 0).performClick();
        // The go-pro button is looked up from the window's decor view, not from the activity's
        // content layout.
        gallery.getWindow().getDecorView().findViewById(R.id.interstitial_go_pro).performClick();
        Intent premium = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertFalse(premium.getBooleanExtra("showRewardVideoDialog", true));
    }

    @Test
    public void deletingThroughTheItemDialogRemovesThatVideoOnly() {
        Uri older = addVideo("Textro", "a.mp4", 1000);
        Uri newer = addVideo("Textro", "b.mp4", 2000);
        GalleryActivity gallery = openFromHome();
        // The long press opens the item dialog; delete_option then opens a confirmation whose yes
        // button deletes the row.
        cell(gallery, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_yes).performClick();
        idle(100);
        // Querying the deleted URI returns an empty cursor, and the adapter keeps only the older
        // video, so the empty view stays hidden.
        try (Cursor row = app().getContentResolver().query(newer, null, null, null, null)) {
            assertEquals(0, row.getCount());
        }
        assertEquals(Arrays.asList(older), ((GalleryAdapter) gallery.recyclerView.getAdapter()).uris);
        assertEquals(View.GONE, gallery.emptyView.getVisibility());
        // The long press was consumed: no share screen opened.
        assertTrue(shadowOf(gallery).getNextStartedActivity() == null);
    }

    @Test
    public void withNoVideosTheEmptyViewShows() {
        GalleryActivity gallery = openFromHome();
        assertEquals(View.VISIBLE, gallery.emptyView.getVisibility());
        // With no rows no adapter is set at all, and the empty view is shown instead.
        assertEquals(null, gallery.recyclerView.getAdapter());
    }

    @Test
    public void openedFromTheNotificationClearsItAndCloseGoesHome() {
        // The export service posts its progress as notification 8510, without a tag.
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // The notification is posted before the gallery is built, so a count of zero after setup
        // shows that opening with way set to notification cancelled it.
        notifications.notify(8510, new Notification());
        Intent intent = new Intent(app(), GalleryActivity.class).putExtra("way", "notification");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals(0, shadowOf(notifications).size());
        gallery.findViewById(R.id.closeBut).performClick();
        Intent home = shadowOf(gallery).getNextStartedActivity();
        assertEquals(IntroTextActivity.class.getName(), home.getComponent().getClassName());
        // Close starts the home screen with FLAG_ACTIVITY_CLEAR_TOP set and also finishes the
        // gallery.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(gallery.isFinishing());
    }
}
