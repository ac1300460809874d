package app.media;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvinia.textro.textureutils.ExifUtils;

/**
 * The app's runtime-permission helper. Permissions are asked for by group number:
 * 3 images, 5 videos, 6 audio (READ_MEDIA_* from API 33, READ_EXTERNAL_STORAGE before) and
 * 7 notifications (POST_NOTIFICATIONS from API 33, nothing to ask before). Requests go through an
 * ActivityResultLauncher for RequestMultiplePermissions. It also exposes the Exif rotation lookup.
 */
public final class PermissionHelper {

    public static final int GROUP_IMAGES = 3;
    public static final int GROUP_VIDEO = 5;
    public static final int GROUP_AUDIO = 6;
    public static final int GROUP_NOTIFICATIONS = 7;

    private PermissionHelper() {
    }

    /** The runtime permissions of {@code group} on this API level; empty when none are needed. */
    private static String[] permissionsFor(int group) {
        boolean tiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        switch (group) {
            case GROUP_IMAGES:
                return new String[]{tiramisu ? Manifest.permission.READ_MEDIA_IMAGES
                        : Manifest.permission.READ_EXTERNAL_STORAGE};
            case GROUP_VIDEO:
                return new String[]{tiramisu ? Manifest.permission.READ_MEDIA_VIDEO
                        : Manifest.permission.READ_EXTERNAL_STORAGE};
            case GROUP_AUDIO:
                return new String[]{tiramisu ? Manifest.permission.READ_MEDIA_AUDIO
                        : Manifest.permission.READ_EXTERNAL_STORAGE};
            case GROUP_NOTIFICATIONS:
                return tiramisu ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];
            default:
                return new String[0];
        }
    }

    /** True when every permission of {@code group} is granted (always true if none is needed). */
    public static boolean hasPermission(Context context, int group) {
        for (String permission : permissionsFor(group)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the system says a rationale should be shown for any permission of {@code group}. */
    public static boolean shouldShowRationale(Activity activity, int group) {
        for (String permission : permissionsFor(group)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Asks for the permissions of {@code group} through {@code launcher}. */
    public static void requestPermissions(ActivityResultLauncher<String[]> launcher, int group) {
        launcher.launch(permissionsFor(group));
    }

    /**
     * Shows {@code message} in a dialog with OK and Cancel. OK asks for {@code group} again
     * through {@code launcher}, unless it was asked for before ({@code alreadyRequested}) and the
     * system no longer shows its prompt (denied for good); then OK opens this app's settings page
     * so the user can grant it there. Cancel only closes the dialog. Nothing is shown while the
     * activity is finishing or destroyed.
     */
    public static void showRationaleDialog(final Activity activity, String message,
                                           final boolean alreadyRequested, final int group,
                                           final ActivityResultLauncher<String[]> launcher) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (!alreadyRequested || shouldShowRationale(activity, group)) {
                        requestPermissions(launcher, group);
                    } else {
                        openAppSettings(activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No settings screen: nothing else to offer.
        }
    }

    /** Exif rotation of the image at {@code path} in degrees (0, 90, 180 or 270). */
    public static int getRotationFromPath(String path) {
        return ExifUtils.getExifRotation(path);
    }
}
