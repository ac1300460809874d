package app.callbacks;

/**
 * The callback a screen gives the interstitial-ad code: it hears when the ad flow
 * is over (closed, skipped for premium users, or never shown) so the screen can go on, and when
 * the ad's "go pro" button was pressed.
 */
public interface InterstitialCallback {

    /** The interstitial is finished or was not shown; continue what the ad interrupted. */
    void onAdFinished();

    /** The user pressed the ad's "go pro" button; open the premium screen. */
    void onPremiumRequested();
}
