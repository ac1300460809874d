package share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.files.BitmapUtils;
import app.listeners.CrashReporter;

/**
 * Shares a video through the system chooser (ACTION_SEND with the video's uri as the stream).
 * Runs on its own thread: the MIME type is looked up there, and the chooser is started on the UI
 * thread once the progress dialog is closed. Users without premium also share the app's message
 * with its store link.
 */
public final class ShareMediaTask implements Runnable {
    public final Activity activity;
    public final Uri mediaUri;
    public final CrashReporter crashReporter;
    public final String appName;
    public final boolean isPremium;
    public final String shareMessage;
    public final ProgressDialog progressDialog;

    public ShareMediaTask(Activity activity, Uri mediaUri, CrashReporter crashReporter, String appName,
                          boolean isPremium, String shareMessage, ProgressDialog progressDialog) {
        this.activity = activity;
        this.mediaUri = mediaUri;
        this.crashReporter = crashReporter;
        this.appName = appName;
        this.isPremium = isPremium;
        this.shareMessage = shareMessage;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // A uri without a known type (a plain file uri, or a failed lookup) is shared as a video.
        String mimeType = null;
        try {
            mimeType = BitmapUtils.getMimeType(activity, mediaUri, crashReporter);
        } catch (Exception e) {
            crashReporter.logError("In ShareMediaTask, getMimeType", e);
        }
        final String type = (mimeType != null && !mimeType.isEmpty()) ? mimeType : "video/*";
        activity.runOnUiThread(() -> {
            if (progressDialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
            intent.putExtra(Intent.EXTRA_SUBJECT, appName);
            if (!isPremium) {
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage
                        + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(Intent.createChooser(intent, appName));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().log("In ShareMediaTask, startActivity");
            }
        });
    }
}
