/*
 * Fetches the list of in-house apps to promote and shows them as a grid carousel inside a
 * container supplied by the caller. The constructor picks the endpoint the same way as the
 * interstitial, under its own preference key, and starts loadMoreApps, which sets state to 2 and
 * sends the request. showMoreAppsAd reads the static moreAppsJson reply. If it is present, the
 * method parses the apps, builds a MoreAppsPanel styled by the optional AdConfig and adds it to
 * the parent. If not, it marks a pending show or re-sends the request, depending on state.
 */
package app.ads;

import com.dorvinia.textro.R;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import app.carousel.CarouselView;
import app.carousel.ImageTextBuilder;
import app.carousel.ItemSize;
import app.items.ItemData;
import app.listeners.AdsDispatcher;
import app.listeners.CrashReporter;
import app.model.AppEntry;
import app.moreapps.MoreAppsOptions;
import app.moreapps.MoreAppsPanel;
import app.logging.ErrorLogger;
import app.widget.MoreAppsLayout;
import gallery.ImageTextRecyclerPresenterListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InHouseMoreAppsAd {

    public final String packageName;
    public final WeakReference<Context> contextRef;
    public final WeakReference<CrashReporter> listenerRef;
    public AdsDispatcher requester = null;
    /**
     * 1 after construction, 2 once a request is sent, 3 when a show was asked for while that
     * request was pending; a value of 5 makes showMoreAppsAd send the request again.
     */
    public int state;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public MoreAppsPanel moreAppsView = null;
    /**
     * Static, so a reply stored here is shared by every instance; showMoreAppsAd treats null as
     * not yet loaded.
     */
    public static String moreAppsJson;
    /**
     * Rebuilt from moreAppsJson on each show call that gets past the activity check.
     */
    public ArrayList<AppEntry> appList = null;

    /**
     * These four fields are set on every showMoreAppsAd call, even when no reply is available yet,
     * so the latest activity, container, close flag and style are kept.
     */
    public WeakReference<Activity> activityRef = null;
    public WeakReference<ViewGroup> containerRef = null;
    public boolean showCloseButton = false;
    public AdConfig adConfig = null;
    public int retryCount = 0;

    public InHouseMoreAppsAd(final Context context, @NonNull final String packageName, @NonNull final CrashReporter listener) {
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        this.packageName = packageName;
        state = 1;

        if (contextRef.get() != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
            prefsEditor = prefs.edit();

            String adsUrl = null;
            // Same selection as the interstitial but under the Server_MoreApps key, so a device
            // may use different hosts for the two ad kinds.
            String serverName = prefs.getString("Server_MoreApps", null);

            if (serverName == null){
                Random random = new Random();
                int randomNum = random.nextInt(2);
                if (randomNum == 0) {
                    prefsEditor.putString("Server_MoreApps", "free");
                    adsUrl = "https://ads-one.example/webservices/InHouseAds/MoreApps.php";
                } else {
                    prefsEditor.putString("Server_MoreApps", "cool");
                    adsUrl = "https://ads-two.example/webservices/InHouseAds/MoreApps.php";
                }
                prefsEditor.apply();
                prefsEditor.commit();
            } else if (serverName.equalsIgnoreCase("free")){
                adsUrl = "https://ads-one.example/webservices/InHouseAds/MoreApps.php";
            } else if (serverName.equalsIgnoreCase("cool")) {
                adsUrl = "https://ads-two.example/webservices/InHouseAds/MoreApps.php";
            } else if (serverName.equalsIgnoreCase("aegis")) {
                adsUrl = "https://ads-three.example/webservices/InHouseAds/MoreApps.php";
            } else {
                adsUrl = "https://ads-two.example/webservices/InHouseAds/MoreApps.php";
            }
            loadMoreApps(adsUrl);
        } else {
            if(listenerRef.get() != null){
                ErrorLogger.reportError("Context is null", listener, "contextWeakReference.get() is null in InHouseMoreAppsAd constructor");
            }
        }
    }

    public final void loadMoreApps(@NonNull final String adsUrl) {
        StringBuilder urlBuilder = ErrorLogger.concat(adsUrl, "?Package_Name=");
        urlBuilder.append(packageName);

        if(requester == null){
            requester = new AdsDispatcher(8);
        }

        // request in progress
        state = 2;

        // With no Context, state still stays at 2 and the error is reported through the listener.
        if (contextRef != null && contextRef.get() != null) {
            requester.request(contextRef.get(), urlBuilder.toString(), new AdsDispatcher(this, 14));
        } else {
            if (listenerRef.get() != null) {
                ErrorLogger.reportError("Context is null", listenerRef.get(), "contextWeakReference.get() is null in loadMoreAppsAd method");
            }
        }
    }

    public final void showMoreAppsAd(@NonNull final Activity activity, @NonNull final ViewGroup parent, boolean closeVisible, AdConfig config) {
        final WeakReference<CrashReporter> listener = listenerRef;

        adConfig = config;
        activityRef = new WeakReference<>(activity);
        containerRef = new WeakReference<>(parent);
        showCloseButton = closeVisible;

        // Without a stored reply nothing is drawn; the else branch below handles that case by
        // state.
        if(moreAppsJson != null){
            // A finishing or destroyed activity makes the call do nothing beyond storing the
            // fields above.
            if (!activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
                appList = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(moreAppsJson);
                    String responseCode = jsonObject.optString("response");
                    if (responseCode.equals("success")) {
                        JSONArray appsList = jsonObject.optJSONArray("data");
                        // A missing data array counts as zero entries, which leaves appList empty
                        // and the panel with no items.
                        for (int i = 0; i < ((appsList != null) ? appsList.length() : 0); i++) {
                            JSONObject appObj = appsList.getJSONObject(i);
                            AppEntry app = new AppEntry();
                            app.id = -1;
                            app.name = null;
                            app.iconUrl = null;
                            app.url = "";
                            // getInt throws for a missing or non-integer Id or SequenceNo. The
                            // catch below logs it, and the entries already added stay. For
                            // example, with three entries where the second lacks Id, only the
                            // first is shown.
                            app.id = appObj.getInt("Id");
                            app.iconUrl = appObj.optString("App_Icon");
                            app.name = appObj.optString("App_Name");
                            app.url = appObj.optString("URL");
                            appObj.getInt("SequenceNo");
                            appObj.optString("Created_Date");
                            appList.add(app);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener.get() != null) {
                        listener.get().logError("JSONException", e);
                    }
                }

                if (contextRef != null && contextRef.get() != null) {
                    // With an AdConfig, its five style fields override the options returned by
                    // newOptions. Without one, only the close flag is set, and every other option
                    // keeps those defaults.
                    if(config != null){
                        MoreAppsOptions mb = MoreAppsPanel.newOptions(contextRef.get(), this);
                        mb.showClose = closeVisible;
                        mb.bgColor = config.bgColor;
                        mb.textColor = config.textColor;
                        mb.titleFont = config.titleFont;
                        mb.iconColor = config.iconColor;
                        mb.textFont = config.textFont;
                        moreAppsView = new MoreAppsPanel(mb);
                    } else {
                        MoreAppsOptions mb = MoreAppsPanel.newOptions(contextRef.get(), this);
                        mb.showClose = closeVisible;
                        moreAppsView = new MoreAppsPanel(mb);
                    }

                    // Fill the panel with the parsed apps and build its carousel
                    MoreAppsPanel panel = moreAppsView;
                    // Each app becomes an item keyed by its Id, with its name as label and its
                    // icon URL as image path.
                    for (AppEntry app : appList) {
                        ItemData item = new ItemData(app.id);
                        item.label = app.name;
                        item.imagePath = app.iconUrl;
                        panel.items.add(item);
                    }
                    panel.itemClickHandler = new ImageTextRecyclerPresenterListener(panel, 4);
                    Animation animation = AnimationUtils.loadAnimation((Context) panel.contextRef.get(), R.anim.rotate_loop);
                    Context panelContext = (Context) panel.contextRef.get();
                    ImageTextBuilder builder = new ImageTextBuilder(panelContext, panel.itemClickHandler);
                    ItemSize itemSize = new ItemSize(1.0F, 1.0F);
                    Integer maxLines = 2;
                    // Grid (layoutMode 2) of three square apps per row; an icon that fails to load
                    // shows the gift image.
                    builder.layoutMode = 2;
                    builder.imageStyle = panel.style;
                    builder.aspectRatio = itemSize;
                    builder.gridSpan = 3;
                    builder.footerText = "ad_loading";
                    // The chained assignment sets both marginPx and paddingLeft to 30.
                    builder.marginPx = builder.paddingLeft = 30;
                    builder.emptyMessage = "ad_gift";
                    // Titles and subtitles are each limited to two lines.
                    builder.titleMaxLines = maxLines;
                    builder.subtitleMaxLines = maxLines;
                    builder.itemAnimation = animation;
                    builder.scaleMode = 1;
                    builder.snapEnabled = false;
                    int textColor = panel.textColor;
                    // The text colour pair (unchecked, checked) and the tile background pair.
                    builder.uncheckedTextColor = textColor;
                    builder.checkedTextColor = textColor;
                    // Checked and unchecked tiles get the same text colour, background and stroke
                    // colour, so selecting a tile does not change its look.
                    builder.uncheckedBackgroundColor = panel.backgroundColor;
                    builder.checkedBackgroundColor = panel.backgroundColor;
                    builder.checkedStrokeColor = panel.backgroundColor;
                    builder.paddingTop = panel.cornerRadius;
                    builder.subtitleTextSize = 17;
                    builder.indicatorStyle = 3;
                    builder.loop = false;
                    (panel.carouselController = builder.build()).setItems(panel.items);
                    // The carousel's view goes into the panel's inner container only when the
                    // layout has one. The panel root is then made visible and added to the
                    // caller's parent either way.
                    CarouselView carouselView = panel.carouselController.recyclerView;
                    MoreAppsLayout rootView = panel.rootView;
                    ViewGroup container = rootView.container;
                    if (container != null) {
                        container.addView(carouselView);
                    }
                    rootView.setVisibility(View.VISIBLE);
                    parent.addView(moreAppsView.rootView);
                } else {
                    if (listener.get() != null) {
                        ErrorLogger.reportError("Context is null", listener.get(), "contextWeakReference.get() is null in showMoreAppAd method");
                    }
                }
            }
        } else {
            // A show call during a pending request only moves state from 2 to 3; no panel is drawn
            // now.
            if (state == 2) {
                state = 3;
            } else if (state == 5) {
                // In state 5 the request is sent again. Here a stored free picks the first host,
                // and every other stored value, aegis included, picks the second.
                if (contextRef.get() != null) {
                    String adsUrl = null;
                    String serverName = prefs.getString("Server_MoreApps", null);
                    if (serverName.equalsIgnoreCase("free")){
                        adsUrl = "https://ads-one.example/webservices/InHouseAds/MoreApps.php";
                    } else {
                        adsUrl = "https://ads-two.example/webservices/InHouseAds/MoreApps.php";
                    }
                    loadMoreApps(adsUrl);
                }
            }
        }
    }

}
