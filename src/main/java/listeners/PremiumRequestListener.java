package listeners;

/**
 * The listener of screens that can open the premium (purchase) screen on request.
 */
public interface PremiumRequestListener {

    /** Opens the premium screen. */
    void onPremiumRequested();
}
