package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for the Mobile Ads SDK load callback of interstitial ads. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
