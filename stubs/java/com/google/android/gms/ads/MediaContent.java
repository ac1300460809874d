package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK media content of a native ad. */
public interface MediaContent {

    VideoController getVideoController();
}
