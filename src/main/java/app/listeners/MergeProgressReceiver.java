/*
 * Handles broadcasts for two owners, chosen by type. With type 0 the owner is MainActivity, and
 * each broadcast carries a progress value, a status string in "time" and the output path. The
 * receiver updates the progress bar, then either cleans up after "Failed" or "Canceled", or, on
 * the encode-success text at progress 100, counts the success and goes on to an interstitial ad or
 * to sharing. With any other type the owner is VideoEncodeService, and every broadcast tears down
 * the encode and calls killApp. The owner must match the type, or the cast throws a
 * ClassCastException.
 */
package app.listeners;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import app.config.TaskDispatcher;
import app.logging.ErrorLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.MainApplication;
import com.dorvinia.textro.R;
import com.dorvinia.textro.service.VideoEncodeService;

import java.io.File;

public final class MergeProgressReceiver extends BroadcastReceiver {
    // 0: progress updates shown in MainActivity; any other value: stop request handled by VideoEncodeService
    public final int type;
    /**
     * Cast to MainActivity or to VideoEncodeService depending on type.
     */
    public final ContextWrapper owner;

    public MergeProgressReceiver(ContextWrapper owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        ContextWrapper owner = this.owner;
        switch (type) {
            case 0: {
                Bundle extras = intent.getExtras();
                // A broadcast with no extras changes nothing, not even the progress bar.
                if (extras != null) {
                    int progress = extras.getInt("progress");
                    String time = extras.getString("time");
                    String videoPath = extras.getString("pathVideo");
                    MainActivity activity = (MainActivity) owner;
                    activity.loadingProgressBar.setProgress(progress);
                    // The status field doubles as an outcome marker: the literals Failed and
                    // Canceled end the job, and any other text becomes the loading label.
                    if (time != null && (time.equals("Failed") || time.equals("Canceled"))) {
                        activity.loadingDialog.dismiss();
                        // Partial output is deleted only when the broadcast sent a path.
                        if (videoPath != null) {
                            MainActivity.deleteVideoFile(activity, Uri.parse(videoPath));
                        }
                        NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.cancel(8510);
                        }
                        if (time.equals("Failed")) {
                            String errorMessage = extras.getString("errorMessage");
                            // Three outcomes: a message containing the no-space text shows a
                            // storage dialog, one containing FFmpegFailed goes to
                            // onFfmpegResult(false), and anything else, a null message included,
                            // builds a diagnostic report.
                            if (errorMessage == null || !errorMessage.contains("No space left on device")) {
                                if (errorMessage == null || !errorMessage.contains("FFmpegFailed")) {
                                    // The stored count is bumped and committed synchronously,
                                    // while the local keeps the old value; the report adds 1
                                    // again, so a stored 2 becomes 3 and the dialog shows 3.
                                    int totalFailedFiles = activity.sharedPreferences.getInt("FailedFiles", 0);
                                    int totalSuccessFiles = activity.sharedPreferences.getInt("SuccessFiles", 0);
                                    activity.preferencesEditor.putInt("FailedFiles", totalFailedFiles + 1);
                                    activity.preferencesEditor.commit();
                                    File externalPublicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                                    File storagePath = new File(externalPublicDir, activity.getResources().getString(R.string.app_name));
                                    String strInputFilePath = activity.videoInfo.path;
                                    // The report grows in stages: dirInfo, then inputInfo,
                                    // outputInfo and message, each built on the one before;
                                    // dirInfo reaches the report only on the branch where the
                                    // input file exists.
                                    String dirInfo = ErrorLogger.startLog("Input Path ", strInputFilePath, " Output Dir: ").append(storagePath.getAbsolutePath()).append("\n").toString();
                                    String inputInfo;
                                    // A null or empty input path skips the File checks entirely.
                                    if (strInputFilePath == null || strInputFilePath.equals("")) {
                                        inputInfo = " Can't create input file object. ";
                                    } else {
                                        File inputFile = new File(strInputFilePath);
                                        if (inputFile.exists()) {
                                            inputInfo = ErrorLogger.startBuilder(dirInfo, " Input File Exists: ").append(inputFile.exists()).append("\n Input File is Readable: ").append(inputFile.canRead()).toString();
                                        } else {
                                            inputInfo = " Input File not Exists: ".concat(strInputFilePath);
                                        }
                                    }
                                    String outputInfo;
                                    if (storagePath.exists()) {
                                        outputInfo = ErrorLogger.startBuilder(inputInfo, "\n Output Directory Exists: ").append(storagePath.exists()).append("\n Output Directory is Readable: ").append(storagePath.canRead()).append("\n Output Directory is Writable: ").append(storagePath.canWrite()).toString();
                                    } else {
                                        outputInfo = ErrorLogger.startBuilder(inputInfo, "\n Output Directory not Exists: ").append(storagePath.getAbsolutePath()).toString();
                                    }
                                    String title = activity.getResources().getString(R.string.unfortunately) + " " + activity.getResources().getString(R.string.textro_app) + " " + activity.getResources().getString(R.string.app_stopped_working);
                                    String confirmButton = activity.getResources().getString(R.string.confirm);
                                    String message = ErrorLogger.startBuilder(outputInfo, "\n").append(activity.getResources().getString(R.string.total_failed_txt)).append(" ").append(totalFailedFiles + 1).append("\n").append(activity.getResources().getString(R.string.success)).append(" ").append(totalSuccessFiles).append("\n\n").append(errorMessage).toString();
                                    // A non-fatal event is recorded, and the full report text is
                                    // then written to the Crashlytics log.
                                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException());
                                    FirebaseCrashlytics.getInstance().log(message);
                                    MainActivity.showConfirmDialog(activity, title, confirmButton, message, true);
                                } else {
                                    activity.onFfmpegResult(false);
                                }
                            } else {
                                // The storage dialog passes empty button and message strings and
                                // false as the last flag, unlike the report dialog.
                                MainActivity.showConfirmDialog(activity, activity.getResources().getString(R.string.storageSpace), "", "", false);
                            }
                        }
                    } else {
                        activity.loadingText.setText(time);
                        // Success needs both the localized encode_success text and progress of
                        // exactly 100; the same text at 99 only updates the label.
                        if (time != null && time.equals(activity.getResources().getString(R.string.encode_success)) && progress == 100) {
                            SharedPreferences sharedPreferences = activity.sharedPreferences;
                            SharedPreferences.Editor preferencesEditor = activity.preferencesEditor;
                            int totalSuccessFiles2 = sharedPreferences.getInt("SuccessFiles", 0);
                            preferencesEditor.putInt("SuccessFiles", totalSuccessFiles2 + 1);
                            activity.preferencesEditor.commit();
                            activity.loadingText.setText(activity.getResources().getString(R.string.encode_success));
                            activity.loadingDialog.dismiss();
                            // Kept on the activity for the later share step.
                            activity.shareUri = (Uri) extras.getParcelable("videoUri");
                            MainApplication mainApplication = activity.app;
                            // With the application object present, the ad manager receives the
                            // interstitial setting (default 0) and the activity; without it the
                            // video is shared at once.
                            if (mainApplication != null) {
                                TaskDispatcher mFirAppState = mainApplication.taskDispatcher;
                                SharedPreferences configValue = (SharedPreferences) mFirAppState.primary;
                                int adState = configValue.getInt("ads_mainactivity_interstitial", 0);
                                activity.app.adManager.showInterstitialAd(activity, adState, activity);
                            } else {
                                activity.shareVideo();
                            }
                            ((NotificationManager) activity.getApplicationContext().getSystemService("notification")).cancel(8510);
                        }
                    }
                }
                return;
            }
            // Reached for every non-zero type, whatever the intent contains.
            default: {
                VideoEncodeService service = (VideoEncodeService) owner;
                // Teardown order: report Canceled at 50, clear notification 8510, delete the
                // output if a path is known, leave the foreground, stop the service, then killApp.
                service.publishProgress(50, "Canceled", "");
                service.notificationManager.cancel(8510);
                String outputPath = service.videoPath;
                if (outputPath != null) {
                    VideoEncodeService.deleteVideoFile(service, Uri.parse(outputPath));
                }
                service.stopForeground(true);
                service.stopSelf();
                VideoEncodeService.killApp();
                return;
            }
        }
    }
}
