package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/** Stand-in for the Mobile Ads SDK ad size, in dp. */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Anchored adaptive banner for the given width in dp: the height keeps the 320x50 ratio, is at
     * least 50 dp and at most the lesser of 90 dp and 15% of the screen height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
        int maxHeight = Math.max(50, Math.min(90, Math.round(screenHeightDp * 0.15f)));
        int height = Math.round(width * 50f / 320f);
        height = Math.max(50, Math.min(maxHeight, height));
        return new AdSize(width, height);
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
