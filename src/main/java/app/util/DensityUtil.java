package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;

import com.dorvinia.textro.textureutils.ImageUtils;

/**
 * The app's shared display and device helper: dp-to-pixel conversion, typeface-styled resource
 * text, and the app-version and device-info texts used in support and error e-mails.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Converts dp to whole pixels, rounded to the nearest pixel, using the same density as
     * {@link ImageUtils#dpToPx(Context, float)}. For example 10 dp at density 2.625 gives 26.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(ImageUtils.dpToPx(context, dp));
    }

    /** The string resource {@code resId} with {@code typeface} spanned over all of it. */
    public static CharSequence getStyledText(Context context, Typeface typeface, int resId) {
        return ImageUtils.getSpannableString(context, typeface, resId);
    }

    /**
     * The installed app's version as "versionName (versionCode)", e.g. "2.1 (14)". Returns an
     * empty string when the package cannot be looked up.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? info.getLongVersionCode() : info.versionCode;
            return info.versionName + " (" + code + ")";
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    /**
     * A multi-line device description for support e-mails: manufacturer, model, Android release
     * with API level, and the app version.
     */
    public static String getDeviceInfo(Context context) {
        return "Manufacturer: " + Build.MANUFACTURER
                + "\nModel: " + Build.MODEL
                + "\nDevice: " + Build.DEVICE
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nApp version: " + getAppVersion(context);
    }
}
