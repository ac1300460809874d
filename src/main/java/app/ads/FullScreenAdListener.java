/*
 * Sends full-screen events of interstitial and rewarded ads back to their owners. Type 0 reaches
 * the InterstitialAdManager through an InterstitialLoadCallback, and any other type reaches the
 * RewardedAdLoader through a RewardedLoadListener. On dismiss or failure to show, the owner's ad
 * is dropped and onAdDismissed runs, and the rewarded owner also starts loading its next ad.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenAdListener extends FullScreenContentCallback {
    public final int type;
    public final AdLoadCallback callback;

    /**
     * type must match the class of callback, because each branch casts callback to the class it
     * expects and a mismatch throws ClassCastException.
     */
    public FullScreenAdListener(AdLoadCallback callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        switch (type) {
            case 0:
                InterstitialAdManager manager = ((InterstitialLoadCallback) callback).manager;
                manager.interstitialAd = null;
                manager.onAdDismissed();
                break;
            default:
                RewardedAdLoader loader = ((RewardedLoadListener) callback).owner;
                loader.rewardedAd = null;
                loader.onAdDismissed();
                loader.loadAd();
                break;
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (type) {
            case 0:
                InterstitialAdManager manager = ((InterstitialLoadCallback) callback).manager;
                manager.interstitialAd = null;
                manager.onAdDismissed();
                break;
            default:
                RewardedAdLoader loader = ((RewardedLoadListener) callback).owner;
                loader.rewardedAd = null;
                loader.onAdDismissed();
                loader.loadAd();
                break;
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        switch (type) {
            // The interstitial is cleared as soon as it shows, so a later loadInterstitialAd call
            // loads a new one instead of reusing it.
            case 0:
                ((InterstitialLoadCallback) callback).manager.interstitialAd = null;
                break;
            default:
                break;
        }
    }
}
