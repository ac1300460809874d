package playbilling;

/**
 * Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (acknowledgePurchase).
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledged(BillingResponse billingResult);
}
