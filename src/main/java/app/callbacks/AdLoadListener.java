package app.callbacks;

import app.interstitial.AccountIdentifiers;

/**
 * Hears how the in-house interstitial request ended: the ad that was picked, or a failure.
 */
public interface AdLoadListener {
    void onAdLoaded(AccountIdentifiers ad);

    void onAdFailed();
}
