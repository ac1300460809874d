/*
 * Shows a finished video, offers sharing, a tabbed panel, a one-time feedback prompt and ads.
 * onCreate loads the video URI from the launching intent into a VideoView and can show a
 * save-and-share dialog. It registers this activity as the click listener for every button and
 * fills the indicators, tabTitles and panels arrays that onClick, highlightTab and showPanel later
 * index. The "feedBack" preference chooses between the feedback prompt and the more-apps container
 * with a bottom banner. Sharing passes through an interstitial whose onAdFinished callback reaches
 * shareMedia2, and the pause/resume handlers carry playback state through wasPlaying.
 */
package com.dorvinia.textro;

import android.view.WindowManager;
import app.logging.ErrorLogger;

import app.listeners.DelegatingCallback;
import app.listeners.CrashReporter;
import app.listeners.MultiTypeCallback;
import app.listeners.VideoPreparedListener;
import app.listeners.MuteClickListener;
import app.listeners.UnmuteClickListener;
import app.listeners.DismissDialogListener2;
import app.listeners.DialogDismissListener2;

import app.util.DensityUtil;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.callbacks.InterstitialCallback;

import app.ads.AdManager;
import app.ads.BannerHolder;
import app.ads.AdConfig;
import app.ads.InHouseMoreAppsAd;

import app.config.TaskDispatcher;

import share.ShareMediaTask;

/**
 * Acts as the single View.OnClickListener for all its buttons and tabs, and as the
 * InterstitialCallback that AdManager is given when sharing, so ad completion and premium requests
 * come back here.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener, InterstitialCallback {

    /** Result-code placeholder DelegatingCallback reads for this screen (as GalleryActivity.DEFAULT_INDEX). */
    public static final int defaultValue = 0;

    /**
     * Stays null when the Application is not a MainApplication; every ad, premium and dispatcher
     * path checks it before use and otherwise falls back, e.g. sharing directly.
     */
    public MainApplication app = null;

    public ImageButton playButton;

    /**
     * Assigned only in onCreate when feedback was already given; onPause, onResume and onDestroy
     * each null-check it, so with no banner they do nothing for ads.
     */
    public BannerHolder bannerHolder = null;

    public LinearLayout feedbackLayout;

    public LinearLayout feedbackViewsLayout;

    /**
     * Fixed order: 0 social, 1 more apps, 2 rate. onCreate fills it and onClick reads it by index.
     */
    public final View[] indicators = new View[3];

    /**
     * Same 0 social, 1 more apps, 2 rate order; showPanel matches entries by view id, not by
     * index.
     */
    public final RelativeLayout[] panels = new RelativeLayout[3];

    /**
     * Same tab order as indicators; highlightTab recolours the entries by matching view id.
     */
    public final TextView[] tabTitles = new TextView[3];
    public Uri mediaUri = null;

    /**
     * Starts true so the first onResume after onCreate starts playback; onPause then overwrites it
     * with the real playing state.
     */
    public boolean wasPlaying = true;

    public MediaPlayer mediaPlayer;

    public MediaController mediaController;
    /**
     * Read from the launching intent's "isMediaPlayerMuted" extra, defaulting to false.
     */
    public boolean isMuted = false;

    public ActivityResultLauncher premiumLauncher;

    public final MuteClickListener playbackListener = new MuteClickListener(this);

    public final UnmuteClickListener dialogListener = new UnmuteClickListener(this);

    /**
     * SystemClock.elapsedRealtime milliseconds of the last accepted click. It starts at 0, so the
     * first click passes once more than 1.5 s have elapsed since boot.
     */
    public long lastClickTime = 0;

    public VideoView videoView;

    public SharedPreferences sharedPreferences;

    /**
     * One editor shared by all feedback buttons; each use calls commit, which writes synchronously
     * before the next step runs.
     */
    public SharedPreferences.Editor preferencesEditor;

    // Ignores clicks that follow the previous one within 1.5 seconds
    public final boolean isClickAllowed() {
        // A rejected click does not move lastClickTime. Accepted at 10000 ms, a click at 11200 is
        // dropped (1200 < 1500), and one at 11600 is accepted because it is still measured from
        // 10000.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 1500) {
            return false;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.app_bgColor));
        // On SDK 35 and above the content draws behind the system bars with light bar icons; older
        // versions use a title-less full-screen window instead.
        if (Build.VERSION.SDK_INT >= 35) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.appColor));
            WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsControllerCompat.setAppearanceLightStatusBars(true);
            windowInsetsControllerCompat.setAppearanceLightNavigationBars(true);
        } else {
            // Must run before setContentView, because window features cannot be requested once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_share);
        // Runs after setContentView so the root view exists. It sets 24 dp top and 16 dp bottom
        // padding, attaches the insets listener, then requests an insets pass so the listener runs
        // at least once.
        if (Build.VERSION.SDK_INT >= 35) {
            View rootView = findViewById(R.id.rootLayout);
            rootView.setPadding(0, DensityUtil.dpToPx(this, 24f), 0, DensityUtil.dpToPx(this, 16f));
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new MultiTypeCallback(6));
            ViewCompat.requestApplyInsets(rootView);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = sharedPreferences.edit();
        if (getApplication() instanceof MainApplication) {
            this.app = (MainApplication) getApplication();
        }

        // Registered in onCreate because result launchers must be registered before the activity
        // is started; onPremiumRequested later launches through it.
        premiumLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new DelegatingCallback(this, 2)
        );

        // Styles the in-house more-apps panel with the app's colours and two asset font files; it
        // is shown only when a MainApplication and its loader both exist.
        if (this.app != null) {
            AdConfig adConfig = new AdConfig();
            adConfig.bgColor = -1;
            adConfig.textColor = -1;
            adConfig.titleFont = null;
            adConfig.iconColor = -1;
            adConfig.textFont = null;
            adConfig.bgColor = getResources().getColor(R.color.bgColor_main);
            adConfig.textColor = getResources().getColor(R.color.fontColor_moreapps);
            adConfig.titleFont = "ROBOTO-BOLD.TTF";
            adConfig.iconColor = getResources().getColor(R.color.app_bgColor);
            adConfig.textFont = "ROBOTO-REGULAR_0.TTF";
            AdManager adManager = this.app.adManager;
            ViewGroup moreAppsContainer = (ViewGroup) findViewById(R.id.moreappsContainer);
            InHouseMoreAppsAd moreAppsAd = adManager.inHouseLoader;
            if (moreAppsAd != null) {
                // The panel sits in the more-apps tab, so it gets no close button.
                moreAppsAd.showMoreAppsAd(this, moreAppsContainer, false, adConfig);
            }
        }
        videoView = findViewById(R.id.theVideoPlayer);
        playButton = findViewById(R.id.ib_play);
        // The same URI is played here and later handed to ShareMediaTask in shareMedia2.
        mediaUri = getIntent().getData();
        Log.i("videoUri", mediaUri.getPath());
        isMuted = getIntent().getBooleanExtra("isMediaPlayerMuted", false);
        videoView.setVideoURI(mediaUri);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        // The "fromEditor" extra defaults to true, so a launch without it still shows the dialog.
        // Its detail text is the save message, a newline, the Movies directory name, " -> " and
        // the app folder name.
        if (getIntent().getBooleanExtra("fromEditor", true)) {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_save_and_share);
            ((TextView) dialog.findViewById(R.id.title_bar)).setText(getString(R.string.title_saveNShareMsg).toString());
            ((TextView) dialog.findViewById(R.id.title_details)).setText(ErrorLogger.concat(getString(R.string.message_saveNShareMsg), "\n", Environment.DIRECTORY_MOVIES) + " -> " + getResources().getString(R.string.app_folder_name));
            ((TextView) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new DismissDialogListener2(dialog));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg_outline);
            }
            dialog.show();
            // The dismiss listener is attached after show() and receives this activity.
            dialog.setOnDismissListener(new DialogDismissListener2(this, 0));
        }
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.home)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_share)).setOnClickListener(this);

        ((RelativeLayout) findViewById(R.id.facebook1)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.instagram1)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.youtube1)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.facebook2)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.instagram2)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.youtube2)).setOnClickListener(this);

        // The order of these assignments fixes the indices onClick relies on: indicators[0] is the
        // social indicator, and so on.
        final View socialIndicator = findViewById(R.id.social_indicator);
        final View moreappsIndicator = findViewById(R.id.moreapps_indicator);
        final View rateIndicator = findViewById(R.id.rate_indicator);
        indicators[0] = socialIndicator;
        indicators[1] = moreappsIndicator;
        indicators[2] = rateIndicator;

        final TextView socialTextView = findViewById(R.id.social);
        final TextView moreappsTextView = findViewById(R.id.moreapps);
        final TextView rateTextView = findViewById(R.id.rate);
        tabTitles[0] = socialTextView;
        tabTitles[1] = moreappsTextView;
        tabTitles[2] = rateTextView;

        final RelativeLayout socialLayout = findViewById(R.id.socialLayout);
        final RelativeLayout moreappsLayout = findViewById(R.id.moreappsLayout);
        final RelativeLayout rateLayout = findViewById(R.id.rateLayout);
        panels[0] = socialLayout;
        panels[1] = moreappsLayout;
        panels[2] = rateLayout;

        ((RelativeLayout) findViewById(R.id.feedbackPositive)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.feedbackNegative)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.feedbackRate)).setOnClickListener(this);

        feedbackLayout = findViewById(R.id.feedbackLayout);
        feedbackViewsLayout = findViewById(R.id.feedbackViewsLayout);
        // A true "feedBack" value hides the prompt, shows the more-apps container and loads the
        // bottom banner. The banner index comes from the dispatcher's preferences under
        // "ads_shareactivity_bottombanner", defaulting to 0.
        if (sharedPreferences.getBoolean("feedBack", false)) {
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreappsContainer).setVisibility(View.VISIBLE);
            if (this.app != null) {
                TaskDispatcher taskDispatcher = this.app.taskDispatcher;
                taskDispatcher.getClass();
                int shareActivityBanner = ((SharedPreferences) taskDispatcher.primary).getInt("ads_shareactivity_bottombanner", 0);
                AdManager adManager = this.app.adManager;
                BannerHolder banner = adManager.loadBanner((ViewGroup) findViewById(R.id.ads_banner_container), shareActivityBanner, false);
                bannerHolder = banner;
            }
        } else {
            // Until feedback is given, the prompt replaces the more-apps container and no banner
            // is loaded.
            feedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.moreappsContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.bannerHolder != null) {
            BannerHolder bannerHolder = this.bannerHolder;
            if (bannerHolder.adView != null)
                bannerHolder.adView.pause();
        }
        // The assignment inside the condition records the playing state on every pause where the
        // view exists, so a paused video stays paused after onResume.
        if (videoView != null && (wasPlaying = videoView.isPlaying())) {
            videoView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A user who turned premium while away gets the banner destroyed; otherwise a paused
        // banner is resumed.
        if (this.app != null && this.app.isPremium()) {
            if (this.bannerHolder != null) {
                this.bannerHolder.destroyAdView();
            }
        } else {
            if (this.bannerHolder != null) {
                BannerHolder bannerHolder = this.bannerHolder;
                if (bannerHolder.adView != null)
                    bannerHolder.adView.resume();
            }
        }
        // Restarts playback only if the video was playing at the last pause, or on first display,
        // since wasPlaying starts true.
        if (wasPlaying && videoView != null) {
            videoView.start();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.bannerHolder != null) {
            BannerHolder bannerHolder = this.bannerHolder;
            if (bannerHolder.adView != null)
                bannerHolder.adView.destroy();
        }
    }

    @Override // app.callbacks.InterstitialCallback
    public final void onPremiumRequested() {
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra("showRewardVideoDialog", false);
        premiumLauncher.launch(intent);
    }

    @Override // app.callbacks.InterstitialCallback
    public final void onAdFinished() {
        shareMedia2();
    }

    /**
     * Builds the share text from four resource strings: the medium text, a space, the app name, ".
     * ", the WhatsApp message and two newlines. isPremium is false when app is null. The work runs
     * on a new thread behind a non-cancelable progress dialog that is passed to ShareMediaTask. If
     * the activity is finishing or destroyed, no dialog is shown and the state is reported through
     * ErrorLogger instead.
     */
    public final void shareMedia2() {
        String str = "" + getResources().getString(R.string.SlideshowLivewallpaper_medium) + " " + getResources().getString(R.string.app_Name) + ". " + getResources().getString(R.string.whatsapp_msg) + "\n\n";
        Uri uri = this.mediaUri;
        String appName = getResources().getString(R.string.app_Name);
        MainApplication mainApplication = this.app;
        boolean isPremium = mainApplication != null && mainApplication.isPremium();
        CrashReporter crashReporter = new CrashReporter();
        if (!isFinishing() && !isDestroyed()) {
            ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
            progressDialog.setCancelable(false);
            new Thread(new ShareMediaTask(this, uri, crashReporter, appName, isPremium, str, progressDialog)).start();
        } else {
            ErrorLogger.reportError("(activity != null && !activity.isFinishing() && !activity.isDestroyed()) is false", crashReporter,
                    "In shareMedia(Activity activity, Uri mediaUri, String appName, String shareMessage, boolean isPremium, MediaUtils.MEDIA_TYPE media_type, CrashlyticsHelper crashlyticsHelper) method");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 2299 is the request code used for both the store page and the feedback email. Returning
        // from either swaps the feedback prompt for the more-apps container in this session.
        if (requestCode == 2299) {
            this.feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreappsContainer).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The 1.5 s guard covers every button, including tab switches, so two fast taps on
        // different tabs apply only the first.
        if (!isClickAllowed()) return;

        final int id = view.getId();
        final View socialIndicator = indicators[0];
        final View moreAppsIndicator = indicators[1];
        final View rateIndicator = indicators[2];
        switch (id) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.home: {
                // CLEAR_TOP with SINGLE_TOP returns to an existing IntroTextActivity and removes
                // the activities above it; finish() then also ends this one.
                Intent intent = new Intent(getApplicationContext(), IntroTextActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.btn_share: {
                // The interstitial index comes from the dispatcher's preferences under
                // "ads_shareactivity_interstitial", defaulting to 0. This activity is passed as
                // the callback whose onAdFinished continues to shareMedia2. Without a
                // MainApplication, sharing starts at once.
                if (app != null) {
                    TaskDispatcher taskDispatcher = this.app.taskDispatcher;
                    taskDispatcher.getClass();
                    int shareActivityInterstitial = ((SharedPreferences) taskDispatcher.primary).getInt("ads_shareactivity_interstitial", 0);
                    AdManager adManager = this.app.adManager;
                    adManager.showInterstitialAd(this, shareActivityInterstitial, this);
                } else {
                    shareMedia2();
                }
                break;
            }
            case R.id.feedbackPositive: {
                // The flag is committed before the email is launched, so the prompt stays hidden
                // on later launches even if no mail app opens.
                SharedPreferences.Editor preferencesEditor = this.preferencesEditor;
                preferencesEditor.putBoolean("feedBack", true);
                preferencesEditor.commit();
                sendFeedbackEmail();
                break;
            }
            case R.id.feedbackRate: {
                SharedPreferences.Editor preferencesEditor2 = this.preferencesEditor;
                preferencesEditor2.putBoolean("feedBack", true);
                preferencesEditor2.commit();
                // Opens this package's Play Store page with request code 2299, so onActivityResult
                // hides the prompt on return.
                String str = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse(str));
                startActivityForResult(intent2, 2299);
                break;
            }
            case R.id.feedbackNegative: {
                SharedPreferences.Editor preferencesEditor3 = this.preferencesEditor;
                preferencesEditor3.putBoolean("feedBack", true);
                preferencesEditor3.commit();
                sendFeedbackEmail();
                break;
            }
            // Each button pair selects one tab: instagram the social panel, youtube the rate panel
            // and facebook the more-apps panel. The chosen tab's indicator gets the semirounded
            // drawable and the others their default shapes. The feedback views are hidden in every
            // case.
            case R.id.instagram1:
            case R.id.instagram2: {
                feedbackViewsLayout.setVisibility(View.GONE);
                socialIndicator.setBackgroundResource(R.drawable.white_indicator_semirounded);
                moreAppsIndicator.setBackgroundResource(R.drawable.orange_indicator);
                rateIndicator.setBackgroundResource(R.drawable.sky_blue_indicator_rounded);
                highlightTab(R.id.social);
                showPanel(R.id.socialLayout);
                break;
            }
            case R.id.youtube1:
            case R.id.youtube2: {
                feedbackViewsLayout.setVisibility(View.GONE);
                socialIndicator.setBackgroundResource(R.drawable.white_indicator_rounded);
                moreAppsIndicator.setBackgroundResource(R.drawable.orange_indicator);
                rateIndicator.setBackgroundResource(R.drawable.sky_blue_indicator_semirounded);
                highlightTab(R.id.rate);
                showPanel(R.id.rateLayout);
                break;
            }
            case R.id.facebook1:
            case R.id.facebook2: {
                feedbackViewsLayout.setVisibility(View.GONE);
                socialIndicator.setBackgroundResource(R.drawable.white_indicator_rounded);
                moreAppsIndicator.setBackgroundResource(R.drawable.orange_indicator_semirounded);
                rateIndicator.setBackgroundResource(R.drawable.sky_blue_indicator_rounded);
                highlightTab(R.id.moreapps);
                showPanel(R.id.moreappsLayout);
                break;
            }
        }
    }

    public final void sendFeedbackEmail() {
        // Builds a mailto URI with an empty cc, and with the subject (app name plus a fixed
        // suffix) and the body URI-encoded so spaces and symbols survive parsing.
        String str = "mailto:" + getResources().getString(R.string.mailFeedback) + "?cc=&subject=" +
                Uri.encode(getResources().getString(R.string.app_Name) + " V2.1 14") +
                "&body=" + Uri.encode(getResources().getString(R.string.feedbackMessage));
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(str));
        try {
            // Launched with 2299 so returning triggers the prompt swap in onActivityResult. If no
            // app handles ACTION_SENDTO, the launch throws; the catch shows a toast and records
            // the exception with Crashlytics.
            startActivityForResult(intent, 2299);
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.noAppForEmail), Toast.LENGTH_SHORT).show();
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Exception");
        }
    }

    public final void showPanel(int id) {
        // Leaves exactly one panel visible when the id matches one of them. For example,
        // showPanel(R.id.rateLayout) shows panels[2] and hides the other two. An id matching none
        // hides all three.
        for (RelativeLayout layout : this.panels) {
            if (layout.getId() == id)
                layout.setVisibility(View.VISIBLE);
            else
                layout.setVisibility(View.GONE);
        }
    }

    public final void highlightTab(int id) {
        // Colours the tab whose id matches in the indicator blue and every other tab in the main
        // font colour, so only one title stays highlighted.
        for (TextView tv : this.tabTitles) {
            if (tv.getId() == id)
                tv.setTextColor(ContextCompat.getColor(this, R.color.indicatorBlueColor_main));
            else
                tv.setTextColor(ContextCompat.getColor(this, R.color.fontColor_main));
        }
    }
}
