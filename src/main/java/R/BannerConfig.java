/*
 * Holds banner settings: icon, sizes, margins, gravity, typeface, a weak activity reference and a
 * layout to copy style from. It also has a helper that turns dp into pixels.
 */
package R;

import premium.ui.PremiumRelativeLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.lang.ref.WeakReference;

public final class BannerConfig {
    public Bitmap icon;
    public int width;
    public int height;
    public int iconWidth;
    public int iconHeight;
    public int marginStart;
    public int marginEnd;
    public int gravity;
    public Typeface typeface;
    public WeakReference<Context> activityRef;
    public PremiumRelativeLayout styleSource;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, so 3 dp at density 1.5 gives
     * 4.5 + 0.5 = 5. A null context returns -1 instead.
     */
    public static int dpToPx(Context context, int dp) {
        if (context != null) {
            return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
        }
        return -1;
    }
}
