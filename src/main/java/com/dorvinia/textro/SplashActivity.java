/*
 * Shows the launch screen. It applies the same window setup as the other screens: drawing
 * edge-to-edge with padding and an insets listener on SDK 35 and above, or a title-less
 * full-screen window below that. It then shows a version label in an asset Roboto font and starts
 * a SplashCountDownTimer given this activity, doing nothing further itself.
 */
package com.dorvinia.textro;

import android.view.WindowManager;
import app.listeners.SplashCountDownTimer;

import app.listeners.MultiTypeCallback;

import app.util.DensityUtil;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class SplashActivity extends AppCompatActivity {
    public TextView versionLabel;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.app_bgColor));
        if (Build.VERSION.SDK_INT >= 35) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.appColor));
            WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsControllerCompat.setAppearanceLightStatusBars(true);
            windowInsetsControllerCompat.setAppearanceLightNavigationBars(true);
        } else {
            // Must precede setContentView, since window features cannot be requested after content
            // is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_splash);
        // Needs the inflated rootLayout, so it runs after setContentView; requestApplyInsets makes
        // the listener run at least once.
        if (Build.VERSION.SDK_INT >= 35) {
            View rootView = findViewById(R.id.rootLayout);
            rootView.setPadding(0, DensityUtil.dpToPx(this, 24f), 0, DensityUtil.dpToPx(this, 16f));
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new MultiTypeCallback(7));
            ViewCompat.requestApplyInsets(rootView);
        }
        getSupportActionBar().hide();
        versionLabel = findViewById(R.id.versionTV);
        // Loads the font file from the APK assets on every creation of the activity.
        Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "ROBOTO-REGULAR_0.TTF");
        versionLabel.setTypeface(createFromAsset);
        versionLabel.setText("V2.1");
        // Started last, after the layout and label are ready.
        new SplashCountDownTimer(this).start();
    }
}
