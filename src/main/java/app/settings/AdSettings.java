package app.settings;

/**
 * Settings handed to the interstitial overlays; the overlays read none of them yet.
 */
public final class AdSettings {
}
