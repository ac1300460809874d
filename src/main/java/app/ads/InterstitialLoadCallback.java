/*
 * Handles the result of one interstitial load for a manager and the activity it shows on. On
 * success it stores the ad, attaches the full-screen listener and shows it unless the load was
 * canceled. On failure it retries, then lets the caller continue.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final Activity activity;
    public final InterstitialAdManager manager;

    public InterstitialLoadCallback(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError mInterstitialAd) {
        InterstitialLoadCallback.this.manager.interstitialAd = null;
        // A retry runs only while the activity is alive and loadRetries is below three.
        // loadRetries is not reset in this class, so all loads of this manager share those three
        // retries.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && manager.loadRetries < 3) {
            manager.loadInterstitialAd(activity);
            manager.loadRetries++;
            return;
        }
        // Reached once retries run out or the activity is gone. onAdDismissed is skipped for a
        // canceled load.
        manager.isLoading = false;
        if (!manager.isLoadCanceled)
            manager.onAdDismissed();
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        manager.interstitialAd = interstitialAd;
        manager.interstitialAd.setFullScreenContentCallback(new FullScreenAdListener(this, 0));
        manager.isLoading = false;
        if(!manager.isLoadCanceled)
            manager.showInterstitial(activity);
    }
}
