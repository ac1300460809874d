package app.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * This class extends the {@link AppOpenAd.AppOpenAdLoadCallback} class and implements custom logic for handling
 * app open ad loading events.
 */
public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenAdHolder manager;

    /**
     * Constructor for the AppOpenLoadCallback class.
     *
     * @param manager The AppOpenAdHolder instance that this callback is associated with.
     */
    public AppOpenLoadCallback(AppOpenAdHolder manager) {
        this.manager = manager;
    }

    /**
     * This method is called when an app open ad fails to load.
     * Logs the error.
     *
     * @param loadAdError The error that occurred while loading the ad.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Clearing isLoading lets the next loadAd call try again; any previously loaded ad stays
        // in the holder.
        manager.isLoading = false;
        Log.d("Ads", "onAdFailedToLoad: " + loadAdError.getMessage());
    }

    /**
     * This method is called when an AppOpenAd has been successfully loaded.
     * Stores the AppOpenAd instance.
     * Sets isLoading to false.
     * Records the time when the ad was loaded.
     * Logs a success message.
     *
     * @param ad The AppOpenAd instance that was loaded.
     */
    @Override
    public void onAdLoaded(AppOpenAd ad) {
        manager.ad = ad;
        manager.isLoading = false;
        // Epoch milliseconds; AppOpenAdHolder treats the ad as stale 14400000 ms (four hours)
        // after this time and loads a replacement.
        manager.loadTime = (new Date()).getTime();
        Log.d("Ads", "onAdLoaded.");
    }
}
