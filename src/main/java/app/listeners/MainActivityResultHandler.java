/*
 * Shared callback for MainActivity's activity-result launchers and for its window-insets listener;
 * the resultType given at construction decides which result an instance handles. Each result path
 * casts the untyped value to what its launcher returns: a permission Map, an ActivityResult or a
 * picked Uri. The permission paths ignore the Map and ask PermissionHelper again. They then either
 * go on with the action or show a rationale dialog wired to a launcher for another try. The insets
 * path pads the view and sets isWatermarkRemoved, which ActivityCleanupRunnable type 0 checks.
 */
package app.listeners;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.files.BitmapUtils;
import app.media.MediaUtils;
import app.media.PermissionHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.CropActivity;
import com.dorvinia.textro.GLTextureView;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.service.VideoEncodeService;

import java.io.File;
import java.util.Map;

public final class MainActivityResultHandler implements OnApplyWindowInsetsListener, ActivityResultCallback {
    /**
     * Chooses the branch in onActivityResult: 1 to 4 pick specific handlers, and any other value,
     * 0 included, picks the multi-permission one.
     */
    public final int resultType;
    public final MainActivity activity;

    public MainActivityResultHandler(MainActivity activity, int resultType) {
        this.resultType = resultType;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object value) {
        // If a resultType is paired with a launcher that returns a different result type, the cast
        // in the chosen handler throws ClassCastException.
        switch (resultType) {
            default:
                handleMultiPermissionResult(activity, value);
                return;
            case 1:
                handlePremiumPurchaseResult(activity, value);
                return;
            case 2:
                handleContentResult(activity, value);
                return;
            case 3:
                handleStoragePermissionResult(activity, value);
                return;
            case 4:
                handleCameraPermissionResult(activity, value);
                return;
        }
    }

    private static void handleMultiPermissionResult(MainActivity activity, Object value) {
        Map<?, ?> permissions = (Map<?, ?>) value;
        int i = MainActivity.initialValue;
        activity.getClass();
        // The map's entries are not read; the current grant state of permission 7 decides. API 26
        // and later take the startForegroundService wrapper, which needs that level.
        if (PermissionHelper.hasPermission(activity, 7) && activity.isEncodeServiceRunning()) {
            Intent intent = new Intent(activity, VideoEncodeService.class);
            intent.putExtra("Notification", true);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationHelper.startForegroundServiceCompat(activity, intent);
            } else {
                activity.startService(intent);
            }
        }
        // Called whether or not the service was restarted.
        activity.returnToIntroIfEncoding();
    }

    private static void handlePremiumPurchaseResult(MainActivity activity, Object value) {
        ActivityResult result = (ActivityResult) value;
        int i = MainActivity.initialValue;
        activity.getClass();
        // -1 is Activity.RESULT_OK, so a cancelled or failed result shares nothing.
        if (result.getResultCode() == -1) {
            activity.shareVideo();
        }
    }

    private static void handleContentResult(MainActivity activity, Object value) {
        Uri uri = (Uri) value;
        int i = MainActivity.initialValue;
        activity.getClass();
        // A null Uri means nothing was picked, and the result is ignored.
        if (uri != null) {
            Boolean isImage = null;
            String mimeType = BitmapUtils.getMimeType(activity, uri, new CrashReporter());
            if (mimeType != null) {
                String lowerCase = mimeType.toLowerCase();
                isImage = lowerCase != null && lowerCase.contains("image");
            } else {
                // When no MIME type can be resolved, the file extension decides instead; for
                // example a path ending in .JPG gives "jpg" after lowercasing and counts as an
                // image.
                String lowerCase = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString()).toLowerCase();
                isImage = lowerCase != null && lowerCase.contains("image") || lowerCase.contains("jpg") || lowerCase.contains("jpeg") || lowerCase.contains("png") || lowerCase.contains("heic");
            }
            if (isImage) {
                try {
                    Uri selectedImageUri = MediaUtils.getPathFromGooglePhotosUri2(activity, uri, new CrashReporter());
                    Intent intent = new Intent(activity, CropActivity.class);
                    // videoWidth and videoHeight are cast to int, so any fractional part is
                    // dropped.
                    intent.putExtra("designerWidth", (int) activity.videoWidth);
                    intent.putExtra("designerHeight", (int) activity.videoHeight);
                    intent.setData(selectedImageUri);
                    // isPausedByUser is set so that MainActivityRunnable's default branch later
                    // keeps the texture view paused and the pause button shown.
                    activity.startActivityForResult(intent, 9584);
                    activity.isPausedByUser = true;
                    MediaPlayer mediaPlayer = activity.mediaPlayer;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        activity.mediaPlayer.pause();
                        GLTextureView glTextureView = activity.textureView;
                        if (glTextureView != null && glTextureView.surfaceReady) {
                            glTextureView.setPaused(true);
                            activity.pauseButton.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while resolving the image or launching the crop screen goes to
                    // Crashlytics, and the user is not told.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    FirebaseCrashlytics.getInstance().log("Exception");
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(2131820739), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void handleStoragePermissionResult(MainActivity activity, Object value) {
        Map<?, ?> permissions = (Map<?, ?>) value;
        int i = MainActivity.initialValue;
        activity.getClass();
        // A granted permission opens the image picker only when the renderer exists and is ready;
        // a null renderer does nothing.
        if (PermissionHelper.hasPermission(activity, 3)) {
            boolean allowed = false;
            TemplateRenderer renderer = activity.textureView.renderer;
            if (renderer != null) {
                allowed = renderer.ready;
            }
            if (allowed) {
                activity.contentPickerLauncher.launch("image/*");
            }
        } else {
            // On denial the rationale dialog receives storagePermissionLauncher, so another
            // request goes through that same launcher.
            PermissionHelper.showRationaleDialog(activity, activity.getString(2131820587), activity.isRewardGranted, 3, activity.storagePermissionLauncher);
        }
    }

    private static void handleCameraPermissionResult(MainActivity activity, Object value) {
        Map<?, ?> permissions = (Map<?, ?>) value;
        int i = MainActivity.initialValue;
        activity.getClass();
        // When permission 5 is granted the video render starts directly; on denial the rationale
        // dialog offers another request through cameraPermissionLauncher.
        if (PermissionHelper.hasPermission(activity, 5)) {
            activity.startVideoRender();
        } else {
            PermissionHelper.showRationaleDialog(activity, activity.getString(2131820587), activity.isRewardGranted, 5, activity.cameraPermissionLauncher);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        int i = MainActivity.initialValue;
        MainActivity activity = this.activity;
        activity.getClass();
        // Only system bar insets are read; display cutout and keyboard insets play no part.
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        int top = insets.top;
        int bottom = insets.bottom;
        // There are three cases. When both insets are zero, "insets_zero" is logged unless the
        // flag is already set. When both are positive, the view is padded on all four sides. When
        // one is zero and the other positive, for example top 63 and bottom 0, the padding is left
        // unchanged.
        if (top == 0 && bottom == 0) {
            if (!activity.isWatermarkRemoved) {
                FirebaseAnalytics.getInstance(activity).logEvent("insets_zero", new Bundle());
            }
        } else if (top > 0 && bottom > 0) {
            view.setPadding(insets.left, top, insets.right, bottom);
        }
        // Set on every call, so ActivityCleanupRunnable type 0 logs its event only when this
        // listener has not run.
        activity.isWatermarkRemoved = true;
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }
}
