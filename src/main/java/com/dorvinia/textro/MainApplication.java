package com.dorvinia.textro;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ads.AdManager;
import app.ads.AdManagerConfig;
import app.config.TaskDispatcher;
import app.listeners.CrashReporter;
import app.listeners.RemoteConfigInitializer;
import app.settings.AdSettings;
import billing.BillingManager;

/**
 * The application: holds the billing manager, the "AdsPreferences" store of ad settings, the ad
 * manager and the remote config, and tells whether the user is premium.
 */
public class MainApplication extends Application {
    public BillingManager billingManager;
    public TaskDispatcher taskDispatcher;
    public AdManager adManager;
    public FirebaseRemoteConfig remoteConfig;
    public final PurchaseState purchaseState = new PurchaseState();
    // AdManager holds its init callback weakly; this keeps it alive.
    private final RemoteConfigInitializer remoteConfigInitializer = new RemoteConfigInitializer(this);

    /** What the screens record about the purchase for this run. */
    public static final class PurchaseState {
        public boolean watermarkRemoved;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String[] subscriptionSkus = {getString(R.string.premium_header_title), getString(R.string.premium_header_subtitle)};
        billingManager = new BillingManager(this, subscriptionSkus, getString(R.string.billing_public_key));
        taskDispatcher = new TaskDispatcher(this);

        AdManagerConfig config = new AdManagerConfig();
        config.application = this;
        config.premium = isPremium();
        config.packageName = getPackageName();
        config.nativeAdUnitId = getString(R.string.ad_unit_native);
        config.bannerAdUnitId = getString(R.string.ad_unit_banner);
        config.interstitialAdUnitId = getString(R.string.ad_unit_interstitial);
        config.rewardedAdUnitId = getString(R.string.ad_unit_rewarded);
        config.appOpenAdUnitId = getString(R.string.ad_unit_app_open);
        config.appOpenEnabled = ((android.content.SharedPreferences) taskDispatcher.primary).getInt("ads_open_ads", 1);
        config.adSettings = new AdSettings();
        config.errorReporter = new CrashReporter();
        config.initCallback = remoteConfigInitializer;
        adManager = new AdManager(config);
        registerActivityLifecycleCallbacks(adManager);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(adManager);
    }

    /** Premium while one of the subscriptions is owned. */
    public boolean isPremium() {
        if (billingManager == null) return false;
        for (Object sku : billingManager.subsSkus) {
            if (billingManager.isSkuOwned((String) sku)) return true;
        }
        return false;
    }
}
