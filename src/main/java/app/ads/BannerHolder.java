/*
 * Per-banner handle returned by AdManager.loadBanner. It holds the AdView and the loaded flag that
 * BannerLayoutListener reads, plus helpers to size an adaptive banner and to tear it down.
 */
package app.ads;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.listeners.CrashReporter;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class BannerHolder {

    public AdView adView;
    public boolean loaded;

    /**
     * Never returns null and catches its own exceptions: a missing container or any failure falls
     * back to the standard BANNER size.
     */
    public static AdSize getAdSize(ViewGroup adContainerView, CrashReporter errorReporter) {
        try {
            AdSize adSize;

            if (adContainerView != null) {
                DisplayMetrics displayMetrics = adContainerView.getContext()
                        .getResources().getDisplayMetrics();
                float density = displayMetrics.density;
                float adWidthPixels = adContainerView.getWidth();

                // The width is 0 before the container is laid out, so the full screen width is
                // used instead.
                if (adWidthPixels == 0) {
                    adWidthPixels = displayMetrics.widthPixels;
                }

                // The adaptive size takes dp; for example, 1080 px at density 2.625 gives 411 dp.
                int adWidth = (int) (adWidthPixels / density);

                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        adContainerView.getContext(), adWidth);
            } else {
                if (errorReporter != null) {
                    errorReporter.logError("In getAdSize method adContainerView is null.",
                            new Exception("adContainerView is null"));
                }
                adSize = AdSize.BANNER;
            }

            return adSize;
        } catch (Exception e) {
            if (errorReporter != null) {
                errorReporter.logError("Exception in getAdSize method.", e);
            }
            return AdSize.BANNER;
        }
    }

    public void destroyAdView() {
        if (adView != null) {
            if (adView.getParent() != null) {
                if (adView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    parent.removeView(adView);
                    // The emptied parent is hidden so it takes no space.
                    parent.setVisibility(View.GONE);
                }
            }
            adView.destroy();
            // Cleared so that a second call does nothing.
            adView = null;
        }
    }
}
