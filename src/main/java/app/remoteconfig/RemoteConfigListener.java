/*
 * Reacts to Firebase Remote Config real-time updates by fetching and activating the new values.
 * When that task completes, it hands the store and config to an AdSettingsUpdater. Errors from the
 * update stream are only logged, with no retry or fallback fetch.
 */
package app.remoteconfig;

import app.listeners.AdsDispatcher;

import android.util.Log;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RemoteConfigListener implements ConfigUpdateListener {
   /**
    * This field is static, so every listener instance shares this one thread, and completion
    * callbacks run one at a time in the order they were submitted.
    */
   private static final ExecutorService UPDATE_EXECUTOR = Executors.newSingleThreadExecutor();
   public final FirebaseRemoteConfig remoteConfig;
   public final AdsDispatcher store;

   public RemoteConfigListener(AdsDispatcher store, FirebaseRemoteConfig remoteConfig) {
      this.store = store;
      this.remoteConfig = remoteConfig;
   }

   @Override
   public final void onError(FirebaseRemoteConfigException error) {
      Log.d("Remote_Config_Log", "ConfigUpdateListener onError");
   }

   @Override
   public final void onUpdate(ConfigUpdate update) {
      Log.d("Remote_Config_Log", "ConfigUpdateListener onUpdate");
      AdsDispatcher store = this.store;
      // getClass() throws a NullPointerException here if store is null, before any fetch starts.
      store.getClass();
      FirebaseRemoteConfig remoteConfig = this.remoteConfig;
      // All updates share one single-thread executor to run the completion callback.
      remoteConfig.fetchAndActivate().addOnCompleteListener(UPDATE_EXECUTOR, new AdSettingsUpdater(store, remoteConfig));
      // This listener stays registered and also handles the next config update.
   }
}
