package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.dorvinia.textro.AudioListActivity;
import com.dorvinia.textro.GalleryActivity;
import com.dorvinia.textro.R;
import com.dorvinia.textro.ShareActivity;
import app.ads.AdManager;
import app.media.PermissionHelper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Adapter that forwards each callback to the wrapped owner.
 * <p>
 * The selector picks which call site a shared callback method serves.
 */
public final class DelegatingCallback implements
        ActivityResultCallback,                       // onActivityResult(Object)
        Interpolator,                                 // getInterpolation(float)
        InputConnectionCompat.OnCommitContentListener, // onCommitContent(InputContentInfoCompat, int, Bundle)
        SynchronizationGuard.CriticalSection,         // execute()
        AccessibilityViewCommand,                     // perform(View, CommandArguments)
        CanvasCompat.CanvasOperation,                 // run(Canvas)
        Deferred.DeferredHandler,                     // handle(Provider)
        Continuation,                                 // then(Task)
        SuccessContinuation,                          // then(Object)
        Transformer,                                  // apply(Object)
        ConsentInformation.OnConsentInfoUpdateFailureListener { // onConsentInfoUpdateFailure(FormError)

    // Selects the call site served by this wrapper
    public final int kind;

    // Owner that actually handles the call
    public final Object target;

    /**
     * Kind and owner must agree. Each method casts target to the type its kind branch expects, so
     * a mismatch throws ClassCastException when the callback fires, not here.
     */
    public DelegatingCallback(Object owner, int selector) {
        kind = selector;
        target = owner;
    }

    /**
     * Loads the app-open ad into the current activity when the ad manager is in mode 2.
     */
    public void runCallback() {
        // This ignores kind, and target must be an AdManager. Nothing loads unless an app-open ad
        // exists and appOpenEnabled is exactly 2.
        AdManager receiver = (AdManager) target;
        if (receiver.appOpenAd != null && receiver.appOpenEnabled == 2) {
            receiver.appOpenAd.loadAd((Context) receiver.activityRef.get());
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // Kind 0 takes a permission map and kind 1 a GalleryActivity result. Every other kind
        // falls to the ShareActivity branch, so an unlisted kind casts target to ShareActivity.
        switch (kind) {
            case 0: {
                Map<String, Boolean> result2 = (Map<String, Boolean>) result;
                int requestCode = AudioListActivity.DEFAULT_INDEX;
                AudioListActivity receiver = (AudioListActivity) target;
                // The granted map is not read; permission 6 is checked again against the activity
                // itself.
                if (PermissionHelper.hasPermission(receiver, 6)) {
                    receiver.mediaFragment.refresh();
                    receiver.viewPager.setCurrentItem(1);
                } else {
                    // The dialog receives permissionRequested as it was before this call, and the
                    // flag turns true only afterwards.
                    PermissionHelper.showRationaleDialog(receiver, receiver.getString(R.string.permission_request_message), receiver.permissionRequested, 6, receiver.permissionLauncher);
                    receiver.permissionRequested = true;
                }
                return;
            }
            case 1: {
                ActivityResult result2 = (ActivityResult) result;
                int requestCode = GalleryActivity.DEFAULT_INDEX;
                GalleryActivity receiver = (GalleryActivity) target;
                // Cancelled or failed results are ignored; only RESULT_OK reaches the activity.
                if (result2.getResultCode() == Activity.RESULT_OK) {
                    receiver.handleActivityResult();
                }
                return;
            }
            default: {
                ActivityResult result2 = (ActivityResult) result;
                int resultCode = ShareActivity.defaultValue;
                ShareActivity receiver = (ShareActivity) target;
                if (result2.getResultCode() == Activity.RESULT_OK) {
                    receiver.shareMedia2();
                }
                return;
            }
        }
    }

    @Override
    public float getInterpolation(float input) {
        // Kind is ignored here, and target must be a String.
        String receiver = (String) target;
        return Transition.d(receiver, input);
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return InputConnectionCompat.a((View) target, inputContentInfo, flags, opts);
    }

    @Override
    public Object execute() {
        // Kinds 5, 6 and 7 name their target type. Any other kind casts target to WorkInitializer.
        switch (kind) {
            case 5:
                return ((EventStore) target).cleanUp();
            case 6:
                return ((ClientHealthMetricsStore) target).loadClientMetrics();
            case 7:
                return Uploader.c((Uploader) target);
            default:
                return WorkInitializer.a((WorkInitializer) target);
        }
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) target, view, arguments);
    }

    @Override
    public void run(Canvas canvas) {
        // Kind 10 selects MaskableFrameLayout, and every other kind casts target to
        // NavigationView.
        switch (kind) {
            case 10:
                MaskableFrameLayout.b((MaskableFrameLayout) target, canvas);
                break;
            default:
                NavigationView.a((NavigationView) target, canvas);
                break;
        }
    }

    @Override
    public void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) target, provider);
    }

    @Override
    public Object then(Task task) {
        // Kinds 13 and 14 are explicit. Any other kind expects target to be a Task, and a
        // CountDownLatch target is only valid with kind 14.
        switch (kind) {
            case 13:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) target, task);
            case 14:
                return Utils.b((CountDownLatch) target, task);
            default:
                return FirebaseRemoteConfig.d((Task) target, task);
        }
    }

    @Override
    public Task then(Object container) {
        // Kind is ignored; target must be a FetchResponse and the argument a ConfigContainer.
        return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) target, (ConfigContainer) container);
    }

    @Override
    public Object apply(Object event) {
        return EventGDTLogger.a((EventGDTLogger) target, (SessionEvent) event);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        // This is the only method that accepts a null target; the error is then dropped without
        // any notice.
        AdsDispatcher receiver = (AdsDispatcher) target;
        if (receiver != null) {
            receiver.onConsentFormError(error);
        }
    }
}
