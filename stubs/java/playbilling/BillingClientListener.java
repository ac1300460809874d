package playbilling;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingClientStateListener and PurchasesUpdatedListener,
 * taken as one interface: setup results and purchase-flow results.
 */
public interface BillingClientListener {

    void onBillingSetupFinished(BillingResponse billingResult);

    /** purchases is null when the flow ended without a purchase. */
    void onPurchasesUpdated(BillingResponse billingResult, List<Purchase> purchases);
}
