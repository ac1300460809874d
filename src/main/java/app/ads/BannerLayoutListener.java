/*
 * One-time banner load triggered once the container is measured. It sets the unit id and adaptive
 * size, resizes the container to the ad's height, builds a plain or collapsible request and calls
 * loadAd. Failures are logged through the crash reporter instead of being thrown.
 */
package app.ads;

import app.listeners.CrashReporter;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public final class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BannerHolder holder;
    public final ViewGroup container;
    public final String adUnitId;
    public final boolean useCollapsible, collapsibleTop;
    public final CrashReporter errorReporter;

    public BannerLayoutListener(BannerHolder holder, ViewGroup container,
                                String adUnitId, boolean useCollapsible,
                                boolean collapsibleTop, CrashReporter errorReporter) {
        this.holder = holder;
        this.container = container;
        this.adUnitId = adUnitId;
        this.useCollapsible = useCollapsible;
        this.collapsibleTop = collapsibleTop;
        this.errorReporter = errorReporter;
    }

    @Override
    public void onGlobalLayout() {
        AdSize adSize;
        AdRequest adRequest;

        // loaded is set before any work, so later layout passes never reload, not even after a
        // failed first attempt.
        if (!holder.loaded) {
            holder.loaded = true;
            try {
                /*Prevent crashes*/
                if (holder.adView != null) {
                    try {
                        if (adUnitId != null) {
                            holder.adView.setAdUnitId(adUnitId);
                        }
                        adSize = BannerHolder.getAdSize(container, errorReporter);
                        if (adSize != null) {
                            holder.adView.setAdSize(adSize);
                            float density = container.getContext().getResources()
                                    .getDisplayMetrics().density;
                            // Ad height in dp converted to px; for example, 50 dp at density 3
                            // gives 150 px.
                            int height = (int) (adSize.getHeight() * density);
                            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                            // A container without layout params throws here, and the catch below
                            // logs it.
                            layoutParams.height = height;
                        } else if (errorReporter != null) {
                            errorReporter.logError("In loadBanner method adSize is null.",
                                    new Exception("adSize is null in loadBanner"));
                        }

                        if (!useCollapsible) {
                            adRequest = new AdRequest.Builder().build();
                        } else {
                            Bundle extras = new Bundle();
                            // The collapsible extra passed to the AdMob adapter says which edge
                            // the banner anchors to.
                            if (collapsibleTop) extras.putString("collapsible", "top");
                            else extras.putString("collapsible", "bottom");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        }

                        holder.adView.loadAd(adRequest);
                    } catch (Exception e) {
                        if (errorReporter != null) {
                            errorReporter.logError("Exception in loadBanner method.", e);
                        }
                    }
                } else if (errorReporter != null) {
                    errorReporter.logError("In loadBanner method adView is null.",
                            new Exception("adView is null in loadBanner"));
                }
            } catch (Exception e) {
                if (errorReporter != null) {
                    errorReporter.logError("Exception in loadBanner method.", e);
                }
            }
        }
    }
}
