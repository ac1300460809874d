package app.remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.config.TaskDispatcher;
import app.listeners.AdsDispatcher;

/**
 * Once remote config has fetched and activated, hands each of the ten ad settings to the
 * "AdsPreferences" store that the ad code reads. The keys are in TaskDispatcher.putAdSetting's
 * slot order.
 */
public final class AdSettingsUpdater implements OnCompleteListener<Boolean> {
    private static final String[] KEYS = {
            "ads_audiolistactivity_topbanner", "ads_galleryactivity_bottombanner",
            "ads_shareactivity_bottombanner", "ads_introtextactivity_topbanner",
            "ads_introtextactivity_native", "ads_shareactivity_interstitial",
            "ads_galleryactivity_interstitial", "ads_mainactivity_interstitial",
            "ads_premiumactivity_rewarded", "ads_open_ads"};
    public final AdsDispatcher store;
    public final FirebaseRemoteConfig remoteConfig;

    public AdSettingsUpdater(AdsDispatcher store, FirebaseRemoteConfig remoteConfig) {
        this.store = store;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        TaskDispatcher settings = (TaskDispatcher) store.payload;
        for (int slot = 1; slot <= KEYS.length; slot++) {
            settings.putAdSetting(slot, (int) remoteConfig.getLong(KEYS[slot - 1]));
        }
    }
}
