package com.google.android.gms.ads.nativead;

/** Stand-in for the Mobile Ads SDK native ad options; only the defaults are used. */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        public Builder() {
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
