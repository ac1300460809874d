package app.model;

/**
 * One app of the in-house more-apps list: its id, name, icon address and store link.
 */
public final class AppEntry {
    public int id;
    public String name;
    public String iconUrl;
    public String url;
}
