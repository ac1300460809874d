/*
 * Runs one of a few actions chosen by kind, using two untyped slots, first and second, whose
 * meaning depends on the kind. Kind 0 shows a prompt with second's text (empty if null) on the
 * MainActivity reached through a render thread held in first. Kind 3, the no-argument default,
 * runs a video export and keeps any Throwable in second. Kind 13 waits ten seconds as an
 * interstitial load timeout, then may post DispatchRunnable kind 7 to the UI thread. Any other
 * kind does nothing.
 */
package app.listeners;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.MainActivity;

import app.config.TaskDispatcher;
import app.encode.VideoExporter;
import app.ads.InterstitialAdManager;
import billing.PurchaseResponseHandler;

public final class TaskRunnable implements Runnable {

    public final int kind;

    public Object first;
    public Object second;

    public TaskRunnable() {
        kind = 3;
    }

    public TaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * paramObject1 is stored in second and paramObject2 in first, in the opposite order to the
     * parameters.
     */
    public TaskRunnable(Object paramObject1, int paramInt, Object paramObject2, boolean paramBoolean) {
        this.kind = paramInt;
        this.second = paramObject1;
        this.first = paramObject2;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                String message = (String) second;
                String text = (message == null) ? "" : message;
                // The render thread's texture view must have an AdsDispatcher listener whose
                // payload is a MainActivityRunnable, otherwise the casts throw; request code 478
                // is passed with the prompt.
                MainActivity.showPromptDialog(((MainActivityRunnable) ((AdsDispatcher) ((GLRenderThread) first).textureView.listener).payload).activity, text, 478);
                break;
            }

            case 3: {
                try {
                    VideoExporter.runExport((VideoExporter) first);
                } catch (Throwable throwable) {
                    // Keeping the throwable in second lets a holder of this runnable see the
                    // failure after run returns.
                    second = throwable;
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                    FirebaseCrashlytics.getInstance().log("Throwable");
                }
                break;
            }

            case 13: {
                try {
                    // Blocks this thread for ten seconds; isLoadCanceled is set either way, and
                    // the UI is reached only if the ad is still loading.
                    Thread.sleep(10000);
                    InterstitialAdManager ad = (InterstitialAdManager) first;
                    ad.isLoadCanceled = true;
                    if (!ad.isLoading) {
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // second must be the Activity; nothing is posted to a null, finishing or destroyed
                // activity.
                final Activity activity = ((Activity) second);
                if (activity != null) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.runOnUiThread(new DispatchRunnable(this, 7));
                    }
                }
                break;
            }
        }
    }
}
