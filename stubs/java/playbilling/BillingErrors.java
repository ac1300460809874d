package playbilling;

/**
 * Stand-in for Google Play Billing's shared, fixed results that the client hands to its
 * listeners.
 */
public final class BillingErrors {

    public static final BillingResponse ok = new BillingResponse(0, "");
    public static final BillingResponse userCanceled = new BillingResponse(1, "User canceled the purchase flow.");
    public static final BillingResponse notReady = new BillingResponse(-1, "Billing service is not connected.");
    public static final BillingResponse invalidToken = new BillingResponse(5, "Invalid purchase token.");

    private BillingErrors() {
    }
}
