package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Mobile Ads SDK initialization status. No mediation adapters exist here, so
 * the status carries nothing; the app only receives it.
 */
public interface InitializationStatus {
}
