package app.interstitial;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvinia.textro.R;

import java.lang.ref.WeakReference;

import app.config.ViewConfig;

/**
 * Builds the interstitial overlay from its config and sends its buttons to the config's listener.
 * url is the page the shown in-house ad opens when its image is tapped.
 */
public final class InterstitialLayout {
    public final WeakReference<Context> contextRef;
    public final InterstitialViews views;
    public String url;

    public InterstitialLayout(ViewConfig config) {
        contextRef = new WeakReference<>(config.context);
        views = new InterstitialViews(config.context);
        InterstitialViewListener listener = config.listener;
        views.findViewById(R.id.interstitial_dismiss).setOnClickListener(v -> listener.onDismissClicked());
        views.findViewById(R.id.interstitial_go_pro).setOnClickListener(v -> listener.onGoProClicked());
        views.fallbackView.setOnClickListener(v -> listener.onDismissClicked());
        views.imageView.setOnClickListener(v -> {
            if (url != null && !url.isEmpty()) {
                try {
                    config.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (RuntimeException e) {
                    listener.onDismissClicked();
                }
            }
        });
    }
}
