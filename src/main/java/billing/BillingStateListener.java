package billing;

/**
 * The role BillingManager keeps in listenerRef: told the connection status messages (message 4)
 * and that all queries are complete (message 2). R.PremiumPresenter plays it.
 */
public interface BillingStateListener {
}
