/*
 * Central ad controller for the app. The constructor copies the config and, for non-premium users,
 * gets the shared ConsentManager; it calls initAds right away when consent already allows ad
 * requests. initAds runs once: it tells the init listener and builds the interstitial, rewarded
 * and app-open holders. loadBanner, showInterstitialAd and showNativeAd each check the premium
 * flag and consent before filling a container that the caller supplies, and otherwise hide the
 * container or finish the callback. As a lifecycle observer it records the last started activity
 * and, in onStart, shows a cached app-open ad on it. The context, error reporter and init callback
 * are held weakly, so the manager does not keep them alive.
 */
package app.ads;

import init.InitializationListener;
import app.callbacks.InterstitialCallback;
import app.config.TaskDispatcher;
import app.interstitial.InterstitialViews;
import app.listeners.AdsDispatcher;
import app.listeners.CrashReporter;
import app.listeners.DelegatingCallback;
import app.listeners.TaskRunnable;
import app.settings.AdSettings;
import app.logging.ErrorLogger;
import billing.CallbackRunner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AdManager implements
        Application.ActivityLifecycleCallbacks,
        DefaultLifecycleObserver {

    /**
     * Both references are weak, so every use re-reads get() and may receive null, which is passed
     * on to the loaders as is.
     */
    public final WeakReference contextRef, errorReporter;
    /**
     * The only mutable config flag. When true, banners are hidden, interstitial callbacks finish
     * at once and the app-open ad is skipped.
     */
    public boolean premium;
    public final boolean collapsibleTop;
    public final String packageName, nativeAdUnitId,
            bannerAdUnitId, interstitialAdUnitId,
            rewardedAdUnitId, appOpenAdUnitId;
    /**
     * Treated as a flag: any non-zero value, together with a non-null app-open unit id, makes
     * initAds create the app-open holder.
     */
    public final int appOpenEnabled;
    public final ConsentManager consentManager;
    public WeakReference activityRef;
    /**
     * Stays null until initAds runs with a non-null unit id; until then showInterstitialAd just
     * finishes the callback.
     */
    public InterstitialAdManager interstitialAd = null;
    public RewardedAdLoader rewardedLoader;
    public InHouseMoreAppsAd inHouseLoader = null;
    public AppOpenAdHolder appOpenAd;
    public final AdSettings adSettings;
    public WeakReference callbackRef;
    /**
     * Guards initAds so its body runs once, no matter how many times it is called.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public AdsDispatcher consentCallback;

    /**
     * Without an application context, or for premium users, consentManager stays null. In that
     * case banners never get an AdView, and showNativeAd hides the container.
     */
    public AdManager(AdManagerConfig config) {
        contextRef = new WeakReference<>(config.application);
        premium = config.premium;
        packageName = config.packageName;
        nativeAdUnitId = config.nativeAdUnitId;
        bannerAdUnitId = config.bannerAdUnitId;
        interstitialAdUnitId = config.interstitialAdUnitId;
        rewardedAdUnitId = config.rewardedAdUnitId;
        appOpenAdUnitId = config.appOpenAdUnitId;
        appOpenEnabled = config.appOpenEnabled;
        collapsibleTop = true;
        adSettings = config.adSettings;
        errorReporter = new WeakReference<>(config.errorReporter);
        callbackRef = new WeakReference<>(config.initCallback);

        if (contextRef.get() != null) {
            if (!premium) {
                consentCallback = new AdsDispatcher(this, 12);

                // The consent holder is a process-wide static created by the first AdManager;
                // later instances reuse the same consent information.
                if (ConsentManager.instance == null)
                    ConsentManager.instance = new ConsentManager(config.application);
                consentManager = ConsentManager.instance;

                // If the stored consent state already permits requests, ads start here. Otherwise
                // initAds is left to a later caller.
                if (consentManager.consentInformation.canRequestAds())
                    initAds();
            } else consentManager = null;

            // The in-house more-apps loader is created for premium users too, whenever a context
            // exists.
            inHouseLoader = new InHouseMoreAppsAd((Context) contextRef.get(), packageName,
                    (CrashReporter) errorReporter.get());
        } else consentManager = null;
    }

    public void initAds() {
        // getAndSet returns the old value, so the first call sees false and proceeds, and every
        // later call returns immediately.
        if (initialized.getAndSet(true)) return;

        // The listener is told only when a consent manager exists, so premium instances never call
        // onInitialized.
        if (callbackRef != null && callbackRef.get() != null && consentManager != null) {
            ((InitializationListener) callbackRef.get())
                    .onInitialized(consentManager.consentInformation.canRequestAds());
        }

        if (interstitialAdUnitId != null)
            interstitialAd = new InterstitialAdManager((Context) contextRef.get(),
                    interstitialAdUnitId, packageName, collapsibleTop, adSettings,
                    (CrashReporter) errorReporter.get());

        if (rewardedAdUnitId != null)
            rewardedLoader = new RewardedAdLoader((Context) contextRef.get(),
                    rewardedAdUnitId, adSettings, (CrashReporter) errorReporter.get());

        if (appOpenAdUnitId != null && appOpenEnabled != 0) {
            appOpenAd = new AppOpenAdHolder(appOpenAdUnitId);
        }

        // Started only after the holders above are assigned.
        new Thread(new CallbackRunner(this, 12)).start();
    }

    /**
     * Show regular adaptive banner
     */

    public BannerHolder loadBanner(ViewGroup adContainerView, int adType, boolean fixHeight) {
        boolean canRequestAds, collapsible_banner;

        if (consentManager != null)
            canRequestAds = consentManager.consentInformation.canRequestAds();
        else canRequestAds = false;

        // Requests are allowed only for adType 1 or 2. For example, adType 0 with consent granted
        // still gives false, so no AdView is created.
        canRequestAds = canRequestAds && (adType == 1 || adType == 2);
        // adType 2 asks for a collapsible banner.
        collapsible_banner = adType == 2;

        CrashReporter errorReporter = (CrashReporter) this.errorReporter.get();
        // The returned holder is the caller's handle. Its loaded flag stays false until the first
        // layout pass starts the load, and destroyAdView releases the view.
        BannerHolder banner = new BannerHolder();

        banner.adView = null;
        banner.loaded = false;

        // Checked before premium, so premium callers must also pass a container.
        if (adContainerView == null)
            throw new RuntimeException("Banner ad container must be not null.");

        if (!premium) {
            if (canRequestAds) {
                banner.adView = new AdView(adContainerView.getContext());
            }

            if (banner.adView != null) {
                adContainerView.removeAllViews();
                adContainerView.addView(banner.adView);
                adContainerView.setVisibility(View.VISIBLE);

                // Loading waits for a global layout pass so the container has its real width for
                // the adaptive size. The listener stays registered but acts only once, because it
                // checks holder.loaded.
                ViewTreeObserver viewTreeObserver = adContainerView.getViewTreeObserver();
                // fixHeight fills the listener's collapsibleTop slot, so true anchors a
                // collapsible banner at the top and false at the bottom.
                viewTreeObserver.addOnGlobalLayoutListener(new BannerLayoutListener(banner,
                        adContainerView, bannerAdUnitId, collapsible_banner,
                        fixHeight, errorReporter));

                // adType 0 makes this listener hide the container when loading fails.
                banner.adView.setAdListener(new BannerAdListener(adContainerView, 0));
            }
            else if (errorReporter != null) {
                // Reached when consent or adType blocks the request; the message records which
                // values were null.
                errorReporter.logError("adView is null: " + (banner.adView == null)
                        + " adContainerView.getContext() is null: "
                        + (adContainerView.getContext() == null), new Exception("adView is null"));
            }
        } else {
            adContainerView.setVisibility(View.GONE);
        }

        return banner;
    }

    /**
     * Call this method to show interstitial
     */

    public void showInterstitialAd(Activity activity, int adType, InterstitialCallback callback) {
        if (!premium) {
            InterstitialAdManager interstitial = interstitialAd;
            if (interstitial != null) {
                // Each call replaces the stored callback with a weak reference, so the caller must
                // keep its callback reachable until it fires.
                WeakReference reference = interstitial.callbackRef = new WeakReference<>(callback);
                interstitial.adType = adType;

                // adType 0 means no ad: the callback finishes without any views being touched.
                if (adType == 0) {
                    if (reference.get() != null)
                        ((InterstitialCallback) interstitial.callbackRef.get()).onAdFinished();
                    return;
                }

                Reference errorRef = interstitial.listenerRef;

                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    Reference adContextRef = interstitial.contextRef;

                    if (adContextRef != null && adContextRef.get() != null) {
                        // The shared overlay starts in its loading state, with content and close
                        // hidden, and is then moved into this activity's decor view.
                        InterstitialViews views = interstitial.interstitialViewHolder.views;
                        views.loadingView.setVisibility(View.VISIBLE);
                        views.contentView.setVisibility(View.GONE);
                        views.closeView.setVisibility(View.GONE);

                        (interstitial.adContainer = (ViewGroup) activity.getWindow().getDecorView())
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                        // A View can have only one parent, so the overlay is detached from any
                        // earlier window before it is added here.
                        if (views.getParent() != null)
                            ((ViewGroup) views.getParent()).removeView(views);
                        interstitial.adContainer.addView(views);
                        views.setFocusableInTouchMode(true);
                        views.requestFocus();
                        views.setOnKeyListener(new BackKeyListener(0));

                        InHouseInterstitialAd inHouseAd = interstitial.inHouseAds;
                        SharedConfig counter = InterstitialAdManager.sharedConfig;
                        boolean showInHouse = false;

                        // Decide whether the in-house interstitial is shown this time
                        if (inHouseAd != null && counter != null && counter.frequency != 0) {
                            // frequency works as in-house shows per four calls. 2 alternates,
                            // using adMobCount as a toggle (0 → regular, 1 → in-house); 4 always
                            // shows in-house; 0 never does.
                            if (counter.frequency == 2) {
                                if (counter.adMobCount < 1) {
                                    counter.adMobCount++;
                                } else {
                                    counter.adMobCount = 0;
                                    showInHouse = true;
                                }
                            } else if (counter.frequency == 4) {
                                showInHouse = true;
                            } else if (counter.frequency + counter.adMobCount < 4) {
                                counter.adMobCount++;
                            } else if (counter.adMobCount + counter.inHouseCount >= 4) {
                                counter.adMobCount = 1;
                                counter.inHouseCount = 0;
                            } else {
                                counter.inHouseCount++;
                                showInHouse = true;
                            }
                        }

                        if (showInHouse) {
                            Reference inHouseContext = inHouseAd.contextRef;

                            if (inHouseContext.get() != null) {
                                inHouseAd.prefsEditor = (inHouseAd.prefs = PreferenceManager
                                        .getDefaultSharedPreferences((Context) inHouseContext.get())).edit();
                                // The chosen server is stored under Server_Interstitial so each
                                // install keeps it. "free" keeps the default URL, "aegis" selects
                                // the third, and "cool" or any other stored value selects the
                                // second.
                                String server = inHouseAd.prefs.getString("Server_Interstitial", null);
                                String url = "https://primary.example/webservices/InHouseAds/Interstitial.php";

                                if (server == null) {
                                    // First run: pick a server at random and remember it
                                    if (new Random().nextInt(2) == 0) {
                                        inHouseAd.prefsEditor.putString("Server_Interstitial", "free");
                                    } else {
                                        inHouseAd.prefsEditor.putString("Server_Interstitial", "cool");
                                        url = "https://secondary.example/webservices/InHouseAds/Interstitial.php";
                                    }
                                    inHouseAd.prefsEditor.apply();
                                    inHouseAd.prefsEditor.commit();
                                } else if (!server.equalsIgnoreCase("free")) {
                                    url = server.equalsIgnoreCase("cool") || !server.equalsIgnoreCase("aegis")
                                            ? "https://secondary.example/webservices/InHouseAds/Interstitial.php"
                                            : "https://tertiary.example/ads/webservices/InHouseAds/Interstitial.php";
                                }

                                // The request carries the app's package name as the Package_Name
                                // query parameter.
                                String requestUrl = ErrorLogger.startBuilder(url, "?Package_Name=")
                                        .append(inHouseAd.packageName).toString();

                                // Created on the first in-house show and reused afterwards.
                                if (inHouseAd.requester == null)
                                    inHouseAd.requester = new AdsDispatcher(8);

                                // This path returns without starting the regular interstitial.
                                if (inHouseContext.get() != null) {
                                    inHouseAd.requester.request((Context) inHouseContext.get(),
                                            requestUrl, new TaskDispatcher(15, inHouseAd, interstitial));
                                    return;
                                }

                                // Reached if the context disappeared after the earlier check.
                                interstitial.closeInterstitial();
                                return;
                            }

                            // Without a context the in-house ad cannot run. The error is reported
                            // and closeInterstitial is called instead of falling back to the
                            // regular interstitial.
                            Reference inHouseErrors = inHouseAd.listenerRef;
                            if (inHouseErrors.get() != null)
                                ErrorLogger.reportError("context is null", (CrashReporter) inHouseErrors.get(),
                                        "contextWeakReference.get() is null in InHouseInterstitialAd constructor");
                            interstitial.closeInterstitial();
                            return;
                        }

                        // Regular path: a TaskRunnable thread is started, and a load begins only
                        // when none is running, so repeated calls do not start duplicate loads.
                        interstitial.isLoadCanceled = false;
                        new Thread(new TaskRunnable(13, interstitial, activity)).start();
                        if (!interstitial.isLoading)
                            interstitial.loadInterstitialAd(activity);
                        return;
                    }

                    // These error paths return without calling the callback.
                    if (errorRef.get() != null)
                        ErrorLogger.reportError("context is null", (CrashReporter) errorRef.get(),
                                "contextWeakReference.get() is null in loadAndShowInterstitial method");
                    return;
                }

                if (errorRef.get() != null)
                    ErrorLogger.reportError("activity is null", (CrashReporter) errorRef.get(),
                            "(activity != null && !activity.isFinishing() && !activity.isDestroyed()) one of these is true in loadAndShowInterstitial method");
                return;
            }
        }

        // Reached for premium users or when no interstitial manager exists; callback must be
        // non-null here.
        callback.onAdFinished();
    }

    /**
     * Call this method to show native list ad
     */

    public void showNativeAd(ViewGroup adContainerView, int adType) {
        // Each call builds a new NativeAdvancedAd, and the branches below act on its state right
        // after construction.
        if (nativeAdUnitId != null && consentManager != null) {
            boolean canRequestAds = consentManager.consentInformation.canRequestAds();

            if (canRequestAds && adType != 0) {
                NativeAdvancedAd nativeAdLoader = new NativeAdvancedAd((Context) contextRef.get(),
                        nativeAdUnitId, (CrashReporter) errorReporter.get());

                // The container is held weakly, and the loader listens for its attach and detach
                // events.
                if ((nativeAdLoader.containerRef = new WeakReference<>(adContainerView)).get() != null)
                    ((ViewGroup) nativeAdLoader.containerRef.get())
                            .addOnAttachStateChangeListener(nativeAdLoader);
                nativeAdLoader.fixHeight = true;

                if (!premium) {
                    // State 5 is the value BannerAdListener sets after a failed native load; state
                    // 3 marks the placeholder below as shown.
                    if (nativeAdLoader.nativeAd != null && nativeAdLoader.state == 4) {
                        nativeAdLoader.showNativeAd();
                    } else if (nativeAdLoader.state == 2) {
                        if (nativeAdLoader.containerRef != null && nativeAdLoader.containerRef.get() != null) {
                            // Placeholder shown in the container
                            Reference loaderContext = nativeAdLoader.contextRef;
                            ViewGroup.LayoutParams layoutParams =
                                    ((ViewGroup) nativeAdLoader.containerRef.get()).getLayoutParams();
                            ((Context) loaderContext.get()).getResources();
                            // The placeholder is 300 dp tall at system density; for example,
                            // density 2.75 gives 825 px.
                            layoutParams.height =
                                    (int) (300 * Resources.getSystem().getDisplayMetrics().density);
                            ((ViewGroup) nativeAdLoader.containerRef.get()).requestLayout();
                            ((ViewGroup) nativeAdLoader.containerRef.get()).removeAllViews();
                            ((ViewGroup) nativeAdLoader.containerRef.get()).setVisibility(View.VISIBLE);
                            ((ViewGroup) nativeAdLoader.containerRef.get()).setBackgroundColor(Color.LTGRAY);

                            TextView textView = new TextView((Context) loaderContext.get());
                            textView.setText(((Context) loaderContext.get()).getResources().getText(2131820751));
                            textView.setGravity(Gravity.CENTER);
                            textView.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            ((ViewGroup) nativeAdLoader.containerRef.get()).addView(textView);
                            nativeAdLoader.state = 3;
                        }
                    } else if (nativeAdLoader.state == 5) {
                        if (nativeAdLoader.containerRef != null && nativeAdLoader.containerRef.get() != null)
                            ((ViewGroup) nativeAdLoader.containerRef.get()).setVisibility(View.GONE);
                    }
                } else {
                    if (nativeAdLoader.containerRef != null && nativeAdLoader.containerRef.get() != null)
                        ((ViewGroup) nativeAdLoader.containerRef.get()).setVisibility(View.GONE);
                }
                return;
            }
        }

        // Fallback when there is no unit id, no consent manager, no consent or adType 0: the
        // container is emptied and hidden.
        adContainerView.removeAllViews();
        adContainerView.setVisibility(View.GONE);
    }

    /**
     * Handles Activity Callbacks
     */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The most recently started activity is kept weakly, for onStart to show the app-open ad
        // on.
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Handles LifeCycle Callbacks
     */

    @Override
    public void onStart(LifecycleOwner owner) {
        // Only non-premium users with a live activity go further. The DelegatingCallback runs
        // whenever no ad ends up being shown.
        if (activityRef != null && activityRef.get() != null && !premium) {
            Activity activity = (Activity) activityRef.get();
            DelegatingCallback callback = new DelegatingCallback(this, 18);

            if (!premium && appOpenAd != null) {
                if (appOpenAd.isShowing) {
                    Log.d("Ads", "The app open ad is already showing.");
                } else if (appOpenAd.ad != null && (new Date()).getTime() - appOpenAd.loadTime <
                        (4L * 3600000L)) {
                    Log.d("Ads", "Will show ad.");
                    appOpenAd.ad.setFullScreenContentCallback(new AppOpenFullScreenCallback(appOpenAd, callback));
                    ((AppOpenAdHolder) appOpenAd).isShowing = true;
                    appOpenAd.ad.show(activity);
                } else {
                    Log.d("Ads", "The app open ad is not ready yet.");
                    callback.runCallback();
                }
            } else callback.runCallback();
        }
    }
}
