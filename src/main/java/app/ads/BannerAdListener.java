/*
 * Shared ad listener whose adType decides what owner is. With 0, owner is a banner container that
 * is hidden when loading fails. Any other value treats owner as a NativeAdvancedAd: its container
 * is hidden, its state is set to 5 and the load is retried.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class BannerAdListener extends AdListener {

    public final int adType;
    public final Object owner;

    public BannerAdListener(Object owner, int adType) {
        super();
        this.adType = adType;
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (adType) {
            case 0:
                super.onAdFailedToLoad(loadAdError);
                ((ViewGroup) owner).setVisibility(View.GONE);
                break;
            default:
                NativeAdvancedAd loader = (NativeAdvancedAd) owner;

                if (loader.containerRef != null && loader.containerRef.get() != null)
                    ((ViewGroup) loader.containerRef.get()).setVisibility(View.GONE);

                loader.state = 5;
                // retryCount rises after each call, so loads run at counts 0, 1 and 2: at most
                // three retries.
                if (loader.retryCount < 3) {
                    loader.loadNativeAd();
                    loader.retryCount++;
                }
        }
    }

    @Override
    public void onAdImpression() {
        // adType 1 skips the superclass impression handling.
        switch (adType) {
            case 1:
                break;
            default:
                super.onAdImpression();
        }
    }
}
