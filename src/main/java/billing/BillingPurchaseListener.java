package billing;

/**
 * The role BillingManager keeps in queryListenerRef: told once that a forced purchase refresh is
 * complete (message 3), or that both purchase-history queries have answered (onPurchasesReady).
 * R.PremiumPresenter plays it.
 */
public interface BillingPurchaseListener {
}
