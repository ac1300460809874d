/*
 * Passes rewarded ad load results back to RewardedAdLoader. A failed load is retried, and the
 * outcome is reported unless the owner suppresses callbacks.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Load callback for the rewarded ad held by RewardedAdLoader.
 */
public final class RewardedLoadListener extends RewardedAdLoadCallback {

    public final RewardedAdLoader owner;

    public RewardedLoadListener(final RewardedAdLoader rewardedAdLoader) {
        super();
        owner = rewardedAdLoader;
    }

    @Override
    public final void onAdFailedToLoad(final LoadAdError loadError) {
        owner.rewardedAd = null;
        // retryCount is checked before it is raised. Counts 0, 1 and 2 each start another load, so
        // the fourth consecutive failure stops retrying and clears isLoading.
        if (owner.retryCount < 3) {
            owner.loadAd();
            owner.retryCount++;
        } else {
            owner.isLoading = false;
            if (!owner.suppressCallbacks) {
                owner.notifyLoadFailed();
            }
        }
    }

    @Override
    public final void onAdLoaded(final RewardedAd rewardedAd) {
        // The loaded ad gets its full-screen callback before the owner is notified.
        owner.rewardedAd = rewardedAd;
        owner.rewardedAd.setFullScreenContentCallback(new FullScreenAdListener(this, 1));
        owner.isLoading = false;
        if (!owner.suppressCallbacks) {
            owner.notifyLoaded();
        }
    }

}
