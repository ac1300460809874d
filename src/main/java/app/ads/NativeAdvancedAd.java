/*
 * Loads one Google Mobile Ads native ad and renders it into the medium template inside a container
 * view. The constructor builds an AdLoader whose NativeAdLoadListener stores the ad, calls
 * showNativeAd if state is 3 and then sets state to 4; the constructor then starts loadNativeAd at
 * once. showNativeAd inflates the template, binds each asset view, fills or hides it from the ad,
 * and replaces the container's contents with the result. On a detach event the ad is destroyed and
 * the weak references are cleared.
 */
package app.ads;

import com.dorvinia.textro.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.listeners.CrashReporter;
import app.logging.ErrorLogger;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class NativeAdvancedAd implements View.OnAttachStateChangeListener {

    public AdLoader adLoader;
    public NativeAd nativeAd = null;
    public int retryCount = 0;
    /**
     * 1 after construction, 2 while a request is out, 3 when a show was asked for before the ad
     * arrived, 4 once an ad has loaded.
     */
    public int state;

    /**
     * Container that receives the ad view; if it is null or collected, showNativeAd builds the
     * view but attaches it nowhere.
     */
    public WeakReference<ViewGroup> containerRef = null;
    /**
     * When true, the container is set to 300 dp high on each show.
     */
    public boolean fixHeight = false;

    public final WeakReference<Context> contextRef;
    public final WeakReference<CrashReporter> listenerRef;

    public NativeAdvancedAd(final Context context, final String testId, CrashReporter listener) {
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);

        state = 1;
        if (contextRef.get() != null) {
            // testId is passed to the builder as the ad unit id.
            AdLoader.Builder builder = new AdLoader.Builder(contextRef.get(), testId);
            adLoader = builder.forNativeAd(new NativeAdLoadListener(this))
                    .withAdListener(new BannerAdListener(this, 1))
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();
        } else {
            if(listenerRef.get() != null){
                ErrorLogger.reportError("Context is null", listener, "contextWeakReference.get() is null in NativeAdvancedAd constructor");
            }
        }

        // Runs even without a Context; adLoader is then null, so loadNativeAd only reports the
        // error and state stays at 1.
        this.loadNativeAd();
    }

    public final void loadNativeAd() {
        if(adLoader != null){
            // State is set before the request is sent; the load listener later moves it to 4.
            state = 2;
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            if (listenerRef.get() != null) {
                ErrorLogger.reportError("adLoader is null", listenerRef.get(), "adLoader is null in loadNativeAdvancedAd method");
            }
        }
    }

    public final void showNativeAd() {
        final WeakReference<Context> contextRef = this.contextRef;
        final WeakReference<CrashReporter> listenerRef = this.listenerRef;

        if (contextRef != null && contextRef.get() != null) {
            LayoutInflater inflater = LayoutInflater.from(contextRef.get());
            // Inflated with a null parent, so the view is attached to the container only after
            // binding.
            NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.gnt_medium_template_view, null);

            NativeAd nativeAd = this.nativeAd;

            // If nativeAd is still null, or the template lacks one of the ids, the first failing
            // call throws inside this try. The exception is logged, binding stops there, and the
            // partly filled template is still placed in the container.
            try {
                adView.setMediaView((MediaView) adView.findViewById(R.id.medium_media));
                adView.setHeadlineView(adView.findViewById(R.id.medium_primary));
                adView.setBodyView(adView.findViewById(R.id.medium_body));
                adView.setCallToActionView(adView.findViewById(R.id.medium_cta));
                adView.setIconView(adView.findViewById(R.id.medium_icon));
                adView.setPriceView(adView.findViewById(R.id.medium_price));
                adView.setStarRatingView(adView.findViewById(R.id.medium_stars));
                adView.setStoreView(adView.findViewById(R.id.medium_store));
                adView.setAdvertiserView(adView.findViewById(R.id.medium_advertiser));

                // Set the headline text.
                Objects.requireNonNull(adView.getHeadlineView());
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

                // Set the media view.
                MediaView mediaView = adView.getMediaView();
                Objects.requireNonNull(mediaView);
                MediaContent mediaContent = nativeAd.getMediaContent();
                Objects.requireNonNull(mediaContent);
                mediaView.setMediaContent(mediaContent);

                // Set body view.
                if (nativeAd.getBody() == null) {
                    Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
                } else {
                    Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                }

                if (nativeAd.getCallToAction() == null) {
                    Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
                } else {
                    Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }

                if (nativeAd.getIcon() == null) {
                    Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
                } else {
                    ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getPrice() == null) {
                    Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
                } else {
                    Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }

                if (nativeAd.getStore() == null) {
                    Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
                } else {
                    Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }

                // getStarRating returns a Double, and floatValue converts it for the RatingBar.
                if (nativeAd.getStarRating() == null) {
                    Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                            .setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getAdvertiser() == null) {
                    Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // This method tells the Google Mobile Ads SDK that you have finished populating your
                // native ad view with this native ad.
                adView.setNativeAd(nativeAd);

                // Get the video controller for the ad.
                VideoController vc = nativeAd.getMediaContent().getVideoController();

                // Only ads with video get lifecycle callbacks, and VideoLifecycleListener adds no
                // behaviour of its own.
                if (vc.hasVideoContent()) {
                    // Pass a VideoLifecycleCallbacks object to the VideoController.
                    vc.setVideoLifecycleCallbacks(new VideoLifecycleListener());
                }
            } catch (Exception e) {
                if(listenerRef.get() != null) {
                    listenerRef.get().logError("Exception", e);
                }
            }

            // addView throws IllegalStateException for a child that already has a parent, so
            // adView is detached first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            if (this.containerRef != null && this.containerRef.get() != null) {
                //fix NativeAdview height
                if (this.fixHeight) {
                    // The 300 is in dp. With a display density of 2.0 the height becomes 600 px,
                    // and the density is read from system resources, not from the Context.
                    ViewGroup.LayoutParams params = this.containerRef.get().getLayoutParams();
                    contextRef.get().getResources();
                    params.height = (int) (300 * Resources.getSystem().getDisplayMetrics().density);
                    // requestLayout makes the new height take effect.
                    this.containerRef.get().requestLayout();
                }
                // Removing the old children first keeps only the latest ad in the container.
                this.containerRef.get().removeAllViews();
                this.containerRef.get().addView(adView);
            }
        } else {
            if(listenerRef.get() != null){
                ErrorLogger.reportError("Context is null", listenerRef.get(), "contextWeakReference.get() is null in showNativeAdvancedAd method");
            }
        }
    }

    // This method is called when the top-level view is attached to the window.
    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    // This method is called when the top-level view is removed from the window.
    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Call destroy() on the NativeAd.
        if (this.nativeAd != null) {
            // destroy releases the SDK's resources for this ad, and the field is nulled so a later
            // show has no ad to bind.
            this.nativeAd.destroy();
            this.nativeAd = null;
        }
        if (this.contextRef != null && this.contextRef.get() != null) {
            // After this, a later showNativeAd takes the null-Context branch and only reports the
            // error.
            this.contextRef.clear();
        }
        if (this.containerRef != null && this.containerRef.get() != null) {
            this.containerRef.clear();
            this.containerRef = null;
        }
    }

}
