/*
 * Static one-line wrappers around platform calls for notification channels, Color components,
 * Configuration color mode, foreground service start and receiver registration. Every wrapped call
 * needs API level 26 or later, so callers must check Build.VERSION.SDK_INT first, as
 * handleMultiPermissionResult does before startForegroundServiceCompat.
 */
package app.listeners;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;

import com.dorvinia.textro.MainActivity;

public abstract class NotificationHelper {
    public static void setChannelId(Notification.Builder builder, String str) {
        builder.setChannelId(str);
    }

    public static void setColorMode(Configuration configuration, int i) {
        configuration.colorMode = i;
    }

    public static void startForegroundServiceCompat(MainActivity mainActivity, Intent intent) {
        mainActivity.startForegroundService(intent);
    }

    public static void registerReceiver(Context context, MergeProgressReceiver mergeProgressReceiver, IntentFilter intentFilter) {
        context.registerReceiver(mergeProgressReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static float getAlpha(Color color) {
        // Color stores alpha as its last component, after the color-space components, so index
        // count minus one is alpha in any color model.
        return color.getComponent(color.getComponentCount() - 1);
    }

    public static float getRed(Color color) {
        // Component 0 is red only when the color's space is RGB.
        return color.getComponent(0);
    }

    public static NotificationChannel createChannel(String str, String str2) {
        // Sound and vibration can be turned off with clearSound, disableVibration and
        // clearVibrationPattern; this has to happen before the channel is registered, because a
        // channel's settings are fixed once it is created.
        return new NotificationChannel(str, str2, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void clearSound(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static void clearVibrationPattern(NotificationChannel channel) {
        channel.setVibrationPattern(null);
    }

    /**
     * Same registration as registerReceiver, not exported.
     */
    public static void registerReceiverCompat(Context context, MergeProgressReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }
}
