package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.dorvinia.textro.PremiumActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.lang.ref.WeakReference;

import app.config.ViewConfig;
import app.interstitial.InterstitialLayout;
import app.interstitial.InterstitialViewListener;
import app.listeners.AdsDispatcher;
import app.listeners.CrashReporter;
import app.settings.AdSettings;

/**
 * The rewarded ad offered by the premium screen's reward dialog. While it loads, an overlay
 * covers the activity; the ad shows when it arrives. When the ad is closed, fails to come, after
 * a 10 s wait, or when the user closes the overlay, the premium screen finishes.
 */
public final class RewardedAdLoader implements InterstitialViewListener {
    public final String adUnitId;
    public final WeakReference<Context> contextRef;
    public final WeakReference<CrashReporter> crashReporterRef;
    public InterstitialLayout layout;
    public RewardedAd rewardedAd = null;
    public WeakReference activityRef = null;
    public WeakReference hostRef = null;
    public ViewGroup decorView = null;
    public int retryCount = 0;
    public boolean isLoading = false, loaded = false, pending = false, dismissed = true;
    public boolean suppressCallbacks = false, rewarded = false;
    public boolean timeoutElapsed = false, waitingForTimeout = false;

    public RewardedAdLoader(Context context, String adUnitId, AdSettings adSettings, CrashReporter reporter) {
        this.adUnitId = adUnitId;
        contextRef = new WeakReference<>(context);
        crashReporterRef = new WeakReference<>(reporter);
        ViewConfig viewConfig = new ViewConfig(2);
        viewConfig.context = context;
        viewConfig.listener = this;
        viewConfig.adSettings = adSettings;
        layout = new InterstitialLayout(viewConfig);
    }

    public void loadAd() {
        if (contextRef.get() == null) return;
        isLoading = true;
        timeoutElapsed = false;
        waitingForTimeout = true;
        RewardedAd.load(contextRef.get(), adUnitId, new AdRequest.Builder().build(), new RewardedLoadListener(this));
    }

    /** The ad arrived: shown at once into the waiting activity, unless the overlay was closed. */
    public void notifyLoaded() {
        loaded = true;
        if (dismissed || activityRef == null || !(activityRef.get() instanceof Activity)) return;
        Activity activity = (Activity) activityRef.get();
        waitingForTimeout = false;
        removeOverlay();
        rewardedAd.show(activity, new AdsDispatcher(this, 15));
    }

    /** No ad came after the retries: the overlay goes away and the host goes on. */
    public void notifyLoadFailed() {
        loaded = false;
        onAdDismissed();
    }

    private void removeOverlay() {
        if (decorView != null) decorView.removeView(layout.views);
        layout.views.setOnKeyListener(null);
    }

    @Override
    public void onGoProClicked() {
        onAdDismissed();
    }

    @Override
    public void onDismissClicked() {
        onAdDismissed();
    }

    @Override
    public void onAdDismissed() {
        if (dismissed) return;
        dismissed = true;
        waitingForTimeout = false;
        removeOverlay();
        if (hostRef != null && hostRef.get() instanceof PremiumActivity) {
            ((PremiumActivity) hostRef.get()).closeActivity();
        }
    }
}
