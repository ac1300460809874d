package app.ads.callbacks;

import androidx.core.os.CancellationSignal;
import androidx.transition.FragmentTransitionSupport;
import androidx.transition.Transition;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;
import com.dorvinia.textro.IntroTextActivity;

import app.ads.ConsentDismissHandler;
import app.ads.ConsentManager;

import listeners.ConsentListener;

/**
 * One class serves several callback interfaces. Each method casts target, argument and extra to
 * the types its interface needs, so an instance works only through the interface whose values it
 * was built with.
 */
public final class TaskCallback implements SynchronizationGuard.CriticalSection, CancellationSignal.OnCancelListener, Continuation,
        OnSuccessListener,ConsentInformation.OnConsentInfoUpdateSuccessListener{

    public final Object target;
    public final int kind;
    public final Object argument;
    public final Object extra;

    public TaskCallback(Object target, int kind, Object argument, Object extra) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public Object execute() {
        EventInternal eventInternal = (EventInternal) this.extra;
        // Runs inside the guard's critical section and returns the scheduler's result.
        return DefaultScheduler.a((DefaultScheduler) this.target, (TransportContext) this.argument,
                eventInternal);
    }

    @Override
    public void onCancel() {
        Runnable runnable = (Runnable) this.extra;
        FragmentTransitionSupport.a((Runnable) this.target, (Transition) this.argument,
                runnable);
    }

    @Override
    public Object then(Task task0) {
        // Only kind 2 goes to FirebaseRemoteConfig; every other kind, unknown values included,
        // goes to the realtime client.
        switch (kind) {
            case 2:
                Task task1 = (Task) this.extra;
                return FirebaseRemoteConfig.h((FirebaseRemoteConfig) this.target, (Task) this.argument,
                        task1, task0);
            default:
                Task task2 = (Task) this.extra;
                return ConfigRealtimeHttpClient.b((ConfigRealtimeHttpClient) this.target, (Task) this.argument,
                        task2, task0);
        }
    }

    @Override
    public void onSuccess(Object input) {
        // The success value must be a ConfigContainer, or the cast throws.
        ConfigContainer configContainer = (ConfigContainer) input;
        RolloutsStateSubscriptionsHandler.a(
            (RolloutsStateSubscriptionsHandler) target,
                (Task<ConfigContainer>) argument,
                (RolloutsStateSubscriber) extra,
                configContainer
        );
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // The consent form is loaded and shown only when the platform requires it. Its dismissal
        // goes to a handler that wraps the manager and the listener.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                (IntroTextActivity) argument,
                new ConsentDismissHandler(
                        (ConsentManager) target,
                        (ConsentListener) extra
                )
        );
    }
}
