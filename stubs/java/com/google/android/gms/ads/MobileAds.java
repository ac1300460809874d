package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the Google Mobile Ads SDK entry point. There is no ad server: initialization
 * reports no adapters, and every ad load reports no fill unless a test turns on test fill.
 */
public final class MobileAds {

    private static volatile boolean testFill = false;

    private MobileAds() {
    }

    /** Reports an InitializationStatus without adapters to the listener on the main looper. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        final InitializationStatus status = new InitializationStatus() {
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    /**
     * Test hook (not part of the real SDK): with true, later ad loads succeed with a test ad;
     * with false (the default), they report a no-fill LoadAdError with code 3.
     */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Whether loads currently succeed; read by the ad stand-ins. */
    public static boolean isTestFill() {
        return testFill;
    }
}
