package app.listeners;

import android.app.Activity;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.internal.play_billing.zzaf;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.MainActivity;

import java.util.concurrent.Future;

import app.config.TaskDispatcher;
import app.encode.VideoExporter;
import app.ads.InterstitialAdManager;
import billing.PurchaseHistoryListener;
import billing.PurchaseResponseHandler;

/**
 * kind selects the job, and first and second mean different things per kind. Watch the
 * constructors: the four-argument one stores its first argument in second.
 */
public final class TaskRunnable implements Runnable {

    public final int kind;

    public Object first;
    public Object second;

    /**
     * Gives kind 3 with first and second unset. first must hold a VideoExporter before run.
     */
    public TaskRunnable() {
        kind = 3;
    }

    public TaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public TaskRunnable(f.b billingClient, PurchaseResponseHandler purchaseResponseHandler, b1.v_2 unused) {
        this.kind = 10;
        this.second = billingClient;
        this.first = purchaseResponseHandler;
    }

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
                // A null message is shown as an empty string.
                String text = (message == null) ? "" : message;
                MainActivity.showPromptDialog(((MainActivityRunnable) ((ConsentForm2) ((BillingDatabaseProvider) first).parent.listener).target).activity, text, 478);
                break;
            }

            case 1:
                ((W0.g_2) first).B((W0.O_2) second);
                break;
            case 2:
                ((W0.g_2) second).B((X0.c) first);
                break;
            case 3: {
                try {
                    VideoExporter.runExport((VideoExporter) first);
                } catch (Throwable throwable) {
                    // Any throwable from the export is kept in second and reported, not rethrown.
                    second = throwable;
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                    FirebaseCrashlytics.getInstance().log("Throwable");
                }
                break;
            }

            case 4: {
                // Runs queued tasks one after another; one task's failure is reported and does not
                // stop the loop. From the 16th task on, if the dispatcher asks for dispatch, this
                // re-posts itself and returns to free the thread.
                int i = 0;
                Runnable next;
                while (true) {
                    try {
                        ((Runnable) second).run();
                    } catch (Throwable error) {
                        W0.w.i(F0.j_2.c, error);
                    }

                    next = ((b1.h_2) first).h();
                    if (next == null) {
                        break;
                    }
                    second = next;
                    ++i;
                    if (i >= 16) {
                        b1.h_2 dispatcher = (b1.h_2) first;
                        if (dispatcher.c.isDispatchNeeded(dispatcher)) {
                            dispatcher.c.dispatch(dispatcher, this);
                            return;
                        }
                    }
                }
                break;
            }

            case 5: {
                f.b billingClientImpl = (f.b) second;
                f.g_2 billingResult = (f.g_2) first;
                // With no listener registered, only a log line is written and the result is
                // dropped.
                if (((f.r_2) billingClientImpl.d.secondary).a != null) {
                    ((f.r_2) billingClientImpl.d.secondary).a.i(billingResult, null);
                } else {
                    int receiverCode = f.r_2.e;
                    zzb.zzk("BillingClient", "No valid listener is set in BroadcastManager");
                }
                break;
            }

            case 6: {
                // Cases 6, 8, 9, 10 and 11 log an event and pass the same shared result to the
                // listener. The second logged number differs from the case number in cases 6 (3)
                // and 10 (4).
                TaskDispatcher taskDispatcher = ((f.b) this.second).f_3;
                f.g_2 billingResult = f.p_2.l;
                taskDispatcher.logPurchaseEvent(com.bumptech.glide.c.l(24, 3, billingResult));
                ((PurchaseResponseHandler) first).onAcknowledged(billingResult);
                break;
            }

            case 7: {
                Future future = (Future) this.second;
                // Acts only while the future is still running: it cancels with interruption, then
                // runs first, if set, as the timeout action.
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    zzb.zzk("BillingClient", "Async task is taking too long, cancel it!");
                    Runnable runnable = (Runnable) first;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                break;
            }

            case 8: {
                TaskDispatcher taskDispatcher = ((f.b) this.second).f_3;
                f.g_2 billingResult8 = f.p_2.l;
                taskDispatcher.logPurchaseEvent(com.bumptech.glide.c.l(24, 8, billingResult8));
                ((PurchaseHistoryListener) first).onPurchaseQuery(billingResult8, null);
                break;
            }

            case 9: {
                f.b billingClientImpl = (f.b) second;
                TaskDispatcher taskDispatcher = billingClientImpl.f_3;
                f.g_2 billingResult9 = f.p_2.l;
                taskDispatcher.logPurchaseEvent(com.bumptech.glide.c.l(24, 9, billingResult9));
                zzaf skuDetails = zzaf.zzk();
                ((f.i_2) first).a(billingResult9, skuDetails);
                break;
            }

            case 10: {
                f.b billingClientImpl = (f.b) second;
                TaskDispatcher taskDispatcher = billingClientImpl.f_3;
                f.g_2 billingResult10 = f.p_2.l;
                taskDispatcher.logPurchaseEvent(com.bumptech.glide.c.l(24, 4, billingResult10));
                ((PurchaseResponseHandler) first).onConsumed(billingResult10);
                break;
            }

            case 11: {
                f.b billingClientImpl = (f.b) second;
                TaskDispatcher taskDispatcher = billingClientImpl.f_3;
                f.g_2 billingResult11 = f.p_2.l;
                taskDispatcher.logPurchaseEvent(com.bumptech.glide.c.l(24, 11, billingResult11));
                ((PurchaseHistoryListener) this.first).onPurchaseHistory(billingResult11, null);
                break;
            }

            case 12:
                try {
                    ((g.b) first).d.put((h.i_2) second);
                } catch (InterruptedException interrupted) {
                    // Restores the interrupted flag so code further up can still see the
                    // interrupt.
                    Thread.currentThread().interrupt();
                }
                break;
            case 13: {
                try {
                    // Blocks for 10 seconds, so this must run off the UI thread. Nothing happens
                    // unless waitingForTimeout is set when the wait ends.
                    Thread.sleep(10000);
                    InterstitialAdManager ad = (InterstitialAdManager) first;
                    ad.timeoutElapsed = true;
                    if (!ad.waitingForTimeout) {
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                final Activity activity = ((Activity) second);
                if (activity != null) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // Posts only to a live activity. DispatchRunnable kind 7 calls
                        // onAdDismissed on first.
                        activity.runOnUiThread(new DispatchRunnable(this, 7));
                    }
                }
                break;
            }
            default: {
                p.c threadFactory = (p.c) first;
                Runnable runnable = (Runnable) second;
                // With this flag, network access on this thread kills the process.
                if (threadFactory.d_2) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath()
                            .build());
                }
                try {
                    runnable.run();
                } catch (Throwable throwable) {
                    // Throwables from the task are swallowed and logged only when error level (6)
                    // is loggable for the tag.
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", throwable);
                    }
                }
                break;
            }
        }
    }
}
