package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stores the loaded native ad and shows it at once when a show was requested while loading. State
 * then becomes 4 either way.
 */
public final class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener {

    public final NativeAdvancedAd owner;

    public NativeAdLoadListener(final NativeAdvancedAd advancedAd) {
        owner = advancedAd;
    }

    @Override
    public final void onNativeAdLoaded(final NativeAd nativeAd) {
        owner.nativeAd = nativeAd;
        // show right away if a show was requested before the ad arrived
        if (owner.state == 3) {
            owner.showNativeAd();
        }
        owner.state = 4;
    }

}
