package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK listener of banner and native loads. The LoadAdError form of
 * onAdFailedToLoad passes the error code on to the old int form, so listeners written against
 * either form hear about failures.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
        onAdFailedToLoad(loadAdError.getCode());
    }

    /** Old form of the failure callback, taking only the error code. */
    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }
}
