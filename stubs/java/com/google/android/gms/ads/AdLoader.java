/*
 * Unlike the real loader, nothing is fetched: loadAd never reads the AdRequest, and the outcome
 * depends only on the test-fill switch as it stood when loadAd was called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Stand-in for the Mobile Ads SDK native ad loader. loadAd reports no fill to the AdListener on
 * the main looper, or hands a text-only test NativeAd to the native listener when MobileAds test
 * fill is on.
 */
public final class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        nativeAdLoadedListener = builder.nativeAdLoadedListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.isTestFill();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                if (nativeAdLoadedListener != null) {
                    nativeAdLoadedListener.onNativeAdLoaded(new TestNativeAd());
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(
                        new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public static final class Builder {

        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        /**
         * The context and the ad unit id are ignored here, while the real builder keeps the ad
         * unit id to choose which ads to request.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** The options only tune rendering, which the stand-in does not do. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The ad handed out under test fill: text assets only, no icon, rating or video. */
    private static final class TestNativeAd extends NativeAd {

        private final MediaContent mediaContent = new MediaContent() {
            private final VideoController videoController = new VideoController();

            @Override
            public VideoController getVideoController() {
                return videoController;
            }
        };

        @Override
        public String getHeadline() {
            return "Test Ad";
        }

        @Override
        public String getBody() {
            return "This is a test native ad.";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public NativeAd.Image getIcon() {
            return null;
        }

        @Override
        public String getPrice() {
            return null;
        }

        @Override
        public String getStore() {
            return null;
        }

        @Override
        public Double getStarRating() {
            return null;
        }

        @Override
        public String getAdvertiser() {
            return "Test Advertiser";
        }

        @Override
        public MediaContent getMediaContent() {
            return mediaContent;
        }

        @Override
        public void destroy() {
        }
    }
}
