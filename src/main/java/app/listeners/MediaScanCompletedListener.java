/*
 * Called when the media scanner finishes with a newly written file at filePath, and starts by
 * broadcasting a scan request for that file. When videoInfo has no path, it stores the scanner's
 * content Uri and posts DispatchRunnable type 2 to the UI thread. Otherwise it starts an ffmpeg
 * merge of this file with the video at videoInfo.path, which FfmpegMergeHandler handles. The
 * scanner calls back off the main thread, so UI work is posted with runOnUiThread.
 */
package app.listeners;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;

import java.io.File;

import app.logging.ErrorLogger;
import app.video.VideoInfo;

public final class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final MainActivity activity;
    public final String filePath;

    public MediaScanCompletedListener(MainActivity activity, String str) {
        this.activity = activity;
        this.filePath = str;
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(filePath)));
        MainActivity mainActivity = activity;
        mainActivity.sendBroadcast(intent);
        VideoInfo videoInfo = mainActivity.videoInfo;
        // An empty path skips the merge and only records the scanned Uri in shareUri.
        if ("".equals(videoInfo.path)) {
            mainActivity.shareUri = uri;
            mainActivity.runOnUiThread(new DispatchRunnable(this, 2));
            return;
        }
        int i = videoInfo.width;
        int i2 = videoInfo.height;
        String str2 = videoInfo.path;
        mainActivity.selectedSolidIndex = -1;
        mainActivity.selectedGradientIndex = -1;
        // The ffmpeg arguments name this file as the first input and the video at videoInfo.path
        // as the second; FfmpegMergeHandler receives the width, height, file path and VideoInfo.
        String[] data = {"-i", filePath, "-i", str2};
        try {
            mainActivity.ffmpeg.execute(data, new FfmpegMergeHandler(mainActivity, i, i2, filePath, videoInfo));
        } catch (Exception e2) {
            // If the merge cannot start, log it and tell the user, as a failed merge setup does.
            ErrorLogger.logException(e2, e2, "Exception");
            mainActivity.runOnUiThread(() -> Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.errorOccurredMsg), Toast.LENGTH_SHORT).show());
        }
    }
}
