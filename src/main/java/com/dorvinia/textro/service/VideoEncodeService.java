/*
 * Runs a video encode as an Android foreground service, showing its progress in a notification and
 * passing that progress to the app by broadcast. onStartCommand reads a VideoProperty extra, keeps
 * its output path and duration, builds the channel, builder and notification, goes foreground
 * under ID 8510, then hands the property and the FFmpeg instance to JniUtils. publishProgress
 * updates that notification and broadcasts "introMergeVideoBroadcast", and onFfmpegResult uses it
 * to report failure. onCreate registers a receiver for "introMergeCancelBroadcast", and onDestroy
 * cancels the running task and unregisters that receiver.
 */
package com.dorvinia.textro.service;

import app.logging.ErrorLogger;

import app.listeners.MergeProgressReceiver;
import app.listeners.NotificationHelper;

import handlers.IntroCyberLog;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.dorvinia.textro.IntroTextActivity;
import com.dorvinia.textro.JniUtils;
import com.dorvinia.textro.R;
import com.fennotro.libffmpeg.FFmpeg;

import java.io.File;
import java.util.ArrayList;

public class VideoEncodeService extends Service implements GetResponseFFmpegInterface {
    /**
     * The same ID names the channel created in onStartCommand and the builder that posts to it, so
     * the two must match.
     */
    public final String channelId = "my_channel_003";
    public NotificationManagerCompat notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public VideoProperty videoProperty;
    public String videoPath;
    public int videoDuration;
    public Uri videoUri = null;
    public FFmpeg ffmpeg;

    public float progress = 0f;

    public Notification notification;
    /**
     * Read only in onDestroy: while it is false, destroying the service also kills the whole
     * process.
     */
    public boolean isFinished = false;

    public static final int initialState = 0;

    public VideoEncodeService() {
    }

    /**
     * Only a failure acts here: it reports 50 with "Failed" as the text and "FFmpegFailed" as the
     * error, deletes the partial output file, and stops the service, which leads to onDestroy.
     */
    @Override
    public final void onFfmpegResult(boolean isCommandSucceed) {
        if (!isCommandSucceed) {

            publishProgress(50, "Failed", "FFmpegFailed");

            if (videoPath != null)
                new File(videoPath).delete();
            stopSelf();
        }
    }

    /**
     * Progress uses a 0 to 100 scale. Below 100 it updates the notification and broadcasts; at 100
     * or above it only broadcasts. For example, publishProgress(42, "1m 05s", null) sets the bar
     * to 42/100 with text "1m 05s" and broadcasts progress 42 with max 100. If it is called before
     * onStartCommand has built the builder and notification, the resulting exception is caught and
     * logged.
     */
    public final void publishProgress(int progress, String remainingTime, String errorMessage) {

        if (progress < 100) {
            try {
                Intent resultIntent = new Intent(VideoEncodeService.this, IntroTextActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resultIntent.putExtra("progress", true);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(VideoEncodeService.this);
                stackBuilder.addParentStack(IntroTextActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                // FLAG_IMMUTABLE is required for pending intents on API 31 and above, and
                // FLAG_UPDATE_CURRENT replaces the extras of an existing one with request code 0.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                notificationBuilder.setContentIntent(resultPendingIntent);

                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationBuilder.setProgress(100, progress, false);
                notificationBuilder.setContentText(remainingTime);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
                }
                // On API 33 and above, posting needs POST_NOTIFICATIONS. Without it the
                // notification update is skipped silently, but the broadcast below is still sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        notificationManager.notify(8510, notificationBuilder.build());
                    }
                } else {
                    notificationManager.notify(8510, notificationBuilder.build());
                }


            } catch (Exception e) {
                ErrorLogger.logException(e, e, "Exception");
            }
        }
        try {
            Intent intent = new Intent("introMergeVideoBroadcast");
            // setPackage limits delivery to this app, so the broadcast reaches receivers that are
            // registered as not exported.
            intent.setPackage(getPackageName());
            intent.putExtra("progress", progress);
            intent.putExtra("max", 100);
            intent.putExtra("time", remainingTime);
            intent.putExtra("errorMessage", errorMessage);
            intent.putExtra("pathVideo", videoPath);
            intent.putExtra("videoUri", videoUri);

            getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            ErrorLogger.logException(e, e, "Exception");
        }
    }

    /**
     * Built as a field initializer, so it exists before onCreate registers it and is the same
     * object that onDestroy unregisters.
     */
    public final MergeProgressReceiver cancelReceiver = new MergeProgressReceiver(this, 1);

    @Override
    public final void onCreate() {
        super.onCreate();
        new ArrayList<>();
        ffmpeg = JniUtils.printLogJni(this, ffmpeg, "FFMPEG Integration Log");
        // Both branches register on the application context, which is why onDestroy must
        // unregister from the application context too.
        if (Build.VERSION.SDK_INT >= 33) {
            NotificationHelper.registerReceiver(getApplicationContext(), cancelReceiver, new IntentFilter("introMergeCancelBroadcast"));
        } else {

            ContextCompat.registerReceiver(getApplicationContext(), cancelReceiver, new IntentFilter("introMergeCancelBroadcast"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }

    }

    @Override
    public final void onDestroy() {
        if (ffmpeg.executeTask != null && ffmpeg.executeTask.process != null) {
            Process p = ffmpeg.executeTask.process;
            // Check if the process has finished by trying to get the exit value
            try {
                p.exitValue();
            } catch (IllegalThreadStateException e) {
                // The process is still running
            }
        }
        // Sets the killed flag and then cancels the task with interruption, skipping cancel if it
        // is already cancelled.
        if (ffmpeg.executeTask != null) {
            ffmpeg.executeTask.killed = true;
            if (!ffmpeg.executeTask.isCancelled())
                ffmpeg.executeTask.cancel(true);
        }
        // killProcess on its own pid ends the process, so the unregister and super.onDestroy below
        // run only when isFinished is true.
        if (!isFinished)
            killApp();
        try {
            // Unregistering a receiver that is not registered throws, so the failure is caught and
            // logged.
            getApplicationContext().unregisterReceiver(cancelReceiver);
        } catch (Exception e) {
            ErrorLogger.logException(e, e, "Exception");
        }

        super.onDestroy();
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A true "Notification" extra means re-post the stored notification instead of
            // starting a job. If no job has set up the manager in this instance, the service stops
            // and the process is killed. On API 33 and above without permission, nothing happens.
            boolean isNotification = intent.getBooleanExtra("Notification", false);
            if (isNotification) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        if (notificationManager != null) {
                            notificationManager.notify(8510, notification);
                        } else {
                            stopForeground(true);
                            stopSelf();
                            killApp();
                        }
                    }
                } else {
                    if (notificationManager != null) {
                        notificationManager.notify(8510, notification);
                    } else {
                        stopForeground(true);
                        stopSelf();
                        killApp();
                    }
                }
            } else {
                // A missing property skips all setup, including startForeground.
                videoProperty = intent.getParcelableExtra("videoProperty");
                if (videoProperty != null) {
                    videoPath = videoProperty.outputPath;
                    videoDuration = videoProperty.totalDuration;

                    notificationManager = NotificationManagerCompat.from(this);
                    //Creating the notification channel if version of OS is oreo and higher
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Vibration and sound are cleared on the channel so that frequent progress
                        // updates arrive silently.
                        NotificationChannel mChannel = NotificationHelper.createChannel(channelId, getResources().getString(R.string.processing));
                        NotificationHelper.disableVibration(mChannel);
                        NotificationHelper.clearVibrationPattern(mChannel);
                        NotificationHelper.clearSound(mChannel);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    notificationBuilder = new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.baseline_compress_24)
                            .setTicker(getString(R.string.processing)).setAutoCancel(true)
                            .setOngoing(true).setSound(null);

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // On API 31 and above, the system may delay a foreground service
                            // notification; IMMEDIATE shows it at once.
                            notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
                        }
                        notification = notificationBuilder.build();
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(8510, notification);
                    } catch (Exception e) {
                        ErrorLogger.logException(e, e, "Exception");
                    }
                    // It uses the same ID 8510 that publishProgress posts to, so each update
                    // replaces the foreground notification.
                    startForeground(8510, notification);
                    IntroCyberLog cyberLog = new IntroCyberLog(this);
                    JniUtils.printCyberLogJni(this, videoProperty, ffmpeg, cyberLog, "FFMPEG Cyber Log Instantiation");
                }
            }

        }
        // If the process is killed, the service is restarted with the last intent redelivered
        return START_REDELIVER_INTENT;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The ratio seconds/videoDuration is scaled by 1000, truncated, then divided by 1000, leaving
     * its whole part. With a duration of 1: 125 gives "2m 05s", 3725 gives "1h 02m 05s", and 7
     * gives "07s". The minutes are unpadded when they lead and padded after hours; seconds are
     * always two digits.
     */
    public static String formatTime(VideoEncodeService videoEncodeService, float seconds, float videoDuration) {
        long secondCast = (long) (((seconds) / (videoDuration)) * 1000f);
        long second = secondCast / 1000;
        long hour = second / 3600;
        long mins = second / 60 % 60;
        long secs = second % 60;
        String minsString = (mins == 0)
                ? "00"
                : ((mins < 10)
                ? "0" + mins
                : "" + mins);
        String secsString = (secs == 0)
                ? "00"
                : ((secs < 10)
                ? "0" + secs
                : "" + secs);
        return hour > 0 ? hour + "h " + minsString + "m " + secsString + "s"
                : mins > 0 ? mins + "m " + secsString + "s"
                : secsString + "s";
    }

    /**
     * It takes only the Uri's path as a file path and acts only if that file exists. After
     * deleting, it sends a media scanner broadcast for the path so the media index can drop the
     * entry.
     */
    public static void deleteVideoFile(VideoEncodeService videoEncodeService, Uri path) {
        File videoFile = new File(path.getPath());
        if (videoFile.exists()) {
            videoFile.delete();
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile));
            videoEncodeService.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Ends the current process outright, together with every component running in it, without
     * further lifecycle callbacks.
     */
    public static void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());


    }

}
