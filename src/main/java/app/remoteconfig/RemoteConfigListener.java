package app.remoteconfig;

import app.listeners.AdsDispatcher;

import android.util.Log;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

import java.util.concurrent.Executors;

public final class RemoteConfigListener implements ConfigUpdateListener {
   public final FirebaseRemoteConfig remoteConfig;
   public final AdsDispatcher store;

   public RemoteConfigListener(AdsDispatcher store, FirebaseRemoteConfig remoteConfig) {
      this.store = store;
      this.remoteConfig = remoteConfig;
   }

   @Override
   public final void onError(FirebaseRemoteConfigException error) {
      // Errors are only logged and nothing is retried.
      Log.d("Remote_Config_Log", "ConfigUpdateListener onError");
   }

   @Override
   public final void onUpdate(ConfigUpdate update) {
      Log.d("Remote_Config_Log", "ConfigUpdateListener onUpdate");
      AdsDispatcher store = this.store;
      // Throws NullPointerException here when store is null.
      store.getClass();
      FirebaseRemoteConfig remoteConfig = this.remoteConfig;
      // Each update gets its own single-thread executor to run the completion callback.
      remoteConfig.fetchAndActivate().addOnCompleteListener(Executors.newSingleThreadExecutor(), new AdSettingsUpdater(store, remoteConfig));
      // Registers a fresh listener for the next config update.
      remoteConfig.addOnConfigUpdateListener(new RemoteConfigListener(store, remoteConfig));
   }
}
