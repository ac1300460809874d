package app.interstitial;

/**
 * One in-house ad picked from the server's list: its image and the page it opens.
 */
public final class AccountIdentifiers {
    public String adImage;
    public String url;
}
