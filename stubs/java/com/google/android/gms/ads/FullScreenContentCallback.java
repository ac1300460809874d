package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK callback of a shown full-screen ad. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
