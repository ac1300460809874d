package app.config;

import android.content.Context;

import app.interstitial.InterstitialViewListener;
import app.settings.AdSettings;

/**
 * What an interstitial overlay is built from: its context, the listener of its buttons and the ad
 * settings. The kind is kept as given.
 */
public final class ViewConfig {
    public final int kind;
    public Context context;
    public InterstitialViewListener listener;
    public AdSettings adSettings;

    public ViewConfig(int kind) {
        this.kind = kind;
    }
}
