/*
 * Receives callbacks from an FFmpeg run and, when it finishes, hands a merge job to
 * VideoEncodeService. While output arrives, onProgress looks for lines naming stream 1 of input 0
 * or of input 1 and sets the activity's selectedSolidIndex or selectedGradientIndex to 1. onFinish
 * then copies those two fields into a VideoProperty together with metadata of the input video and
 * of the stored intro video. The activity's fields act as shared state: onFinish sets
 * currentVideoPath and isReceiverRegistered, which StopMergeClickListener later reads. The service
 * is started only when the activity reports that it is not already running.
 */
package app.listeners;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.logging.ErrorLogger;
import app.media.MediaUtils;
import app.video.VideoInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;
import com.dorvinia.textro.service.VideoEncodeService;
import com.dorvinia.textro.service.VideoProperty;
import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FfmpegMergeHandler extends ExecuteBinaryResponseHandler {
    public final MainActivity activity;
    /**
     * Target frame size, copied unchanged into the VideoProperty outWidth and outHeight.
     */
    public final int outWidth;
    public final int outHeight;
    public final String inputVideoPath;
    /**
     * Metadata of the second clip; its path, width, height and duration fill the intro fields of
     * the job.
     */
    public final VideoInfo introVideoInfo;

    public FfmpegMergeHandler(MainActivity activity, int outWidth, int outHeight, String inputVideoPath, VideoInfo introVideoInfo) {
        this.activity = activity;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.inputVideoPath = inputVideoPath;
        this.introVideoInfo = introVideoInfo;
    }

    @Override // com.fennotro.libffmpeg.ExecuteBinaryResponseHandler
    public final void onProgress(String str) {
        MainActivity activity = this.activity;
        // Lines are scanned only while either index is still negative; once both are set, later
        // output is ignored, and nothing here resets them.
        if (activity.selectedSolidIndex < 0 || activity.selectedGradientIndex < 0) {
            try {
                // The patterns are compiled on every call and match text such as "Stream #0:1"
                // with any whitespace after the word.
                Pattern pattern = Pattern.compile("(Stream)\\s+(#0:1)");
                Pattern pattern2 = Pattern.compile("(Stream)\\s+(#1:1)");
                Matcher matcher = pattern.matcher(str);
                Matcher matcher2 = pattern2.matcher(str);
                if (matcher.find()) {
                    matcher.group(0);
                    activity.selectedSolidIndex = 1;
                }
                if (matcher2.find()) {
                    matcher2.group(0);
                    activity.selectedGradientIndex = 1;
                }
            } catch (Exception e) {
                // Failures are logged through ErrorLogger and not rethrown, so processing of the
                // output lines goes on.
                ErrorLogger.logException(e, e, "Exception");
            }
        }
    }

    @Override // com.fennotro.libffmpeg.ExecuteBinaryResponseHandler
    public final void onSuccess(String s) {
        Log.d("FPSInformation00", "SUCCESS with output : " + s);
    }

    @Override // com.fennotro.libffmpeg.ExecuteBinaryResponseHandler
    public final void onFinish() {
        MainActivity activity = this.activity;
        int outWidth = this.outWidth;
        int outHeight = this.outHeight;
        String inputVideoPath = this.inputVideoPath;
        VideoInfo introVideoInfo = this.introVideoInfo;
        try {
            // Output goes into a folder named after the app under the public Movies directory; if
            // mkdirs fails this is only logged and the method continues.
            File externalPublicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File storagePath = new File(externalPublicDir, "/" + activity.getResources().getString(R.string.app_name));
            if (!storagePath.exists() && !storagePath.mkdirs()) {
                Log.d("", "Can't create directory to save image.");
            }
            // A millisecond timestamp gives each run its own name of the form Video_<millis>.mp4.
            File tempFile = new File(storagePath, "Video_" + System.currentTimeMillis() + ".mp4");
            VideoInfo videoInfo = MediaUtils.getVideoMetadata(inputVideoPath);
            // Without metadata for the input no job is built: the method returns without starting
            // the service or showing a dialog.
            if (videoInfo == null) {
                return;
            }
            int[] size = {videoInfo.width, videoInfo.height, introVideoInfo.width, introVideoInfo.height};
            // The total is the sum of both clips, for example 30000 + 5000 = 35000 in VideoInfo's
            // units, and it is narrowed to int below.
            long duration = videoInfo.duration + introVideoInfo.duration;
            // Stored on the activity so that a later stop can delete this output file.
            activity.currentVideoPath = tempFile.getAbsolutePath();
            VideoProperty videoProperty = new VideoProperty();
            videoProperty.inputPath = videoInfo.path;
            videoProperty.introPath = introVideoInfo.path;
            videoProperty.outputPath = activity.currentVideoPath;
            videoProperty.mode = 2;
            videoProperty.totalDuration = (int) duration;
            videoProperty.videoWidth = size[0];
            videoProperty.videoHeight = size[1];
            videoProperty.introWidth = size[2];
            videoProperty.introHeight = size[3];
            videoProperty.outWidth = outWidth;
            videoProperty.outHeight = outHeight;
            videoProperty.offset = 0;
            videoProperty.solidIndex = activity.selectedSolidIndex;
            videoProperty.gradientIndex = activity.selectedGradientIndex;
            videoProperty.videoDuration = videoInfo.duration;
            videoProperty.introDuration = introVideoInfo.duration;
            // If an encode is already running, the prepared property is dropped and no receiver,
            // service or dialog is started.
            if (!activity.isEncodeServiceRunning()) {
                int apiNumber = Build.VERSION.SDK_INT;
                if (apiNumber >= 33) {
                    // From API 33 the helper registers the receiver, below that ContextCompat
                    // registers it with RECEIVER_NOT_EXPORTED; either way it listens for
                    // introMergeVideoBroadcast on the application context.
                    NotificationHelper.registerReceiverCompat(activity.getApplicationContext(), activity.encodeCompleteReceiver, new IntentFilter("introMergeVideoBroadcast"));
                } else {
                    ContextCompat.registerReceiver(activity.getApplicationContext(), activity.encodeCompleteReceiver, new IntentFilter("introMergeVideoBroadcast"), ContextCompat.RECEIVER_NOT_EXPORTED);
                }
                // StopMergeClickListener checks this flag before unregistering, so it must be set
                // whenever registration happens.
                activity.isReceiverRegistered = true;
                Intent video_service_intent = new Intent(activity, VideoEncodeService.class);
                video_service_intent.putExtra("videoProperty", videoProperty);
                // API 26 and above get a foreground-service start; older versions use plain
                // startService.
                if (apiNumber >= 26) {
                    NotificationHelper.startForegroundServiceCompat(activity, video_service_intent);
                } else {
                    activity.startService(video_service_intent);
                }
                activity.showProgressDialog();
            }
        } catch (Resources.NotFoundException | IllegalArgumentException | IllegalStateException | NullPointerException | Error e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log("Resources.NotFoundException | IllegalArgumentException | IllegalStateException | NullPointerException | Error");
            Toast.makeText(activity, activity.getResources().getString(R.string.errorOccurredMsg), Toast.LENGTH_SHORT).show();
        }
    }
}
