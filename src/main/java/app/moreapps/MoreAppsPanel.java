package app.moreapps;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvinia.textro.R;

import app.ads.InHouseMoreAppsAd;
import app.carousel.ImageTextRecycler;
import app.items.ItemData;
import app.widget.MoreAppsLayout;
import gallery.ImageTextRecyclerPresenterListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The more-apps panel InHouseMoreAppsAd shows: one carousel item per app. A tap on an item reaches
 * ImageTextRecycler.selectItem through itemClickHandler (kind 4), which opens that app's link from
 * the ad's appList. The context and the ad are held weakly.
 */
public final class MoreAppsPanel {
    public final WeakReference<Context> contextRef;
    public final WeakReference<InHouseMoreAppsAd> adRef;
    public final ArrayList<ItemData> items = new ArrayList<>();
    public ImageTextRecyclerPresenterListener itemClickHandler;
    public ImageTextRecycler carouselController;
    public final MoreAppsLayout rootView;
    /** Item animation style for the carousel; 0 is none. */
    public int style = 0;
    public int textColor;
    public int backgroundColor;
    /** Corner radius of the app tiles, in dp. */
    public int cornerRadius = 0;

    public static MoreAppsOptions newOptions(Context context, InHouseMoreAppsAd ad) {
        return new MoreAppsOptions(context, ad);
    }

    /**
     * Builds the root view, hidden until the carousel is added. With showClose, a close button
     * hides the panel again.
     */
    public MoreAppsPanel(MoreAppsOptions options) {
        contextRef = new WeakReference<>(options.context);
        adRef = new WeakReference<>(options.ad);
        textColor = options.textColor;
        backgroundColor = options.iconColor;
        rootView = new MoreAppsLayout(options.context);
        rootView.setBackgroundColor(options.bgColor);
        rootView.setVisibility(View.GONE);
        if (options.showClose) {
            ImageView close = new ImageView(options.context);
            close.setImageResource(R.drawable.ic_close);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (32 * options.context.getResources().getDisplayMetrics().density),
                    (int) (32 * options.context.getResources().getDisplayMetrics().density));
            params.gravity = Gravity.END;
            rootView.addView(close, 0, params);
            close.setOnClickListener(v -> rootView.setVisibility(View.GONE));
        }
    }
}
