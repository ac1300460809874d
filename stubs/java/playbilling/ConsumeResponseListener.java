package playbilling;

/** Stand-in for Google Play Billing's ConsumeResponseListener (consumeAsync). */
public interface ConsumeResponseListener {

    void onConsumed(BillingResponse billingResult);
}
