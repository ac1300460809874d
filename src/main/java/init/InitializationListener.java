package init;

/**
 * Told once the ad SDK has been set up, with whether ads may be requested.
 */
public interface InitializationListener {
    void onInitialized(boolean initialized);
}
