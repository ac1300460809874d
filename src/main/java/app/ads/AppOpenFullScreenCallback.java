/*
 * Handles full-screen events of an app open ad. When the ad is dismissed or fails to show, the
 * holder's ad is dropped, its showing flag is cleared and the delegating callback runs so the
 * caller can continue. The showed event only logs.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.listeners.DelegatingCallback;

public final class AppOpenFullScreenCallback extends FullScreenContentCallback {
    public final AppOpenAdHolder manager;
    public final DelegatingCallback callback;

    public AppOpenFullScreenCallback(AppOpenAdHolder manager, DelegatingCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // With ad set to null, the holder's next loadAd call fetches a fresh ad whatever loadTime
        // holds, as long as no load is already running.
        manager.ad = null;
        manager.isShowing = false;
        Log.d("Ads", "onAdDismissedFullScreenContent.");
        callback.runCallback();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        manager.ad = null;
        manager.isShowing = false;
        Log.d("Ads", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
        callback.runCallback();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("Ads", "onAdShowedFullScreenContent.");
    }
}
