package app.ads;

import com.dorvinia.textro.MainApplication;

import app.listeners.CrashReporter;
import app.settings.AdSettings;
import init.InitializationListener;

/**
 * What AdManager is built from: the application, whether the user is premium, the app's package
 * name, the ad unit ids (a null id leaves that ad kind out), the error reporter and who hears
 * that the ads were set up.
 */
public final class AdManagerConfig {
    public MainApplication application;
    public boolean premium;
    public String packageName;
    public String nativeAdUnitId, bannerAdUnitId, interstitialAdUnitId, rewardedAdUnitId, appOpenAdUnitId;
    public int appOpenEnabled;
    public AdSettings adSettings;
    public CrashReporter errorReporter;
    public InitializationListener initCallback;
}
