package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * This class holds the app open ad and its loading state,
 * and loads a new app open ad when needed.
 */
public final class AppOpenAdHolder {
    public final String adUnitId;
    public AppOpenAd ad = null;
    public boolean isLoading = false;
    public boolean isShowing = false;
    public long loadTime = 0;

    public AppOpenAdHolder(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Loads an app open ad unless one is loading or a cached one is younger than four hours.
     */
    public void loadAd(Context context) {
        // Loads only when idle and the cache is empty or stale: 14400000 ms is 4 h × 3600000 ms,
        // so an ad loaded at time 0 is replaced from 14400000 on.
        if (!isLoading && (ad == null || (new Date()).getTime() - loadTime >= 14400000)) {
            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(context, adUnitId, request, new AppOpenLoadCallback(this));
        }
    }
}
