/*
 * Colours and font names copied onto the more-apps panel's options.
 */
package app.ads;

public final class AdConfig {
    public int bgColor;
    public int textColor;
    public String titleFont;
    public int iconColor;
    public String textFont;
}
