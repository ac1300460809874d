package app.ads;

import org.json.JSONObject;

/**
 * The in-house ad configuration from the config server, and the counts of interstitials shown so
 * far. frequency picks how AdMob and in-house interstitials share the shows; 0 never shows the
 * in-house one.
 */
public final class SharedConfig {
    public final int frequency;
    public int adMobCount = 0;
    public int inHouseCount = 0;

    public SharedConfig(JSONObject json) {
        frequency = json.optInt("Frequency", 0);
    }
}
