package handlers;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.logging.ErrorLogger;

import com.dorvinia.textro.R;
import com.dorvinia.textro.service.VideoEncodeService;
import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;

/**
 * Follows the intro merge that VideoEncodeService starts and reports it through the service's
 * publishProgress (notification 8510 and the "introMergeVideoBroadcast" broadcast): ffmpeg's
 * "time=" lines become a percentage of the service's videoDuration (whole seconds), success is
 * reported as progress 100 with the encode_success text and the scanned output Uri, failure as
 * "Failed" with ffmpeg's output as the error message.
 */
public class IntroCyberLog extends ExecuteBinaryResponseHandler {

    private static final Pattern TIME_PATTERN = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public final VideoEncodeService service;

    public IntroCyberLog(VideoEncodeService service) {
        this.service = service;
    }

    /**
     * Progress: one line of ffmpeg output.
     */
    @Override
    public void onProgress(String line) {
        VideoEncodeService service = this.service;
        if (line == null || service.videoDuration <= 0) {
            return;
        }
        try {
            Matcher matcher = TIME_PATTERN.matcher(line);
            if (matcher.find()) {
                float seconds = Integer.parseInt(matcher.group(1)) * 3600f
                        + Integer.parseInt(matcher.group(2)) * 60f
                        + Float.parseFloat(matcher.group(3));
                // Progress stays below 100 here; 100 is reported only once the output is ready.
                int progress = Math.min(99, (int) (seconds * 100f / service.videoDuration));
                service.progress = progress;
                float remaining = Math.max(0f, service.videoDuration - seconds);
                service.publishProgress(progress, VideoEncodeService.formatTime(service, remaining, 1f), "");
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, e, "Exception");
        }
    }

    /**
     * Success: the output file is scanned, then reported with its Uri.
     */
    @Override
    public void onSuccess(String output) {
        final VideoEncodeService service = this.service;
        service.isFinished = true;
        final String path = service.videoPath;
        if (path == null) {
            service.videoUri = null;
            finishWithSuccess(service);
            return;
        }
        service.videoUri = Uri.fromFile(new File(path));
        MediaScannerConnection.scanFile(service.getApplicationContext(), new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, Uri uri) {
                        if (uri != null) {
                            service.videoUri = uri;
                        }
                        finishWithSuccess(service);
                    }
                });
    }

    private static void finishWithSuccess(VideoEncodeService service) {
        service.progress = 100;
        service.publishProgress(100, service.getResources().getString(R.string.encode_success), "");
        service.stopForeground(true);
        service.stopSelf();
    }

    /**
     * Failure: the partial output is removed and the failure reported with ffmpeg's output.
     */
    @Override
    public void onFailure(String output) {
        VideoEncodeService service = this.service;
        service.publishProgress(50, "Failed", output);
        if (service.videoPath != null) {
            new File(service.videoPath).delete();
        }
    }

    /**
     * Called last. After a failure the service stops here; the success path stops it once the
     * output has been scanned.
     */
    @Override
    public void onFinish() {
        VideoEncodeService service = this.service;
        if (service.progress < 100 && service.videoUri == null) {
            // Marked finished so onDestroy does not end the process.
            service.isFinished = true;
            service.stopForeground(true);
            service.stopSelf();
        }
    }
}
