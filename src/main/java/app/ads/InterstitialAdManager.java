package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Random;

import app.callbacks.AdLoadListener;
import app.callbacks.InterstitialCallback;
import app.config.ViewConfig;
import app.interstitial.InterstitialLayout;
import app.interstitial.InterstitialViewListener;
import app.listeners.AdsDispatcher;
import app.listeners.CrashReporter;
import app.interstitial.AccountIdentifiers;
import app.settings.AdSettings;
import app.logging.ErrorLogger;
import app.interstitial.InterstitialViews;

/**
 * This class manages the loading and showing of interstitial ads.
 * It implements the {@link AdLoadListener} interface to handle various events.
 */
public final class InterstitialAdManager implements InterstitialViewListener, AdLoadListener {
    /**
     * Weak references so the manager does not keep the context or reporter alive; get() may return
     * null at any use.
     */
    public final java.lang.ref.WeakReference contextRef;
    public final java.lang.ref.WeakReference listenerRef;
    public InterstitialAd interstitialAd = null;
    public InHouseInterstitialAd inHouseAds = null;
    public final String adUnitId;
    public final String packageName;
    /**
     * Value 2 makes onAdDismissed switch the view to its fallback content instead of closing it.
     */
    public int viewState = 0;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Counted by InterstitialLoadCallback, which stops retrying once it reaches 3.
     */
    public int loadRetries = 0;
    public static SharedConfig sharedConfig;
    public ViewGroup adContainer = null;
    public InterstitialLayout interstitialViewHolder = null;
    public WeakReference callbackRef = null;
    public int retryCount = 0;
    /**
     * What the caller asked to show; 0 shows nothing.
     */
    public int adType = 0;
    /**
     * When set, a finished load neither shows the ad nor runs the dismissal path.
     */
    public boolean isLoadCanceled = false;
    public boolean isLoading = false;
    public AdsDispatcher proClient = null;


    /**
     * Constructor for InterstitialAdManager.
     *
     * @param context     The context in which the ad is being used.
     * @param adUnitId    The ad unit ID for the interstitial ad.
     * @param packageName The package name of the app.
     * @param ISInHouse   A boolean indicating whether the in-house ad configuration is fetched.
     * @param adSettings  The ad settings for the interstitial ad.
     * @param Listener    The reporter used for analytics and error reports.
     */
    public InterstitialAdManager(Context context, String adUnitId, String packageName, boolean ISInHouse, AdSettings adSettings, CrashReporter Listener) {
        contextRef = new java.lang.ref.WeakReference(context);
        listenerRef = new java.lang.ref.WeakReference(Listener);
        this.adUnitId = adUnitId;
        this.packageName = packageName;
        // Without a live context no layout is built, so interstitialViewHolder stays null and
        // showLoadingState and onAdDismissed skip their view work.
        if (contextRef.get() != null) {
            ViewConfig viewConfig = new ViewConfig(2);
            viewConfig.context = (Context) contextRef.get();
            viewConfig.listener = this;
            viewConfig.adSettings = adSettings;
            interstitialViewHolder = new InterstitialLayout(viewConfig);
            if (ISInHouse) {
                inHouseAds = new InHouseInterstitialAd((Context) contextRef.get(), packageName, (CrashReporter) listenerRef.get());

                prefs = PreferenceManager.getDefaultSharedPreferences((Context) contextRef.get());
                prefsEditor = prefs.edit();

                String packageURL;
                // The config host is chosen once and stored under "Server_Config", so later
                // launches reuse the same choice; an unrecognized stored value gets the same URL
                // as "cool".
                String savedURL = prefs.getString("Server_Config", null);
                if (savedURL == null) {
                    Random random = new Random();
                    // nextInt(2) yields 0 or 1, splitting new installs evenly between the first
                    // two hosts.
                    int randomNumber = random.nextInt(2);

                    if (randomNumber == 0) {
                        packageURL = "https://hostone.example/webservices/InHouseAds/AppConfig.php";
                        prefsEditor.putString("Server_Config", "free");
                    } else {
                        packageURL = "https://hosttwo.example/webservices/InHouseAds/AppConfig.php";
                        prefsEditor.putString("Server_Config", "cool");
                    }
                    prefsEditor.apply();
                    prefsEditor.commit();
                } else if (savedURL.equalsIgnoreCase("free"))
                    packageURL = "https://hostone.example/webservices/InHouseAds/AppConfig.php";
                else if (savedURL.equalsIgnoreCase("cool"))
                    packageURL = "https://hosttwo.example/webservices/InHouseAds/AppConfig.php";
                else if (savedURL.equalsIgnoreCase("aegis"))
                    packageURL = "https://hostthree.example/ads/webservices/InHouseAds/AppConfig.php";
                else
                    packageURL = "https://hosttwo.example/webservices/InHouseAds/AppConfig.php";

                fetchConfig(packageURL);
            }
        }
    }

    /**
     * This method is called when the Go Pro button is clicked on the interstitial ad.
     * It triggers the Go Pro callback, if it has not already been garbage collected.
     * It also removes the interstitial view from the ad container.
     */
    @Override
    public void onGoProClicked() {
        if (listenerRef.get() != null) {
            FirebaseAnalytics.getInstance((Context) contextRef.get()).logEvent("go_pro_clicked", new Bundle());
        }
        // The view is removed before the callback runs, so the callback sees the container already
        // cleared.
        removeInterstitialView();
        if (callbackRef != null && callbackRef.get() instanceof InterstitialCallback)
            ((InterstitialCallback) callbackRef.get()).onPremiumRequested();
        else if (listenerRef.get() != null) {
            ErrorLogger.report("interstitialAdCallback is null", (CrashReporter) listenerRef.get(), "interstitialAdCallbackWeakReference.get() is null in onGoProButtonClicked method");
        }
    }

    @Override
    public void onDismissClicked() {
        if (listenerRef.get() != null) {
            FirebaseAnalytics.getInstance((Context) contextRef.get()).logEvent("dismissed_clicked", new Bundle());
        }
        closeInterstitial();
    }

    @Override
    public void onAdDismissed() {
        // With no live InterstitialCallback the interstitial is always closed; with one, viewState
        // 2 keeps the view up and shows the fallback content instead.
        if (callbackRef != null && callbackRef.get() instanceof InterstitialCallback) {
            if (viewState == 2) {
                if (interstitialViewHolder != null) {
                    InterstitialViews views = interstitialViewHolder.views;
                    views.contentView.setVisibility(View.GONE);
                    views.loadingView.setVisibility(View.GONE);
                    views.fallbackView.setVisibility(View.VISIBLE);
                }
            } else {
                closeInterstitial();
            }
        } else
            closeInterstitial();
    }

    /**
     * This method fetches the configuration for the interstitial ad from the server.
     * It appends the package name to the given URL as a request parameter
     * and passes the request to the dispatcher.
     *
     * @param packageURL The URL of the package to fetch the configuration from.
     */
    public void fetchConfig(String packageURL) {
        StringBuilder stringBuilder = new StringBuilder(packageURL);
        // The name is appended as is, e.g. package "com.x.y" gives
        // "<packageURL>?Package_Name=com.x.y".
        stringBuilder.append("?Package_Name=").append(packageName);
        String requestParameter = stringBuilder.toString();

        // Created on first use and reused by later fetches.
        if (proClient == null)
            proClient = new AdsDispatcher(8);

        // Without a live context the fetch is skipped and nothing is reported.
        if (contextRef != null && contextRef.get() != null)
            proClient.request((Context) contextRef.get(), requestParameter, new AdsDispatcher(this, 11));
    }

    /**
     * This method removes the interstitial view from the ad container.
     * It checks if the ad container and interstitial view are not null.
     * If they are not null, it removes the interstitial view from the ad container and sets the OnKeyListener to null.
     */
    public void removeInterstitialView() {
        if (adContainer != null) {
            View interstitialView = interstitialViewHolder.views;
            if (interstitialView != null) {
                adContainer.removeView(interstitialView);
                // The listener is cleared along with the removal, so the detached view keeps no
                // key listener.
                interstitialView.setOnKeyListener(null);
            }
        } else {
            if (listenerRef.get() != null) {
                ErrorLogger.report("viewGroup or interstitialView is null", (CrashReporter) listenerRef.get(), "viewGroup or interstitialView  is null in onCloseButtonClicked method");
            }
        }
    }

    /**
     * Loads the interstitial ad, or shows it if one is already loaded.
     */
    public void loadInterstitialAd(Activity activity) {
        if (contextRef.get() != null) {
            // An ad already cached, such as one from a canceled load, is shown directly instead of
            // loading another.
            if (interstitialAd != null)
                showInterstitial(activity);
            else {
                AdRequest adRequest = new AdRequest.Builder().build();
                // InterstitialLoadCallback clears isLoading on success or once it stops retrying.
                isLoading = true;
                InterstitialAd.load((Context) contextRef.get(), adUnitId, adRequest, new InterstitialLoadCallback(this,activity));
            }
        } else {
            if (listenerRef.get() != null)
                ErrorLogger.report("Context is null", (CrashReporter) listenerRef.get(), "contextWeakReference.get() is null in loadInterstitialAd method");
            // Still runs the dismissal path so the caller is not left waiting on a load that never
            // starts.
            onAdDismissed();
        }
    }

    /**
     * Shows the loading state of the interstitial ad and loads its image.
     */
    public void showLoadingState(AccountIdentifiers account) {
        // account must be non-null; its fields are read without a check.
        if (interstitialViewHolder != null) {
            interstitialViewHolder.url = account.url;
            String imageUrl = account.adImage;
            Reference layoutContextRef = interstitialViewHolder.contextRef;
            if (layoutContextRef != null && layoutContextRef.get() != null) {
                InterstitialViews views = interstitialViewHolder.views;
                Reference viewContextRef = views.contextRef;
                if (viewContextRef != null && viewContextRef.get() != null) {
                    views.contentView.setVisibility(View.GONE);
                    views.loadingView.setVisibility(View.VISIBLE);
                    views.fallbackView.setVisibility(View.GONE);
                    CircularProgressDrawable drawable = new CircularProgressDrawable((Context) viewContextRef.get());
                    // Sizes are dp scaled by screen density and truncated: at density 2.75, a 3 dp
                    // stroke is 8 px and a 20 dp radius is 55 px.
                    drawable.setStrokeWidth((int) (3 * Resources.getSystem().getDisplayMetrics().density));
                    drawable.setCenterRadius((int) (20 * Resources.getSystem().getDisplayMetrics().density));
                    drawable.start();
                    // The spinner stays as the placeholder until Glide has loaded the image into
                    // imageView.
                    Glide.with((Context) viewContextRef.get()).as(Drawable.class).load(imageUrl)
                            .placeholder(drawable).into(views.imageView);
                }
            }
        }
    }

    /**
     * The in-house ad arrived: the overlay shows it with its controls.
     */
    @Override
    public void onAdLoaded(AccountIdentifiers ad) {
        showLoadingState(ad);
        if (interstitialViewHolder != null) {
            interstitialViewHolder.views.contentView.setVisibility(View.VISIBLE);
            interstitialViewHolder.views.closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No in-house ad came: the overlay closes and the caller goes on.
     */
    @Override
    public void onAdFailed() {
        closeInterstitial();
    }

    public void closeInterstitial() {
        removeInterstitialView();
        if (callbackRef != null && callbackRef.get() != null)
            ((InterstitialCallback) callbackRef.get()).onAdFinished();
        else if (listenerRef.get() != null)
            ErrorLogger.report("interstitialAdCallback is null", (CrashReporter) listenerRef.get(), "interstitialAdCallbackWeakReference.get() is null in onCloseButtonClicked method");
    }

    /**
     * This method displays an interstitial ad if the provided activity is not null,
     * is not finishing, and is not destroyed. If the interstitial ad is null,
     * it calls the onAdDismissed method.
     */
    public void showInterstitial(Activity activity) {
        // A finishing or destroyed activity cannot host the ad, so these cases, like a missing ad,
        // go to onAdDismissed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (interstitialAd != null)
                interstitialAd.show(activity);
            else
                onAdDismissed();
        } else {
            if (listenerRef.get() != null)
                ErrorLogger.report("activity is null", (CrashReporter) listenerRef.get(), "(activity != null && !activity.isFinishing() && !activity.isDestroyed()) one of these is true in showInterstitial method");
            onAdDismissed();
        }
    }
}
