package com.dorvinia.textro;

import app.media.PermissionHelper;

import app.listeners.DelegatingCallback;
import app.listeners.AudioPageChangeListener;
import app.listeners.AudioPagerAdapter;

import app.util.DensityUtil;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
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
import androidx.viewpager.widget.ViewPager;

import app.ads.BannerHolder;

import com.dorvinia.textro.fragments.LocalAudioFragment;

//this activity hosts the audio list fragments and ads
public class AudioListActivity extends AppCompatActivity implements View.OnClickListener
{
    //Global variables
    public MainApplication app = null;
    public BannerHolder adBanner = null;

    public TextView tabOneText;
    public TextView tabTwoText;

    public LocalAudioFragment mediaFragment;
    public ViewPager viewPager;
    public AudioPagerAdapter pagerAdapter;

    public static final int DEFAULT_INDEX = 0;

    public ActivityResultLauncher<String[]> permissionLauncher;
    public boolean permissionRequested = false;

    //handles back press
    @Override
    public final void onBackPressed() {

        // Only page 1 checks for an open detail view; on any other page back leaves the activity
        // as usual.
        int currentItem = viewPager.getCurrentItem();

        if (currentItem == 1) {

            // This local shadows the mediaFragment field. instantiateItem returns the fragment the
            // pager already shows for page 1 (getItem would build a new, unattached one).
            LocalAudioFragment mediaFragment  = (LocalAudioFragment) pagerAdapter.instantiateItem(viewPager, currentItem);
            View imageFragmentLayout = mediaFragment.localAudioRecyclerView;

            // While the detail view is showing, back returns to the list instead of closing the
            // screen.
            if (imageFragmentLayout != null && imageFragmentLayout.getVisibility() == View.VISIBLE)
            {

                mediaFragment.folderRecyclerView.setVisibility(View.VISIBLE); //never use View.GONE
                mediaFragment.localAudioRecyclerView.setVisibility(View.GONE);
            }
            else
            {
                super.onBackPressed();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view)
    {
        int viewID = view.getId();

        // closeBut goes through onBackPressed, so it gets the same detail-to-list step as the
        // system back key.
        if(viewID == R.id.closeBut)
        {
            //performs the normal back press action
            onBackPressed();
        }
        else if(viewID == R.id.textForTab1)
        {
            viewPager.setCurrentItem(DEFAULT_INDEX);
        }
        else if(viewID == R.id.textForTab2)
        {
            // The second tab opens only once the permission is held. Without it, both branches
            // below keep the pager on the first tab.
            if (PermissionHelper.hasPermission(this, 6))
            {
                //refreshes the list in the fragment
                mediaFragment.refresh();

                //Refreshes the adapter so titles/fragments update
                pagerAdapter.notifyDataSetChanged();

                //Open the second tab after the data exists
                viewPager.setCurrentItem(1);
            }
            else
            {
                if (PermissionHelper.shouldShowRationale(this, 6))
                {
                    viewPager.setCurrentItem(DEFAULT_INDEX);
                    viewPager.getAdapter().notifyDataSetChanged();
                    // permissionRequested is passed as false on the first rationale and true on
                    // every later one, since it is set right after this call and not reset here.
                    PermissionHelper.showRationaleDialog(this, getString(R.string.media_permission_warn), permissionRequested, 6, permissionLauncher);

                    //preventing next time call for rationale
                    permissionRequested  = true;

                } else {

                    viewPager.setCurrentItem(DEFAULT_INDEX);
                    viewPager.getAdapter().notifyDataSetChanged();
                    PermissionHelper.requestPermissions(permissionLauncher, 6);
                }
            }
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
            WindowInsetsControllerCompat windowInsetsController =
                    new WindowInsetsControllerCompat(window, window.getDecorView());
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
        // requestWindowFeature in the older-version branch must run before this call, because the
        // framework rejects it once content is set.
        setContentView(R.layout.audio_list_layout);

        // 4. Handle toolbar padding
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
        { // Android 15
            // Only on Android 15 and up, where the window was made edge-to-edge above, so the
            // toolbar must pad itself clear of the system bars.
            View toolbar = findViewById(R.id.toolbarLayout);

            // --- MEASUREMENTS IN DP ---
            int topPaddingDp = 24;
            int bottomPaddingDp = 16;

            // Apply initial padding (converts DP to PX for the current device)
            toolbar.setPadding(0, (int) DensityUtil.dpToPx(this, topPaddingDp), 0,
                    (int) DensityUtil.dpToPx(this, bottomPaddingDp));

            // Handle Insets for Gesture Bars (Edge-to-Edge)
            ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, insets) -> {
                // Padding is rebuilt from the dp constants on every inset pass, not added to the
                // current padding, so repeated passes do not grow it. With a 48 px status bar at
                // density 2.0, top padding is 48 + 48 = 96 px.
                Insets sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                // Add gesture bar height + custom padding (converted from DP)
                int extraBottom = (int) DensityUtil.dpToPx(this, bottomPaddingDp);
                int extraTop = (int) DensityUtil.dpToPx(this, topPaddingDp);

                // Apply to the layout
                v.setPadding(sysBars.left, sysBars.top + extraTop, sysBars.right, sysBars.bottom + extraBottom);
                return insets;
            });

            // Forces an inset pass now so the listener runs at least once.
            ViewCompat.requestApplyInsets(toolbar);
        }

        //hiding action bar
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null)
            actionBar.hide();

        // app stays null when the Application is another class; every banner and premium step
        // below is then skipped.
        if(getApplication() instanceof MainApplication)
            app = (MainApplication)getApplication();

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new AudioPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabOneText = findViewById(R.id.textForTab1);
        tabTwoText = findViewById(R.id.textForTab2);

        if(app != null)
        {
            // A missing key yields banner id 0.
            int bannerId = ((SharedPreferences) app.taskDispatcher.primary).getInt("ads_audiolistactivity_topbanner", 0);
            adBanner = app.adManager.loadBanner((ViewGroup) findViewById(R.id.mainLayout),bannerId,true);
        }


        //handles the permission
        //asks permission to read Audios
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new DelegatingCallback(this, 0)
        );

        //pageChangeListener
        viewPager.addOnPageChangeListener(new AudioPageChangeListener(this));
    }



    @Override
    public final void onResume() {
        super.onResume();

        // Premium users lose the banner here. Nulling it makes onPause and onDestroy skip it.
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

        //if audio picker was open then after coming back from permission screen, it must be visible
        if(viewPager != null && viewPager.getCurrentItem() == 1 )
        {
            // While page 1 is showing, the list is reloaded on every resume, so access granted or
            // media added while away shows up.
            viewPager.setCurrentItem(1);

            if(mediaFragment != null)
            {
                //refreshes the list in the fragment
                mediaFragment.refresh();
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

}
