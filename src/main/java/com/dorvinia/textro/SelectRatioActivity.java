/*
 * Lets the user pick an aspect ratio from a horizontal list and previews it by resizing an image
 * to fit within fixed bounds. onCreate sets up the window, finds the views, and hands list
 * population, the select and cancel buttons and a deferred task to listener classes, each of which
 * receives this activity. applyRatio takes a "W:H" string, stores both numbers, displays them as
 * "W x H" and resizes previewImage within maxWidth and maxHeight, so those bounds need real values
 * before it runs, since both start at 0.
 */
package com.dorvinia.textro;

import app.listeners.RatioCancelClickListener;
import app.listeners.DispatchRunnable;
import app.listeners.PostRatioListener;
import app.listeners.RatioClickListener;
import app.listeners.MultiTypeCallback;

import app.util.DensityUtil;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.BitmapUtils;

public class SelectRatioActivity extends AppCompatActivity {
    public static final int DEFAULT_INT = 0;

    public RecyclerView recyclerView;
    public RelativeLayout rootLayout;

    public ImageView previewImage;

    public TextView ratioText;
    /**
     * The default ratio is 9:16 until applyRatio replaces it.
     */
    public int ratioWidth = 9;
    public int ratioHeight = 16;

    /**
     * These bounds limit the preview size; both start at 0 and are read by applyRatio.
     */
    public int maxHeight;
    public int maxWidth;
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set navigation bar color for all API versions
        Window w = getWindow();
        w.setNavigationBarColor(ContextCompat.getColor(this, R.color.nav_bar_color));

        // Check if API level 35+ (Android 15)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(w, false);

            w.setStatusBarColor(ContextCompat.getColor(this, R.color.white)); // ✅ white status bar

            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(w, w.getDecorView());// ✅ dark icons
            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(true);
        } else {
            // Fullscreen below API 35
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.az_activity_select_ratio);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Apply padding for the edge-to-edge layout
            final View rootView = findViewById(R.id.root_layout);
            // Same edge-to-edge padding as the other screens: 24 dp on top and 16 dp at the
            // bottom.
            rootView.setPadding(0, DensityUtil.dpToPx(this, 24), 0, DensityUtil.dpToPx(this, 16));
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new MultiTypeCallback(5));
            ViewCompat.requestApplyInsets(rootView);
        }

        getSupportActionBar().hide();

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        rootLayout = (RelativeLayout) findViewById(R.id.rl_action_container);
        previewImage = (ImageView) findViewById(R.id.bg_selected_img);
        ratioText = (TextView) findViewById(R.id.ratio_format_text);
        recyclerView = (RecyclerView) findViewById(R.id.rv_ratio_list_recyclerview);
        // Tells the list that its own size does not change when its contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SelectRatioActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // Deferred with post, so the list setup runs on the main thread after onCreate returns.
        recyclerView.post(new PostRatioListener(this));

        findViewById(R.id.select_btn).setOnClickListener(new RatioClickListener(this));
        findViewById(R.id.cancel_btn).setOnClickListener(new RatioCancelClickListener(this));

        // Also deferred with post, and queued after the list task, so on the main thread it runs
        // after it.
        rootLayout.post(new DispatchRunnable(this, 4));
    }

    /**
     * Static, with the activity passed in as preferenceManager. For example, "4:5" sets ratioWidth
     * to 4 and ratioHeight to 5 and shows "4 x 5". A string with no colon throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    public static void applyRatio(final SelectRatioActivity preferenceManager, final String selectedRatio) {
        final String[] eventType = selectedRatio.split(":");
        preferenceManager.ratioWidth = Integer.parseInt(eventType[0]);
        preferenceManager.ratioHeight = Integer.parseInt(eventType[1]);
        preferenceManager.ratioText.setText(preferenceManager.ratioWidth + " x " + preferenceManager.ratioHeight);

        // Receives the ratio and the bounds and returns the size as {width, height}, which is
        // applied in that order below.
        final int[] newSize  = BitmapUtils.calculateSize(preferenceManager.ratioWidth, preferenceManager.ratioHeight, preferenceManager.maxWidth, preferenceManager.maxHeight);
        preferenceManager.previewImage.getLayoutParams().width = newSize[0];
        preferenceManager.previewImage.getLayoutParams().height = newSize[1];

        // Editing the params in place does not remeasure the view; requestLayout triggers that,
        // and postInvalidate schedules a redraw.
        preferenceManager.previewImage.requestLayout();
        preferenceManager.previewImage.postInvalidate();
    }
}
