package app.listeners;

import android.view.Window;
import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import app.encode.VideoExporter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.CustomLogException;
import com.dorvinia.textro.ImageUtil;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Background AsyncTask that drives the export:
 *  - onPreExecute: shows the progress dialog
 *  - doInBackground: picks the output file, creates the VideoExporter and runs it
 *  - onPostExecute: dismisses the dialog, then scans the new file on success
 *    or shows an error prompt on failure
 */
public final class VideoExportTask extends AsyncTask {

    /** Output path chosen in doInBackground. */
    public String outPath;

    public final MainActivity activity;

    /** Failure recorded in doInBackground. */
    public Throwable error = null;

    public final MainActivity context;

    public final int bitrate;
    public final int width;
    public final int height;
    public final String title;
    public final int startMs;
    public final int endMs;
    public final int frameRate;
    public final int quality;

    public VideoExportTask(MainActivity activity, MainActivity context,
                int bitrate, int width, int height,
                String title,
                int startMs, int endMs, int frameRate, int quality) {
        this.activity = activity;
        this.context = context;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.title = title;
        this.startMs = startMs;
        this.endMs = endMs;
        this.frameRate = frameRate;
        this.quality = quality;
    }

    @Override
    public final Object doInBackground(Object[] paramsArray) {
        // execute() passes no params; all inputs come from the fields and the activity.
        MainActivity self = activity;

        VideoExporter exporter = new VideoExporter();
        // These defaults are set before prepare, which receives everything else as arguments.
        exporter.duration = 10.0f;
        exporter.state = 1;
        exporter.title = null;
        exporter.subtitle = "";
        exporter.playbackSpeed = 1.0f;
        exporter.videoWidth = -1;
        exporter.videoHeight = -1;

        try {
            // An empty exportTarget saves to the public Movies folder, and any other value renders
            // into a temp file.
            if ("".equals(self.videoInfo.path)) {
                // Save into a folder under the public Movies directory.
                File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                File exportDir = new File(moviesDir, "/" + self.getResources().getString(R.string.app_name));
                if (!exportDir.exists()) {
                    if (!exportDir.mkdirs()) {
                        // A failed mkdirs is only logged, and the export still tries the path.
                        Log.d("", "Can't create directory to save video.");
                    }
                }
                // The name has the form Video_<millis>.mp4, so each export gets a new file.
                String fileName = "Video_" + System.currentTimeMillis() + ".mp4";
                outPath = exportDir.getPath() + File.separator + fileName;
            } else {
                // Render into a temporary file.
                try {
                    File tempFile = ImageUtil.createTempFile(context, "Video_Temp.mp4");
                    // If the temp file fails, outPath stays null. The method then returns FALSE
                    // with the failure kept in error, and the prompt shows its stack trace.
                    outPath = tempFile != null ? tempFile.getAbsolutePath() : null;
                } catch (Exception e) {
                    this.error = e;
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    FirebaseCrashlytics.getInstance().log("Exception");
                }
            }

            if (outPath != null) {
                File videoFile = new File(outPath);
                if (!videoFile.exists()) {
                    // The file is created up front so prepare receives an existing path.
                    videoFile.createNewFile();
                }
                exporter.prepare(
                        self.backgroundOpacity,
                        self.imagePath,
                        self.overlayText,
                        self.videoFilePath,
                        bitrate,
                        context,
                        startMs,
                        endMs,
                        frameRate,
                        quality,
                        width,
                        height,
                        title,
                        outPath,
                        self.showWatermark
                );
                // TRUE only means prepare returned without throwing.
                return Boolean.TRUE;
            }
        } catch (Throwable th) {
            // Keep the failure for onPostExecute and fall through to return false.
            this.error = th;
            FirebaseCrashlytics.getInstance().recordException(th);
            FirebaseCrashlytics.getInstance().log("Exception");
        }
        return Boolean.FALSE;
    }

    @Override
    public final void onPostExecute(Object boolObj) {
        Boolean success = (Boolean) boolObj;
        MainActivity self = activity;

        // If the activity is gone, the result is dropped: the dialog is not touched and the file
        // is neither scanned nor deleted.
        if (self.isDestroyed() || self.isFinishing()) {
            return;
        }
        Dialog dlg = self.progressDialog;
        if (dlg != null && dlg.isShowing()) {
            self.progressDialog.dismiss();
        }
        // This is reset on every outcome; only the CustomLogException branch sets it again.
        self.scannedFilePath = null;

        // doInBackground always returns a non-null Boolean, so unboxing here is safe.
        if (success) {
            String outerPath = outPath;
            String[] paths = new String[]{outerPath};
            // outPath, written on the worker thread, can be read here because AsyncTask publishes
            // doInBackground's writes to onPostExecute.
            MediaScannerConnection.scanFile(self.getApplicationContext(), paths, null,
                    new MediaScanCompletedListener(self, outerPath));
        } else {
            // Build the error message from the stack trace.
            StringWriter sw = new StringWriter();
            if (this.error != null) {
                this.error.printStackTrace(new PrintWriter(sw));
            }
            String msg = sw.toString();
            if (this.error instanceof CustomLogException) {
                // Keep the output path and show the prompt.
                self.scannedFilePath = outPath;
                MainActivity.showPromptDialog(self, msg, 6985);
            } else {
                // Other failures delete any partial file before prompting.
                if (outPath != null) {
                    File file = new File(outPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // Request code 5874 tells this prompt apart from 6985 above.
                MainActivity.showPromptDialog(self, msg, 5874);
            }
        }
    }

    @Override
    public final void onPreExecute() {
        MainActivity self = activity;
        // Build and show the progress dialog.
        self.progressDialog = new TextDialog(self, android.R.style.Theme_DeviceDefault_Dialog);
        // FEATURE_NO_TITLE must be requested before setContentView.
        self.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled by the user; only onPostExecute dismisses it.
        self.progressDialog.setCancelable(false);
        self.progressDialog.setContentView(R.layout.progress_dialog);
        self.progressDialog.show();
    }
}
