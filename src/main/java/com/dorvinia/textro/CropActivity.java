package com.dorvinia.textro;

import app.listeners.CrashReporter;
import app.listeners.CropCloseListener;
import app.listeners.CropConfirmListener;

import app.util.DensityUtil;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.crop.CropImageView;

import app.files.BitmapUtils;

//This Activity is responsible to load the picked image and crop to the exact size, the Template wants. It may be square, 4:3, 16:9 etc.. depends on the template.
//CropImageView, which is part of this project, does the heavy lifting.
public class CropActivity extends AppCompatActivity
{
    //Global Variable
    public CropImageView cropView;
    public Uri sourceUri = null;
    public Bitmap bitmap = null;

    public static final int DEFAULT_INDEX = 0;

    //handles the oncreate method of the activity
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature in the older-version branch must precede setContentView below.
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
        setContentView(R.layout.crop_activity_layout);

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
                Insets sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                // Add gesture bar height + custom padding (converted from DP)
                int extraBottom = (int) DensityUtil.dpToPx(this, bottomPaddingDp);
                int extraTop = (int) DensityUtil.dpToPx(this, topPaddingDp);

                // Apply to the layout
                v.setPadding(sysBars.left, sysBars.top + extraTop, sysBars.right, sysBars.bottom + extraBottom);
                return insets;
            });

            ViewCompat.requestApplyInsets(toolbar);
        }


        //hiding action bar
        getSupportActionBar().hide();

        Size window_size = ImageUtil.getWindowSizeWithoutInset(this);
        int windowWidth = window_size.getWidth();
        int windowHeight = window_size.getHeight();

        //calculate space for crop view, as this will also have top and bottom navigation buttons
        //get navigation height
        float navBarHeight = getResources().getDimension(R.dimen.navBar_height);

        //remove black line
        int blackLineHeight = (int)DensityUtil.dpToPx(this, 1f);

        // Height left for the crop view is the window height minus the nav bar (pixels) minus 1
        // dp, truncated. Example: a 2000 px window, a 168 px nav bar and density 3.0 give 2000 -
        // 168 - 3 = 1829.
        windowHeight = (int) (windowHeight - navBarHeight - blackLineHeight);


        cropView = findViewById(R.id.cropview);

        Bundle bundle = getIntent().getExtras();

        // Without extras nothing is loaded and the crop view stays empty, but the buttons below
        // are still wired.
        if(bundle != null)
        {
            try
            {
                //get chosen image uri and template sizes
                sourceUri = getIntent().getData();
                // Bundle.getInt returns 0 for a missing key, so an absent size gives a zero side
                // in the ratio.
                int designerWidth = bundle.getInt("designerWidth");
                int designerHeight = bundle.getInt("designerHeight");

                // The ratio is written both to the view and to its overlay; the two must carry the
                // same values.
                cropView.setFixedAspectRatio(true);
                cropView.aspectRatioX = designerWidth;
                cropView.cropOverlayView.setAspectRatioX(designerWidth);
                cropView.aspectRatioY = designerHeight;
                cropView.cropOverlayView.setAspectRatioY(designerHeight);

                // Loaded against the reduced height so the image fits the area between the bars.
                bitmap = BitmapUtils.loadScaledBitmap(this, sourceUri, windowWidth, windowHeight, new CrashReporter());

                // Scaling up happens only when both sides are smaller than the target; an image
                // larger in either dimension is left as loaded.
                if((bitmap.getWidth() < windowWidth) && (bitmap.getHeight() < windowHeight))
                {
                    bitmap = BitmapUtils.resizeBitmap2(bitmap, windowWidth, windowHeight, new CrashReporter());
                }


                cropView.setImageBitmap(bitmap);
            }
            catch (Exception | Error e)
            {
                // Catching Error as well covers failures such as OutOfMemoryError on large images.
                // The activity closes and returns before the buttons are wired.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().log("Exception | Error");
                finish();
                return;
            }
        }

        findViewById(R.id.closeBut).setOnClickListener(new CropCloseListener(this));
        findViewById(R.id.doneBut).setOnClickListener(new CropConfirmListener(this));
    }



    //Performs memory cleanup
    @Override
    public final void onDestroy() {
        super.onDestroy();

        //free up memory
        if(cropView != null)
        {
            // Detached from the view before recycling, so the view never draws a recycled bitmap.
            cropView.setImageBitmap(null);
            cropView = null;
        }

        if(bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }

        //requests finalization and garbage collection; does not guarantee that garbage collection will actually occur.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
