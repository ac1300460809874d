/*
 * Handles a tap on the dialog's done button, choosing its action from the tagged listener's index
 * as the cancel listener does. Index 0 starts in-app and subscription purchase history queries
 * through the presenter's billing manager and swaps the subscribe dialog for the message dialog.
 * Index 1 retries by resuming billing, and index 2 only logs. Any other index treats the value as
 * a PremiumActivity and then closes it, shows a rewarded ad's loading overlay on its window, or
 * does nothing, depending on premium status, the loader and rewardCount.
 */
package app.dialog;

import R.PremiumPresenter;
import R.TaggedValue;

import billing.BillingManager;
import billing.PurchaseHistoryListener;
import playbilling.BillingConnection;

import app.ads.AdManager;
import app.ads.BackKeyListener;
import app.ads.RewardedAdLoader;
import app.listeners.CrashReporter;
import app.listeners.DispatchRunnable;

import app.interstitial.InterstitialLayout;
import app.interstitial.InterstitialViews;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinia.textro.MainApplication;
import com.dorvinia.textro.PremiumActivity;

import java.lang.ref.WeakReference;

public final class DoneClickListener implements View.OnClickListener {

    /**
     * Set once. The holder is reached through the view's weak holderRef when a click happens.
     */
    public final DialogView view;

    public DoneClickListener(DialogView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        // If the tagged listener has been garbage-collected, the tap does nothing.
        if (this.view.holderRef.get().listenerRef.get() != null) {
            TaggedValue presenterListener = this.view.holderRef.get().listenerRef.get();
            switch (presenterListener.index) {
                case 0:
                    PremiumPresenter premiumPresenter = (PremiumPresenter) presenterListener.value;
                    if (premiumPresenter.billingSourceRef != null && premiumPresenter.billingSourceRef.get() != null) {
                        Log.i("IAP Demo", " Email this" + premiumPresenter.billingSourceRef.get().debugLog);

                        //query in-app and subscription purchase history
                        BillingManager billingManager = premiumPresenter.billingSourceRef.get();
                        billingManager.isResumed = false;
                        billingManager.purchasesReady = false;
                        BillingConnection billingClient = billingManager.billingClient;
                        if (billingClient != null) {
                            // The two queries run independently. Each gets its own
                            // PurchaseHistoryListener, tagged 2 for the in-app query and 3 for the
                            // subscription query.
                            billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryListener(billingManager, 2));
                            billingClient.queryPurchaseHistoryAsync("subs", new PurchaseHistoryListener(billingManager, 3));
                        } else {
                            // Without a client, the failure is reported to whichever listener is
                            // already registered, if any, and that registration is then cleared.
                            billingManager.debugLog.add("BillingClint is null at the time of queryPurchaseHistory.");
                            if (billingManager.queryListenerRef != null && billingManager.queryListenerRef.get() != null) {
                                ((PremiumPresenter) billingManager.queryListenerRef.get()).onPurchaseHistoryFailed();
                                billingManager.clearPurchaseHistoryRef();
                            }
                        }

                        // The presenter is registered as the query listener only after the async
                        // calls are issued. It replaces any earlier listener, including one just
                        // cleared above.
                        premiumPresenter.billingSourceRef.get().queryListenerRef = new WeakReference<>(premiumPresenter);

                        // The message dialog is shown only when a billing manager exists, but the
                        // subscribe dialog below is dismissed either way.
                        if (premiumPresenter.messageDialog != null) {
                            premiumPresenter.messageDialog.show();
                        }

                    }
                    if (premiumPresenter.subscribeDialog != null) {
                        premiumPresenter.subscribeDialog.dismiss();
                    }
                    break;
                case 1:
                    PremiumPresenter premiumPresenter2 = (PremiumPresenter) presenterListener.value;
                    if (premiumPresenter2.retryDialog != null) {
                        premiumPresenter2.retryDialog.dismiss();
                    }
                    // The wait message is shown even when the billing manager has been collected
                    // and resume is skipped.
                    premiumPresenter2.showMessage("Please wait");
                    if (premiumPresenter2.billingSourceRef != null && premiumPresenter2.billingSourceRef.get() != null) {
                        premiumPresenter2.billingSourceRef.get().resume();
                    }
                    break;
                case 2:
                    Log.i("ProcessD", "Processing Dialog Done clicked");
                    break;

                default:
                    PremiumActivity premiumActivity = (PremiumActivity) presenterListener.value;
                    if (premiumActivity.dialogHolder != null) {
                        premiumActivity.dialogHolder.dismiss();
                    }
                    MainApplication mainApplication = premiumActivity.application;
                    if (mainApplication != null) {
                        AdManager adManager = mainApplication.adManager;
                        // A rewardCount (ads_premiumactivity_rewarded) of 0 closes the activity instead of
                        // showing the ad.
                        int showType = premiumActivity.rewardCount;
                        // For premium users nothing more happens: the dialog is already dismissed
                        // and the activity stays open. The same is true when the application
                        // reference is null.
                        if (!adManager.premium) {
                            RewardedAdLoader rewardedLoader = adManager.rewardedLoader;
                            // Without a rewarded loader, the activity is closed directly.
                            if (rewardedLoader == null) {
                                premiumActivity.closeActivity();
                            } else {
                                InterstitialLayout adLayout = rewardedLoader.layout;
                                WeakReference<CrashReporter> reporterRef = rewardedLoader.crashReporterRef;
                                try {
                                    // The loader is rebound to this activity before the
                                    // rewardCount check, so both the closing path and the showing
                                    // path leave it pointing here.
                                    rewardedLoader.pending = false;
                                    rewardedLoader.activityRef = new WeakReference<>(premiumActivity);
                                    rewardedLoader.hostRef = new WeakReference<>(premiumActivity);
                                    if (showType == 0) {
                                        if (rewardedLoader.hostRef.get() != null) {
                                            ((PremiumActivity) rewardedLoader.hostRef.get()).closeActivity();
                                        }
                                    } else {
                                        // Sets up the overlay: only the loading view is visible,
                                        // the window goes fullscreen, and the ad view is moved
                                        // onto this window's decor view. It then gets focus so
                                        // that BackKeyListener receives key events.
                                        if (!premiumActivity.isFinishing() && !premiumActivity.isDestroyed()) {
                                            InterstitialViews adView = adLayout.views;
                                            adView.loadingView.setVisibility(View.VISIBLE);
                                            adView.contentView.setVisibility(View.GONE);
                                            adView.closeView.setVisibility(View.GONE);
                                            rewardedLoader.decorView = (ViewGroup) premiumActivity.getWindow().getDecorView();
                                            rewardedLoader.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                                            // A view can have only one parent, and addView throws
                                            // IllegalStateException while it is still attached
                                            // elsewhere.
                                            if (adView.getParent() != null) {
                                                ((ViewGroup) adView.getParent()).removeView(adView);
                                            }
                                            rewardedLoader.decorView.addView(adView);
                                            adView.setFocusableInTouchMode(true);
                                            adView.requestFocus();
                                            adView.setOnKeyListener(new BackKeyListener(1));
                                            rewardedLoader.dismissed = false;
                                            // Further work runs on a new thread through
                                            // DispatchRunnable with code 9. A load starts only if
                                            // no ad is loaded yet.
                                            new Thread(new DispatchRunnable(rewardedLoader, 9)).start();
                                            if (!rewardedLoader.loaded) {
                                                rewardedLoader.loadAd();
                                            }
                                        } else if (reporterRef.get() != null) {
                                            reporterRef.get().logError("(activity != null && !activity.isFinishing() && !activity.isDestroyed()) one " + "of these is true in loadAndShowInterstitial method", new Exception("activity is null"));
                                        }

                                    }
                                } catch (Exception e) {
                                    // Any exception during setup is logged to the crash reporter
                                    // if it is still reachable; otherwise it is dropped.
                                    if (reporterRef.get() != null) {
                                        reporterRef.get().logError("Exception", e);
                                    }
                                }
                            }
                        }
                    }

                    break;
            }
        }

    }
}
