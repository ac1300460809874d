package billing;

/**
 * The role BillingManager keeps in callbackRef: told the result of a purchase flow (message 5 on
 * the presenter's handler). R.PremiumPresenter plays it.
 */
public interface BillingCallback {
}
