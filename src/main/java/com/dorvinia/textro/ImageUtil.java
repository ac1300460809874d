/*
 * Static helpers manage a temp folder under the app's external files area, measure the usable
 * window size, and set up and run an ffmpeg watermark job. createTempFile places files in that
 * folder, and deleteTempDir removes the folder and everything in it through deleteRecursive.
 * loadFFMpegBinary stores the context in the shared interface field, loads the binary and returns
 * an FFmpeg object. That object can then be passed to executeAddWmCommand, which reads the job
 * settings from a VideoProperty, picks an output path, gets the argument array from JniUtils and
 * hands it to FFmpeg together with the caller's handler.
 */
package com.dorvinia.textro;

import app.logging.ErrorLogger;

import callback.FfmpegLoadHandler;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.WindowInsets;

import androidx.window.layout.WindowMetricsCalculator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.service.GetResponseFFmpegInterface;
import com.dorvinia.textro.service.VideoProperty;
import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.fennotro.libffmpeg.FFmpeg;
import com.fennotro.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.fennotro.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.Objects;

public class ImageUtil {


 /**
  * Static, and set by loadFFMpegBinary from the context passed to it, so it holds whichever
  * context was loaded last.
  */
 public static GetResponseFFmpegInterface getResponseFFmpegInterface;


    /**
     * Subfolder name passed to getExternalFilesDir by both createTempFile and deleteTempDir, so
     * both work on the same directory.
     */
    private static final String TEMP_DIR = "TEXTRO_TEMP";

    public static File createTempFile(Context context, String name) {

        File tempFile = null;

        try {

            File dir = context.getExternalFilesDir(TEMP_DIR);

            // A null dir means external storage is unavailable, and null is returned.
            if (dir == null)
                return null;

            // The folder is created on first use; if creation fails, no file path is handed out.
            if (!dir.exists()) {
                if (!dir.mkdirs())
                    return null;
            }

            tempFile = new File(dir, name);

            // An existing file is reused as it is, not truncated. Returns null only when storage is
            // unavailable or mkdirs or createNewFile fails; after an exception, the unverified File is returned.
            if (!tempFile.exists()) {
                if (!tempFile.createNewFile())
                    return null;
            }

        } catch (Exception e) {
            ErrorLogger.logException(e, e, "Exception");
        }
        return tempFile;

    }


    /**
     * Depth-first: children are removed before their parent because File.delete only removes empty
     * directories. The first failure stops the walk and returns false, leaving the remaining
     * entries in place; a null argument also gives false.
     */
    private static boolean deleteRecursive(File directory) {
        if (directory != null) {
            if (directory.isDirectory()) {
                for (File file : Objects.requireNonNull(directory.listFiles()))
                    if (!deleteRecursive(file))
                        return false;
            }
            return directory.delete();
        } else
            return false;
    }


    /**
     * Returns false when storage is unavailable, when the folder does not exist, or when any entry
     * could not be deleted; exceptions are logged and also give false.
     */
    public static boolean deleteTempDir(Context context) {
        boolean isDelete = false;
        try {
            File dir = context.getExternalFilesDir(TEMP_DIR);
            if (dir != null) {
                if (dir.exists()) {
                    isDelete = deleteRecursive(dir);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, e, "Exception");
        }
        return isDelete;
    }

    /**
     * Logs the arguments twice: once joined with spaces after "ffmpeg " on a single line, then
     * once per argument, each appended to a message that ErrorLogger.buildMessage builds from its
     * index.
     */
    private void generateCommandForCMD(String[] cmd) {

        StringBuilder commandOutputbuilder = new StringBuilder();
        commandOutputbuilder.append("ffmpeg ");

        for (String s : cmd)
            commandOutputbuilder.append(s + " ");
        Log.i("CommandOutputbuilder", commandOutputbuilder.toString() + "");

        for (int i = 0; i < cmd.length; i++) {
            Log.i("CommandOutput1", ErrorLogger.buildMessage(i, "..", "..").append(cmd[i]).toString());
        }

    }


    /**
     * Returns null if an exception is thrown. On older API levels the full display metrics are
     * used, so insets are not subtracted there.
     */
    public static Size getWindowSizeWithoutInset(Activity activity) {
        Size sizeWithoutInset = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // Android 15+: subtract the system bar insets from the window bounds
                androidx.window.layout.WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity);
                int widthWithoutInset = metrics.getBounds().width();
                int heightWithoutInset = metrics.getBounds().height();

                int width = 0;
                int height = 0;
                WindowInsets windowInsets = metrics.getWindowInsets().toWindowInsets();
                // Example: bounds of 1080 by 2400 with system bar insets of 0 left, 0 right, 100
                // top and 48 bottom give 1080 by 2252.
                if (windowInsets != null) {
                    // Calculate width and height without insets like status bar,
                    // navigation bar...


                    width = widthWithoutInset - windowInsets.getInsets(android.view.WindowInsets.Type.systemBars()).left - windowInsets.getInsets(android.view.WindowInsets.Type.systemBars()).right;
                    height = heightWithoutInset - windowInsets.getInsets(android.view.WindowInsets.Type.systemBars()).top - windowInsets.getInsets(android.view.WindowInsets.Type.systemBars()).bottom;
                }
                    // When no insets are available, width and height stay 0 and a 0 by 0 Size is
                    // returned.
                    sizeWithoutInset = new Size(width, height);
            } else {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;
                sizeWithoutInset = new Size(width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sizeWithoutInset;
    }




    /*==============Execute ffmpeg Batch command=================*/
    public void executeAddWmCommand(Context mContext, VideoProperty videoProperty, FFmpeg mFFmpeg, ExecuteBinaryResponseHandler mExecuteBinaryResponseHandler) {
        String watermark = videoProperty.watermark;
        String mWaterMarkPosition = videoProperty.waterMarkPosition;
        String outputFileSaveTempPath = videoProperty.outputFileSaveTempPath;
        int mVideoScal = videoProperty.videoScale;
        int text_color = videoProperty.textColor;
        int text_size = videoProperty.textSize;
        int text_position_x = videoProperty.textPositionX;
        int text_position_y = videoProperty.textPositionY;
        int logo_size_x = videoProperty.logoSizeX;
        int logo_size_y = videoProperty.logoSizeY;
        int logo_position_x = videoProperty.logoPositionX;
        int logo_position_y = videoProperty.logoPositionY;
        int format = videoProperty.format;
        int opacity = videoProperty.opacity;

        // The output folder is named after the app name string and sits under the public Movies
        // directory; a failed mkdirs is only logged, and the method continues.
        File videoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "/" + mContext.getResources().getString(R.string.app_name));
        if (!videoDirectory.exists()) {
            if (!videoDirectory.mkdirs()) {
                Log.d("", mContext.getResources().getString(R.string.failed_to_created_directory));
            }
        }
        // The current time in milliseconds forms the fallback file name, for example
        // Video_<millis>.mp4 in the folder above.
        String uniqueVideoTitle = System.currentTimeMillis() + "";
        String outputVideoSavePath = "";
        File outputFileTemp = new File(outputFileSaveTempPath);
        // an existing temp file is not overwritten; a new file in the movies folder is used instead
        if (outputFileTemp.exists()) {
            File finalMergedVideo = new File(videoDirectory, "Video_" + uniqueVideoTitle + ".mp4");
            outputFileTemp = finalMergedVideo;
        }
        outputVideoSavePath = outputFileTemp.getPath();

        // JniUtils.getCyberLogJni builds the ffmpeg argument array from the settings read above
        // and the chosen output path.
        String[] cmd = JniUtils.getCyberLogJni(mContext, mVideoScal, watermark, mWaterMarkPosition, outputVideoSavePath, logo_size_x, logo_size_y, text_color, text_size, text_position_x, text_position_y, logo_position_x, logo_position_y, format, opacity,1);

        try {
            // Results reach the caller only through the handler. If another command is already
            // running, the exception is recorded to Crashlytics and this method does not call the
            // handler.
            mFFmpeg.execute(cmd, mExecuteBinaryResponseHandler);


        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log("FFmpegCommandAlreadyRunningException");
        }

    }
    
    

    public FFmpeg loadFFMpegBinary(Context mContext,FFmpeg mFFmpeg) {

        // This cast fails unless the context implements GetResponseFFmpegInterface, and it runs
        // before any loading is tried.
        getResponseFFmpegInterface = (GetResponseFFmpegInterface) mContext;

        // fall back to the shared instance, creating it on first use
        if (mFFmpeg == null) {
            if (FFmpeg.instance == null)
                FFmpeg.instance = new FFmpeg(mContext);
            mFFmpeg = FFmpeg.instance;
        }
        try {
            // Loading reports through a FfmpegLoadHandler built with 2. If the device is
            // unsupported, the exception is recorded and the instance is still returned to the
            // caller.
            mFFmpeg.loadBinary(new FfmpegLoadHandler(2));
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log("FFmpegNotSupportedException");
        }

        return mFFmpeg;

    }
}
