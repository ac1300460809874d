/*
 * Exercises PremiumActivity and its PremiumPresenter against StandInBilling and the app's
 * BillingDatabaseProvider, both of which live across tests. Each is reset before and after every
 * test, so purchases or details that one test adds never reach the next. open() builds the screen
 * with a WATERMARK reward type and then moves the looper 2 s, giving the billing queries and the
 * loading dialog time to settle before the test looks at anything. Tests then click the
 * presenter's views and check visibility, texts, started intents and the result the screen sets
 * for its caller. The last test signs a purchase with a fresh RSA key pair and checks that only a
 * manager holding the matching public key accepts it.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.MobileAds;

import R.PremiumPresenter;
import app.listeners.RewardDialogType;
import billing.BillingDatabaseProvider;
import billing.BillingManager;
import playbilling.StandInBilling;

/**
 * The premium screen over the billing stand-in, which offers nothing and knows no purchase unless
 * a test adds them.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /**
     * Product ids used in the SKU details, in the purchase JSON and in the keyed BillingManager
     * built by the last test.
     */
    private static final String MONTHLY = "textro_premium_monthly";
    private static final String YEARLY = "textro_premium_yearly";

    /**
     * The application is cast to MainApplication to reach billingManager, adManager and
     * taskDispatcher.
     */
    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The extras mirror what the editor sends when its watermark is tapped; showRewardVideoDialog
     * is the only one that changes between tests.
     */
    private static PremiumActivity open(boolean showRewardVideoDialog) {
        Intent intent = new Intent(app(), PremiumActivity.class)
                .putExtra("showRewardVideoDialog", showRewardVideoDialog)
                .putExtra("rewardVideoDialogType", RewardDialogType.WATERMARK);
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        idle(2000);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Empties both the database's tables and the provider's cache, so no row or cached entry from
     * an earlier test is left behind.
     */
    private static void clearBillingDatabase() {
        BillingDatabaseProvider provider = BillingDatabaseProvider.getInstance(app());
        provider.database.clearAllTables();
        provider.cache.clear();
    }

    /**
     * StandInBilling holds static state, so it is reset before each test as well as after it.
     */
    @Before
    public void setUp() {
        StandInBilling.reset();
        clearBillingDatabase();
    }

    @After
    public void tearDown() {
        StandInBilling.reset();
        clearBillingDatabase();
    }

    @Test
    public void plansShowTheNoDetailsStateOnceTheQueriesAreDone() {
        PremiumActivity activity = open(false);
        PremiumPresenter presenter = activity.presenter;
        assertNotNull(presenter);
        assertTrue(presenter.handler != null);
        assertEquals(5, app().billingManager.billingStatus);
        // The loading message is gone once all queries are complete.
        assertFalse(presenter.messageDialog.dialog.isShowing());
        View plans = presenter.view;
        assertEquals(View.VISIBLE, plans.findViewById(R.id.monthly_subs_layout).getVisibility());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.yearly_subs_layout).getVisibility());
        assertEquals(View.GONE, plans.findViewById(R.id.inAppItem_purchase_layout).getVisibility());
        // Without SKU details the monthly price shows the placeholder string.
        assertEquals(activity.getString(R.string.premium_price_placeholder), text(plans, R.id.monthly_subs_price_textView));
        // The badge banner got one row per badge.
        assertEquals(2, ((android.view.ViewGroup) plans.findViewById(R.id.banner_items_layout)).getChildCount());
    }

    @Test
    public void storedDetailsFillThePlans() {
        // Added before open(), so the first details query already returns both plans.
        // price_amount_micros divided by one million gives the amount, for example 29990000
        // becomes 29.99, which shows as "USD 29.99/" and the year suffix.
        StandInBilling.addSkuDetails("{\"productId\":\"" + YEARLY + "\",\"type\":\"subs\",\"price\":\"$29.99\","
                + "\"price_amount_micros\":29990000,\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P1Y\"}");
        StandInBilling.addSkuDetails("{\"productId\":\"" + MONTHLY + "\",\"type\":\"subs\",\"price\":\"$4.99\","
                + "\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P1M\"}");
        PremiumActivity activity = open(false);
        View plans = activity.presenter.view;
        assertEquals(activity.getString(R.string.plan_price) + " : USD 29.99/" + activity.getString(R.string.duration_year),
                text(plans, R.id.yearly_subs_price_textView));
        assertEquals(activity.getString(R.string.plan_price) + " : USD 4.99/" + activity.getString(R.string.duration_month),
                text(plans, R.id.monthly_subs_price_textView));
        // 50% matches 29.99 for a year against twelve months at 4.99, which is 59.88.
        assertEquals(activity.getString(R.string.free_year) + "\n50%", text(plans, R.id.offer_banner_text));

        // Buying runs the store's flow, which the stand-in's user cancels: the screen stays.
        plans.findViewById(R.id.btnPurchase).performClick();
        // Each click gets 500 ms so the purchase flow and the restore query can report back before
        // the checks run.
        idle(500);
        plans.findViewById(R.id.btnRestore).performClick();
        idle(500);
        // The success LiveData stays false because the flow was cancelled.
        assertFalse((Boolean) app().billingManager.purchaseSuccessLiveData.getValue());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void buyButtonsWithoutDetailsDoNothing() {
        PremiumActivity activity = open(false);
        // With no details loaded, neither button starts a flow or finishes the screen.
        activity.presenter.view.findViewById(R.id.btnPurchase).performClick();
        activity.presenter.view.findViewById(R.id.btnRestore).performClick();
        idle(500);
        assertFalse(activity.isFinishing());
        assertFalse((Boolean) app().billingManager.purchaseSuccessLiveData.getValue());
    }

    @Test
    public void manageSubscriptionOpensTheStoreSubscriptions() {
        PremiumActivity activity = open(false);
        activity.presenter.view.findViewById(R.id.btnManageSubscription).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The started intent is a VIEW intent whose data ends in the store's subscriptions path.
        assertTrue(next.getDataString().endsWith("/store/account/subscriptions"));
    }

    @Test
    public void retryRefreshesPurchasesAndItsDialogMailsTheLog() {
        PremiumActivity activity = open(false);
        PremiumPresenter presenter = activity.presenter;
        // The contact button opens the subscribe dialog with the syncing text once the looper has
        // run for a second.
        presenter.view.findViewById(R.id.btnContactDeveloper).performClick();
        idle(1000);
        assertTrue(presenter.subscribeDialog.dialog.isShowing());
        String syncing = activity.getString(R.string.syncing_the_purchases_to_the_your_account) + " "
                + activity.getString(R.string.please_be_patiently);
        assertEquals(syncing, text(presenter.subscribeDialog.view, R.id.dialog_text));

        // Its done button queries the purchase history and mails the log to the developer.
        presenter.subscribeDialog.view.findViewById(R.id.button_done).performClick();
        idle(1000);
        assertFalse(presenter.subscribeDialog.dialog.isShowing());
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail is addressed to the value of the bestvalue string resource.
        assertTrue(mail.getDataString().startsWith("mailto:" + activity.getString(R.string.bestvalue)));
        // The history query's listener reference is cleared once that query has finished.
        assertEquals(null, app().billingManager.queryListenerRef);
    }

    @Test
    public void backAndCloseFinishWithOk() {
        PremiumActivity activity = open(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The default of true means the check only passes if the extra is present and false.
        assertFalse(result.getBooleanExtra("isGetRewarded", true));
        assertEquals(RewardDialogType.WATERMARK, result.getSerializableExtra("rewardVideoDialogType"));

        // A second instance checks the close image, since the first one is already finishing.
        PremiumActivity other = open(false);
        other.presenter.view.findViewById(R.id.imgClose).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
    }

    @Test
    public void backOffersTheRewardDialogWhoseCancelFinishes() {
        ((SharedPreferences) app().taskDispatcher.primary).edit().putInt("ads_premiumactivity_rewarded", 1).commit();
        // With the ads_premiumactivity_rewarded preference set to 1 and showRewardVideoDialog
        // true, back shows the reward dialog instead of finishing.
        PremiumActivity activity = open(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(activity.dialogHolder.dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_product_container).getVisibility());
        assertEquals(activity.getString(R.string.watermark_dialog_title), text(activity.dialogHolder.view, R.id.title_text));
        activity.dialogHolder.view.findViewById(R.id.button_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void rewardDialogWithoutAnAdFinishesUnrewarded() {
        ((SharedPreferences) app().taskDispatcher.primary).edit().putInt("ads_premiumactivity_rewarded", 1).commit();
        PremiumActivity activity = open(true);
        // The rewarded ad loader exists, so the no-fill path of the ad is what finishes the screen.
        assertNotNull(app().adManager.rewardedLoader);
        activity.onBackPressed();
        // The done button asks for the rewarded ad; with no fill the screen closes within the 3 s
        // given and reports no reward.
        activity.dialogHolder.view.findViewById(R.id.button_done).performClick();
        idle(3000);
        assertFalse(activity.dialogHolder.dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isGetRewarded", true));
    }

    @Test
    public void watchedRewardedAdFinishesRewarded() {
        // Test fill is turned on so the rewarded ad loads and reports a reward; the finally block
        // turns it off again so later tests get no fill.
        MobileAds.setTestFill(true);
        try {
            ((SharedPreferences) app().taskDispatcher.primary).edit().putInt("ads_premiumactivity_rewarded", 1).commit();
            PremiumActivity activity = open(true);
            assertNotNull(app().adManager.rewardedLoader);
            activity.onBackPressed();
            activity.dialogHolder.view.findViewById(R.id.button_done).performClick();
            idle(3000);
            assertTrue(activity.isGetRewarded);
            // Back after the ad: the reward dialog's cancel hands the reward back.
            if (!activity.isFinishing()) {
                activity.onBackPressed();
                if (activity.dialogHolder.dialog.isShowing()) {
                    activity.dialogHolder.view.findViewById(R.id.button_cancel).performClick();
                }
            }
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isGetRewarded", false));
        } finally {
            MobileAds.setTestFill(false);
        }
    }

    @Test
    public void purchaseCountsOnlyWithItsSigningKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit RSA key pair is made for this test alone, so only its public key can verify
        // the signature.
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.dorvinia.textro\",\"productId\":\"" + MONTHLY
                + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"tok1\","
                + "\"acknowledged\":false,\"autoRenewing\":true}";
        // SHA1withRSA over the UTF-8 bytes of the purchase JSON, encoded as Base64 with the
        // DEFAULT flags.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        StandInBilling.addPurchase("subs", json, signature);

        // The app ships no key, so the purchase is refused.
        app().billingManager.refreshPurchases(false);
        idle(1000);
        assertFalse(app().isPremium());

        // A manager holding the signer's key accepts, stores and acknowledges it.
        BillingManager keyed = new BillingManager(app(), new String[]{MONTHLY, YEARLY},
                Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT));
        idle(1000);
        assertTrue(keyed.isSkuOwned(MONTHLY));
        assertFalse(keyed.isSkuOwned(YEARLY));
        // The app now reports premium, and the home screen hands that to the ad manager.
        assertTrue(app().isPremium());
        // Building IntroTextActivity is the step that passes the premium state on to adManager.
        org.robolectric.Robolectric.buildActivity(IntroTextActivity.class).setup();
        assertTrue(app().adManager.premium);
        // The stored row's acknowledged column has to read 1 after the keyed manager acknowledged
        // the purchase.
        Cursor row = BillingDatabaseProvider.getInstance(app()).database
                .query("SELECT acknowledged FROM Purchase WHERE orderId = ?", new Object[]{"GPA.1"});
        try {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
        } finally {
            // Closes the cursor even when an assertion above fails.
            row.close();
        }
    }
}
