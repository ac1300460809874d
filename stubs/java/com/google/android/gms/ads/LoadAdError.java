package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK load error. Loads here fail with code 3 (no fill). */
public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
