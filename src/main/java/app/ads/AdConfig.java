package app.ads;

/**
 * Optional styling for the more-apps panel. When it is null, the panel keeps its own defaults.
 */
public final class AdConfig {
    public String titleText;
    public int colorValue;
    public int styleId;
    public int bannerId;
    public String iconUrl;
}
