package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter. The app only uses its class literal as the key of
 * network extras in AdRequest.Builder.addNetworkExtrasBundle.
 */
public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
