/*
 * Lists the app's rendered videos from MediaStore in a two-column grid and opens ShareActivity for
 * the chosen one once an interstitial finishes. onCreate queries for the videos, filters them by
 * MIME suffix and either fills a GalleryAdapter or shows the empty view. The shared selectedIndex
 * is read by onAdFinished and by the delete result in onActivityResult. It stays -1 unless
 * something outside this class sets it. The adapter shares the videoUris list object, so removals
 * through the adapter also change what onAdFinished indexes. Back navigation, the top inset
 * padding and the banner lifecycle mirror the app's other screens. A launch from the notification
 * also cancels that notification and changes back navigation.
 */
package com.dorvinia.textro;

import app.listeners.DelegatingCallback;
import app.listeners.BackPressListener;
import app.listeners.AdsDispatcher;

import app.picker.GalleryAdapter;
import app.media.SignatureVerifier;

import app.util.DensityUtil;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.callbacks.InterstitialCallback;

import app.ads.BannerHolder;

import java.io.File;
import java.util.ArrayList;

import listeners.PremiumRequestListener;

//initializes the gallery and ads and confirm event
public class GalleryActivity extends AppCompatActivity implements InterstitialCallback, PremiumRequestListener
{
    //Global Variable
    public MainApplication app = null;

    /**
     * -1 means no video is selected; onAdFinished and the delete result both do nothing while it
     * stays -1.
     */
    public int selectedIndex = -1;

    /**
     * Holds Uri objects; onCreate replaces it with the query result, and the adapter is given this
     * same list object.
     */
    public ArrayList videoUris = new ArrayList();
    public RecyclerView recyclerView;
    public TextView emptyView;
    public float screenWidth;

    public BannerHolder adBanner = null;

    /**
     * Used by onPremiumRequested; its result goes to a DelegatingCallback built with this activity
     * and 1.
     */
    public ActivityResultLauncher<Intent> galleryLauncher;

    public static final int DEFAULT_INDEX = 0;

    //share the selected video
    @Override
    public final void onAdFinished()
    {
        // With no selection the finished ad leads nowhere, and the user stays on the grid.
        if(selectedIndex != -1) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.setData((Uri) videoUris.get(selectedIndex));
            intent.putExtra("fromEditor", false); // from gallery
            startActivity(intent);
        }
    }


    @Override
    public final void onBackPressed() {
        String way = getIntent().getStringExtra("way");

        // When opened from the notification, back goes to IntroTextActivity instead of whatever
        // lies below. SINGLE_TOP with CLEAR_TOP reuses an existing instance in the task and drops
        // the activities above it, and this screen is then finished.
        if (way != null && way.equals("notification")) {
            Intent intent = new Intent(getApplicationContext(), IntroTextActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // 1. Set Navigation Bar Color for all versions
        int navColor = ContextCompat.getColor(this, R.color.nav_bar_color);
        window.setNavigationBarColor(navColor);

        // 2. Version specific logic
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
        { // Android 15
            // Enable Edge-to-Edge
            WindowCompat.setDecorFitsSystemWindows(window, false);

            // 3. Match Status Bar color to Toolbar color
            int toolbarColor = ContextCompat.getColor(this, R.color.toolbar_color);
            window.setStatusBarColor(toolbarColor);

            // Ensure icons are visible (Dark icons on light toolbar)
            View decor = window.getDecorView();
            WindowInsetsControllerCompat windowInsetsController =
                    new WindowInsetsControllerCompat(window, decor);
            windowInsetsController.setAppearanceLightStatusBars(true);
            windowInsetsController.setAppearanceLightNavigationBars(true); // Dark nav icons
        }
        else
        {
            // For older Android versions: no title and full screen
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // setContentView comes after the window setup because Android requires
        // requestWindowFeature to be called before content is set.
        setContentView(R.layout.gallery_main_activity_layout);

        // 4. Handle toolbar padding
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
        { // Android 15
            View toolbar = findViewById(R.id.toolbarLayout);

            // --- MEASUREMENTS IN DP ---
            int topPaddingDp = 24;
            int bottomPaddingDp = 16;

            // Apply initial padding (converts DP to PX for the current device)
            toolbar.setPadding(0, (int) DensityUtil.dpToPx(this, topPaddingDp), 0,
                    (int) DensityUtil.dpToPx(this, bottomPaddingDp));

            // Handle Insets for Gesture Bars (Edge-to-Edge)
            ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, insets) -> {
                // For example, with a 60 px status bar and 24 dp converting to 48 px, the
                // toolbar's top padding becomes 108 px; the bottom gets the gesture bar height
                // plus the 16 dp amount.
                Insets sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                // Add gesture bar height + custom padding (converted from DP)
                int extraBottom = (int) DensityUtil.dpToPx(this, bottomPaddingDp);
                int extraTop = (int) DensityUtil.dpToPx(this, topPaddingDp);

                // Apply to the layout
                v.setPadding(sysBars.left, sysBars.top + extraTop, sysBars.right, sysBars.bottom + extraBottom);
                return insets;
            });

            // Requesting insets now makes the listener run at once instead of waiting for the next
            // layout pass.
            ViewCompat.requestApplyInsets(toolbar);
        }


        //hiding action bar
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null)actionBar.hide();

        //remove notification when open this screen
        String way = getIntent().getStringExtra("way");
        if (way != null && way.equals("notification")) {

            NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Only the notification posted under this id is cancelled, and only when the screen
            // was launched with the notification marker.
            notifyManager.cancel(8510);//cancel by id

        }

        Size window_size = ImageUtil.getWindowSizeWithoutInset(this);
        screenWidth = window_size.getWidth();
        int screenHeight = window_size.getHeight();
        int emptyViewHeight = (int) DensityUtil.dpToPx(this,200);

        if(getApplication() instanceof MainApplication)
            app = (MainApplication)getApplication();

        //prepare for results
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),new DelegatingCallback(this, 1)
        );

        //makes the gallery panel
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        //Bottom ad
        if(app != null)
        {
            // The banner id comes from the dispatcher's SharedPreferences under this screen's key,
            // defaulting to 0 when the key is absent.
            int bannerId = ((SharedPreferences) app.taskDispatcher.primary).getInt("ads_galleryactivity_bottombanner", 0);
            adBanner = app.adManager.loadBanner((ViewGroup) findViewById(R.id.mainLayout),bannerId,false);
        }
        findViewById(R.id.closeBut).setOnClickListener(new BackPressListener(this));

        String outDir = getResources().getString(R.string.output_video_path_pre_android29);

        // extensions to be returned
        String[] supportedFormats = {"mp4", "m4v", "mov"};

        // file uri list
        ArrayList uriArrayList = new ArrayList();

        String[] projection = {"_id", "mime_type"};
        String separator = File.separator;

        // bucket name is the last segment of the folder path
        String normalizedFolder;
        // The bucket name is the last path segment, so an outDir of "A/B" gives "B". String.split
        // drops trailing empty strings, so "A/B/" also gives "B".
        if (outDir.contains(separator)) {
            String[] parts = outDir.split(separator);
            normalizedFolder = parts[parts.length - 1];
        } else {
            normalizedFolder = outDir;
        }

        // The LIKE patterns match any _data path containing Movies/outDir or DCIM/outDir, so the
        // folder may sit anywhere in the stored path.
        String likePatternA = "%" + Environment.DIRECTORY_MOVIES + separator + outDir + "%";
        String likePatternB = "%" + Environment.DIRECTORY_DCIM + separator + outDir + "%";

        String[] selectionArgs = new String[] { normalizedFolder, likePatternA, likePatternB };

        // videos in the output bucket, under Movies or DCIM, newest first
        Cursor cursor = getApplicationContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                "bucket_display_name = ?  AND (_data LIKE ?  OR _data LIKE ? )",
                selectionArgs,
                "date_added DESC"
        );
        // A null cursor is reported to Crashlytics, and the list stays empty, which leads to the
        // empty view below.
        if (cursor != null)
        {
            int idColumn = cursor.getColumnIndexOrThrow("_id");
            int mimeColum = cursor.getColumnIndex("mime_type");


            while (cursor.moveToNext())
            {
                long idNumber = cursor.getLong(idColumn);

                String mirType = cursor.getString(mimeColum);

                Uri fullUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, idNumber);

                // A row is kept when its MIME type ends with a supported extension, e.g.
                // "video/mp4" matches "mp4". None of the three extensions is a suffix of another,
                // so each row is added at most once.
                if((mirType != null) && !mirType.equals(""))
                {
                    for(int mCount = 0; mCount < supportedFormats.length; mCount++)
                    {
                        if (mirType.endsWith(supportedFormats[mCount]))
                        {
                            uriArrayList.add(fullUri);
                        }
                    }
                }
            }

            cursor.close();
        }
        else
        {
            Exception em = new Exception("cursor is null");
            FirebaseCrashlytics.getInstance().recordException(em);

            FirebaseCrashlytics.getInstance().log("In getAllVideoUriListFromAFolder method");
        }

        // The list order is the query's date_added DESC order, newest first, and grid positions
        // index this list.
        videoUris = uriArrayList;

        //update the grid
        if(videoUris.size() > 0)
        {
            emptyView.setVisibility(View.GONE);

            recyclerView.setVisibility(View.VISIBLE);
            GalleryAdapter adapter = new GalleryAdapter();
            adapter.activity = this;
            adapter.uris = videoUris;
            // The item listener is an AdsDispatcher built with this activity and 0.
            adapter.listener = new AdsDispatcher(this, 0);
            recyclerView.setAdapter(adapter);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public final void onResume() {
        super.onResume();

        // For premium users the banner is destroyed and the field nulled, so onPause and onDestroy
        // skip it.
        if(app != null && app.isPremium())
        {
            if(adBanner != null)
            {
                adBanner.destroyAdView();
                adBanner = null;
            }
        }
        else
        {
            if(adBanner != null && adBanner.adView != null)
            {
                adBanner.adView.resume();
            }
        }
    }


    @Override
    public final void onPause() {
        super.onPause();

        if(adBanner != null && adBanner.adView != null)
        {
            adBanner.adView.pause();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if(adBanner != null && adBanner.adView != null)
        {
            adBanner.adView.destroy();
        }
    }


    @Override
    public final void onPremiumRequested()
    {
        //opens the premium screen
        Intent i = new Intent(this, PremiumActivity.class);
        i.putExtra("showRewardVideoDialog", false);
        // The premium screen opens through galleryLauncher with its reward-video dialog turned
        // off.
        galleryLauncher.launch(i);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DeleteMediaListener's system delete request (API 30 and above) returns here with 1234.
        // When the user allowed it, the item at selectedIndex, the one the item dialog was opened
        // for, leaves the grid as on the direct delete path.
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK && selectedIndex != -1 && recyclerView.getAdapter() != null) {
                GalleryAdapter adapter = (GalleryAdapter) recyclerView.getAdapter();
                // adapter.uris is the list assigned from videoUris in onCreate, so this removal
                // also shrinks videoUris.
                adapter.uris.remove(selectedIndex);
                adapter.notifyItemRemoved(selectedIndex);
                if (adapter.uris.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            // The delete listener left its weak reference set for this result.
            if (SignatureVerifier.instanceRef != null) {
                SignatureVerifier.instanceRef.clear();
                SignatureVerifier.instanceRef = null;
            }
        }
    }
}
