package playbilling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Billing's BillingClient, for a user who has not paid. Setup succeeds;
 * queries answer OK with only what a test put into StandInBilling (nothing by default); every
 * purchase flow ends with the user canceling; consume and acknowledge answer OK. Like the
 * library, every listener is called later on the main looper, never inside the call. Before
 * setup has finished, calls answer SERVICE_DISCONNECTED (-1).
 */
public final class BillingConnection {

    private static final String TAG = "BillingStandIn";

    private final BillingClientListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    /** purchasesListener receives the purchase-flow results. The context is not needed here. */
    public BillingConnection(Context context, BillingClientListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Connects; the listener then gets onBillingSetupFinished with OK. */
    public void startConnection(final BillingClientListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(BillingErrors.ok);
            }
        });
    }

    /** True once setup has finished. */
    public boolean isReady() {
        return ready;
    }

    /** The owned purchases of skuType ("inapp" or "subs"). */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final BillingResponse result = ready ? BillingErrors.ok : BillingErrors.notReady;
        final ArrayList<Purchase> purchases = ready ? StandInBilling.purchases(skuType) : new ArrayList<Purchase>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, purchases);
            }
        });
    }

    /** The offered products of params.skuType among params.skusList. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResponse result = ready ? BillingErrors.ok : BillingErrors.notReady;
        final ArrayList<SkuDetails> details = ready ? StandInBilling.skuDetails(params.skuType, params.skusList) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, details);
            }
        });
    }

    /** The purchases of skuType ever made, consumed ones included. */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final BillingResponse result = ready ? BillingErrors.ok : BillingErrors.notReady;
        final ArrayList<PurchaseHistoryRecord> records = ready ? StandInBilling.history(skuType) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(result, records);
            }
        });
    }

    /**
     * Launches a purchase flow. Returns OK when connected; the flow then ends with the user
     * canceling: onPurchasesUpdated gets USER_CANCELED (1) and no purchases. Before setup it
     * returns SERVICE_DISCONNECTED and reports the same to onPurchasesUpdated.
     */
    public BillingResponse launch(Activity activity, FlowParams params) {
        final BillingResponse launchResult = ready ? BillingErrors.ok : BillingErrors.notReady;
        final BillingResponse flowResult = ready ? BillingErrors.userCanceled : BillingErrors.notReady;
        Log.d(TAG, "Purchase flow for " + params.skuDetailsList.get(0).getSku() + ": " + flowResult.debugMessage);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onPurchasesUpdated(flowResult, null);
            }
        });
        return launchResult;
    }

    /** Consumes the purchase with this token: it is no longer owned. Answers OK. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final BillingResponse result = ready ? BillingErrors.ok : BillingErrors.notReady;
        if (ready) {
            StandInBilling.consume(purchaseToken);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumed(result);
            }
        });
    }

    /** Answers OK, or DEVELOPER_ERROR (5) for an empty token. */
    public void acknowledgePurchase(String purchaseToken, final AcknowledgePurchaseResponseListener listener) {
        final BillingResponse result = !ready ? BillingErrors.notReady
                : TextUtils.isEmpty(purchaseToken) ? BillingErrors.invalidToken : BillingErrors.ok;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledged(result);
            }
        });
    }
}
