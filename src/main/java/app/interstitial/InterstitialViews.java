package app.interstitial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvinia.textro.R;

import java.lang.ref.WeakReference;

/**
 * The full-screen overlay that covers an activity while an interstitial loads and shows: a
 * loading view, the in-house ad content with its image, the close and go-pro controls, and a
 * fallback shown after an ad instead of closing.
 */
public final class InterstitialViews extends FrameLayout {
    public final WeakReference<Context> contextRef;
    public final View loadingView, contentView, closeView, fallbackView;
    public final ImageView imageView;

    public InterstitialViews(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
        LayoutInflater.from(context).inflate(R.layout.interstitial_overlay, this, true);
        loadingView = findViewById(R.id.interstitial_loading);
        contentView = findViewById(R.id.interstitial_content);
        closeView = findViewById(R.id.interstitial_close);
        fallbackView = findViewById(R.id.interstitial_fallback);
        imageView = findViewById(R.id.interstitial_image);
    }
}
