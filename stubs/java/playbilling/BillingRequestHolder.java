package playbilling;

/**
 * Stand-in for Google Play Billing's BillingFlowParams.SubscriptionUpdateParams builder: the
 * purchase token of the subscription being replaced. enablePendingPurchases marks the default
 * params of a plain purchase, which need no old purchase; without it, an old purchase token is
 * required when the flow params are built.
 */
public final class BillingRequestHolder {

    public boolean enablePendingPurchases;
    public String oldSkuPurchaseToken;
}
