package app.moreapps;

import android.content.Context;
import android.graphics.Color;

import app.ads.InHouseMoreAppsAd;

/**
 * Settings for a new MoreAppsPanel, made by MoreAppsPanel.newOptions. The colours and fonts come
 * from the screen's AdConfig; without one they keep these defaults.
 */
public final class MoreAppsOptions {
    public final Context context;
    public final InHouseMoreAppsAd ad;
    public boolean showClose;
    /** Background of the panel. */
    public int bgColor = Color.WHITE;
    /** Colour of the app names. */
    public int textColor = Color.BLACK;
    /** Asset path of the title font, or null. */
    public String titleFont;
    /** Background of each app tile. */
    public int iconColor = Color.WHITE;
    /** Asset path of the text font, or null. */
    public String textFont;

    public MoreAppsOptions(Context context, InHouseMoreAppsAd ad) {
        this.context = context;
        this.ad = ad;
    }
}
