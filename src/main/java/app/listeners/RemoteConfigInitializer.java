/*
 * Once initialization reports success, sets up Firebase Remote Config once per application object.
 * Setup applies a one-hour minimum fetch interval and XML defaults. It then runs a
 * fetch-and-activate whose result goes to AdSettingsUpdater, and adds a real-time update listener
 * that goes to RemoteConfigListener. Both consumers share one kind-5 AdsDispatcher built over the
 * application's task dispatcher. Fetch callbacks run on a private single-thread executor that is
 * shut down once the fetch completes.
 */
package app.listeners;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dorvinia.textro.MainApplication;
import com.dorvinia.textro.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.remoteconfig.AdSettingsUpdater;
import app.remoteconfig.RemoteConfigListener;
import init.InitializationListener;

public final class RemoteConfigInitializer implements InitializationListener {

    public final MainApplication application;

    public RemoteConfigInitializer(MainApplication application) {
        this.application = application;
    }

    @Override
    public void onInitialized(boolean initialized) {
        // A false result leaves remoteConfig null, so a later successful call can still do the
        // setup; once remoteConfig is set, repeat calls do nothing.
        if (initialized) {
            if (application.remoteConfig == null) {
                application.remoteConfig = FirebaseRemoteConfig.getInstance();
                // A 3600-second minimum means values fetched within the last hour are served from
                // cache instead of being fetched again.
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600).build();
                application.remoteConfig.setConfigSettingsAsync(configSettings);
                application.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
                AdsDispatcher consentForm2 = new AdsDispatcher(application.taskDispatcher, 5);
                FirebaseRemoteConfig fr = application.remoteConfig;

                // Both listeners run on this one thread, and the shutdown listener is added
                // second, so shutdown is queued behind AdSettingsUpdater and lets it finish.
                final ExecutorService completionExecutor = Executors.newSingleThreadExecutor();
                fr.fetchAndActivate()
                        .addOnCompleteListener(completionExecutor,
                                new AdSettingsUpdater(consentForm2, fr))
                        .addOnCompleteListener(completionExecutor, new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {
                                completionExecutor.shutdown();
                            }
                        });
                // Listen for real-time config updates
                fr.addOnConfigUpdateListener(new RemoteConfigListener(consentForm2, fr));
            }
        }
    }
}
