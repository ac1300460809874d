package app.interstitial;

/**
 * Hears the buttons of the interstitial overlay and the end of the ad it covers.
 */
public interface InterstitialViewListener {
    void onGoProClicked();

    void onDismissClicked();

    void onAdDismissed();
}
