/*
 * Robolectric tests that drive the Application's AdManager while an IntroTextActivity is built and
 * set up, checking what each ad path leaves behind. Posted ad work runs only when a test advances
 * the main looper with idle. MobileAds.setTestFill decides whether loads fill, and noFill resets
 * it after every test. Ad settings live in the taskDispatcher.primary SharedPreferences under keys
 * such as "ads_introtextactivity_topbanner".
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinia.textro.IntroTextActivity;
import com.dorvinia.textro.MainApplication;
import com.dorvinia.textro.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import androidx.startup.InitializationProvider;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.callbacks.InterstitialCallback;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** Counts how often the interstitial flow handed control back. */
    static final class Counter implements InterstitialCallback {
        /**
         * Each test expects exactly 1, so a flow that hands control back twice, or never, fails.
         */
        int finished;

        @Override
        public void onAdFinished() {
            finished++;
        }

        @Override
        public void onPremiumRequested() {
        }
    }

    /**
     * Runs after every test, so a test that turned fill on cannot make the next test's loads fill.
     */
    @After
    public void noFill() {
        MobileAds.setTestFill(false);
    }

    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main-looper tasks that fall due within this much virtual time; delayed ad callbacks
     * run only through it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void homeScreenRequestsConsentAndTheTopBannerItsSettingAsksFor() {
        ((SharedPreferences) app().taskDispatcher.primary).edit()
                .putInt("ads_introtextactivity_topbanner", 1).commit();
        // The setting was committed synchronously before the build, so the screen's setup already
        // reads the value 1.
        IntroTextActivity activity = Robolectric.buildActivity(IntroTextActivity.class).setup().get();
        idle(100);

        assertTrue(app().adManager.initialized.get());
        ViewGroup banner = activity.findViewById(R.id.adView);
        // The ad container's first child must be the AdView that loadBanner inflated.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void remoteConfigDefaultsReachTheAdSettingsStore() throws Exception {
        Robolectric.buildActivity(IntroTextActivity.class).setup();
        SharedPreferences store = (SharedPreferences) app().taskDispatcher.primary;
        // Polls the real clock up to 50 times 100 ms, 5 s in all, until "ads_open_ads" appears;
        // the -1 fallbacks below then mark a key that never arrived.
        for (int i = 0; i < 50 && !store.contains("ads_open_ads"); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, store.getInt("ads_introtextactivity_topbanner", -1));
        assertEquals(1, store.getInt("ads_premiumactivity_rewarded", -1));
    }

    @Test
    public void noFillInterstitialHandsControlBack() {
        IntroTextActivity activity = Robolectric.buildActivity(IntroTextActivity.class).setup().get();
        Counter counter = new Counter();
        app().adManager.showInterstitialAd(activity, 1, counter);
        // One second of looper time covers the load, its retries and the final callback.
        idle(1000);
        assertEquals(1, counter.finished);
        // Three retries were made before giving up.
        assertEquals(3, app().adManager.interstitialAd.loadRetries);
    }

    @Test
    public void filledInterstitialIsShownAndItsDismissalHandsControlBack() {
        MobileAds.setTestFill(true);
        IntroTextActivity activity = Robolectric.buildActivity(IntroTextActivity.class).setup().get();
        Counter counter = new Counter();
        app().adManager.showInterstitialAd(activity, 1, counter);
        idle(1000);
        assertEquals(1, counter.finished);
        // The first load filled and its ad was shown and spent.
        assertEquals(0, app().adManager.interstitialAd.loadRetries);
        // A shown interstitial is dropped once dismissed, so the next request loads a new one.
        assertTrue(app().adManager.interstitialAd.interstitialAd == null);
    }

    @Test
    public void appOpenAdLoadsAfterSetupAndShowsWhenTheAppComesToTheFront() throws Exception {
        MobileAds.setTestFill(true);
        // As when the process starts: the manifest's androidx.startup provider starts
        // ProcessLifecycleOwner, which passes the app's start and stop on to AdManager.
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<IntroTextActivity> home = Robolectric.buildActivity(IntroTextActivity.class).setup();
        AdManager ads = app().adManager;
        // Advances both the real clock and the looper, up to 50 rounds of 50 ms each, until the
        // app-open ad holds a loaded ad.
        for (int i = 0; i < 50 && (ads.appOpenAd == null || ads.appOpenAd.ad == null); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(ads.appOpenAd.ad != null);
        // The app goes to the background and comes back.
        home.pause().stop();
        idle(1000);
        home.restart().resume();
        assertTrue(ads.appOpenAd.isShowing);
        // After 100 ms of looper time the shown ad has been dismissed.
        idle(100);
        // Dismissed: the spent ad is dropped so the next start loads a new one.
        assertFalse(ads.appOpenAd.isShowing);
        assertEquals(null, ads.appOpenAd.ad);
    }

    @Test
    public void premiumSkipsEveryAd() {
        IntroTextActivity activity = Robolectric.buildActivity(IntroTextActivity.class).setup().get();
        AdManager ads = app().adManager;
        // Set directly on the manager; the callback count is asserted without any idle, so the
        // skip hands control back synchronously.
        ads.premium = true;
        Counter counter = new Counter();
        ads.showInterstitialAd(activity, 1, counter);
        assertEquals(1, counter.finished);

        ViewGroup container = activity.findViewById(R.id.adView);
        // Emptied first, so the null adView and GONE state come from loadBanner alone.
        container.removeAllViews();
        BannerHolder banner = ads.loadBanner(container, 1, true);
        assertEquals(null, banner.adView);
        assertEquals(View.GONE, container.getVisibility());

        // A fresh container with no children, so any child found afterwards was added by
        // showNativeAd.
        ViewGroup nativeContainer = new android.widget.FrameLayout(activity);
        ads.showNativeAd(nativeContainer, 1);
        assertEquals(View.GONE, nativeContainer.getVisibility());
        assertFalse(nativeContainer.getChildCount() > 0);
    }
}
