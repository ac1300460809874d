/*
 * Builds and runs a premium subscription screen. The constructor checks a PremiumConfig, inflates
 * the screen into a PremiumView, wires its buttons, styles it from the config and registers itself
 * on the BillingManager. While the host activity is still reachable, it also builds three dialogs:
 * message, subscribe and retry. refreshPrices later reads the stored SKU details for the monthly
 * and yearly plans and fills in price, trial, intro-price and discount texts, then shows the retry
 * dialog or a message according to the billing status. The activity and the billing manager are
 * held only weakly, so most methods test those references before use.
 */
package R;

import billing.BillingCallback;
import billing.BillingManager;
import billing.BillingDatabaseProvider;
import billing.BillingPurchaseListener;
import billing.BillingStateListener;

import premium.ui.BackClickListener;
import premium.ui.DismissClickListener;
import premium.ui.ManageSubscriptionClickListener;
import premium.ui.PremiumRelativeLayout;
import premium.ui.PremiumView;
import premium.ui.PurchaseClickListener;
import premium.ui.RestoreClickListener;
import premium.ui.RetryClickListener;

import app.config.TaskDispatcher;
import app.dialog.DialogBuilder;
import app.dialog.DialogHolder;
import app.dialog.DialogViewApi;

import media.SkuDetailsEntity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dorvinia.textro.PremiumActivity;
import com.dorvinia.textro.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Apart from the final references, popupStyle and handler, every field is public and mutable. The
 * view, dialogs and colors are set once by the constructor and then read by refreshPrices,
 * showMessage and sendSupportEmail.
 */
public final class PremiumPresenter implements PresenterBase, BillingCallback, BillingStateListener, BillingPurchaseListener {
    /**
     * The monthly SKU id comes from the config's title and the yearly one from its subtitle. A
     * null id hides that plan's layout in refreshPrices, and two null ids also hide the five advt
     * text views.
     */
    public String monthlySku = null;
    public String yearlySku = null;
    /**
     * Holds the icon bitmap, sizes and margins in pixels, the style layout and an optional
     * typeface, all derived from the config in the constructor; nothing else in this class reads
     * it back.
     */
    public final BannerConfig popupStyle;
    /**
     * Weak, so get() can return null once the host activity is gone. Resources, assets, strings,
     * dialogs and the mail intent all come from this reference.
     */
    public final WeakReference<PremiumActivity> contextRef;
    /**
     * The constructor stores this presenter in the manager's callbackRef and listenerRef.
     * refreshPrices reads billingStatus from it, and sendSupportEmail reads debugLog.
     */
    public final WeakReference<BillingManager> billingSourceRef;
    /**
     * Used only by closeActivity, which calls onBackPressed on the activity it points to.
     */
    public final WeakReference<PremiumActivity> listenerRef;
    public final PurchaseHandler handler;
    /**
     * The three values wrap this presenter with the tags 0, 1 and 2. They go to the subscribe,
     * retry and message dialog builders in that order. The third is created only when the message
     * dialog is built, so it stays null if the activity was gone during construction.
     */
    public TaggedValue firstListener, secondListener, thirdListener;
    /**
     * purchaseButtonTextColor (from dividerColor) colors the yearly buy button, and textColor
     * (from cornerRadius) colors the monthly one; a subscribed plan uses the grey_disabled color
     * instead. textColor starts at -1, which as an ARGB int is opaque white.
     */
    public int purchaseButtonTextColor, textColor;
    public DialogHolder subscribeDialog = null;
    public DialogHolder retryDialog = null;
    public DialogHolder messageDialog = null;
    /**
     * In elapsedRealtime milliseconds. Starting at 0 lets the first click through once the device
     * has been up for more than 1.5 seconds.
     */
    public long lastClickTime = 0;
    public PremiumView view = null;
    /**
     * Recipient of the support mail, taken from the config's badgeText.
     */
    public String developerEmail = null;

    /**
     * Any of four config values being null makes the constructor throw a RuntimeException, checked
     * in this order: hostActivity, presenterActivity, billing, badgeText. The badgeText message
     * names the developer email because that value becomes the mailto recipient.
     */
    public PremiumPresenter(PremiumConfig premiumConfig) {
        this.textColor = -1;
        this.developerEmail = null;
        if (premiumConfig.hostActivity == null) {
            throw new RuntimeException("Context cannot be null");
        } else if (premiumConfig.presenterActivity == null) {
            throw new RuntimeException("PremiumPresenterListener cannot be null");
        } else if (premiumConfig.billing == null) {
            throw new RuntimeException("BillingDataSource cannot be null");
        } else if (premiumConfig.badgeText == null) {
            throw new RuntimeException("DeveloperEmailId cannot be null");
        } else {
            this.firstListener = new TaggedValue(this, 0);
            this.secondListener = new TaggedValue(this, 1);
            this.monthlySku = premiumConfig.title;
            this.yearlySku = premiumConfig.subtitle;


            PremiumView premiumView;
            // These weak references must exist before the view is built, since every step below
            // reads the activity through contextRef.get().
            contextRef = new WeakReference<>(premiumConfig.hostActivity);
            listenerRef = new WeakReference<>(premiumConfig.presenterActivity);

            // The view gets weak references back to the activity and to this presenter, so the
            // click listeners built from it can reach both without keeping them alive.
            premiumView = new PremiumView(this.contextRef.get());

            premiumView.activityRef = null;
            premiumView.presenterRef = null;

            premiumView.activityRef = new WeakReference<>(this.contextRef.get());
            premiumView.presenterRef = new WeakReference<>(this);

            // The two-argument inflate attaches the layout to premiumView because the root is
            // non-null, so findViewById on premiumView finds the buttons below.
            LayoutInflater inflate = (LayoutInflater) premiumView.activityRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflate.inflate(R.layout.premium_screen_layout, premiumView);

            // Each of the six listeners is built with the view rather than the presenter and
            // reaches the presenter through the view's presenterRef. The contact-developer button
            // gets the RetryClickListener, as the names stand.
            premiumView.findViewById(R.id.btnPurchase).setOnClickListener(
                    new PurchaseClickListener(premiumView)
            );
            premiumView.findViewById(R.id.btnRestore).setOnClickListener(
                    new RestoreClickListener(premiumView)
            );
            premiumView.findViewById(R.id.btnManageSubscription).setOnClickListener(
                    new ManageSubscriptionClickListener(premiumView)
            );
            premiumView.findViewById(R.id.imgClose).setOnClickListener(
                    new DismissClickListener(premiumView)
            );
            premiumView.findViewById(R.id.img_back).setOnClickListener(
                    new BackClickListener(premiumView)
            );
            premiumView.findViewById(R.id.btnContactDeveloper).setOnClickListener(
                    new RetryClickListener(premiumView)
            );

            // Stored early so the field is set even though later steps may throw while the screen
            // is styled.
            view = premiumView;

            developerEmail = premiumConfig.badgeText;
            int resId;
            // resId stays 0 when indicatorStyle is null; getIdentifier also returns 0 when no
            // drawable of that name exists in this package.
            if (premiumConfig.indicatorStyle != null) {
                resId = contextRef.get().getResources().getIdentifier(premiumConfig.indicatorStyle, "drawable", contextRef.get().getPackageName());
            } else {
                resId = 0;
            }

            String layoutName = premiumConfig.layoutName;
            int iconSize = premiumConfig.iconSize;
            int iconColor = premiumConfig.iconColor;


            // These config values go into BannerConfig under different names. priceTextSize
            // becomes width, indicatorColor becomes height, columnCount becomes gravity,
            // columnSpacing becomes marginEnd and subButtonText is a font asset path.
            int width = premiumConfig.priceTextSize;
            Bitmap iconImg = BitmapFactory.decodeResource(contextRef.get().getResources(), resId);
            int topMargin = premiumConfig.columnSpacing;
            int columnNumber = premiumConfig.columnCount;
            int numImages = premiumConfig.indicatorColor;
            String font = premiumConfig.subButtonText;

            BannerConfig config = new BannerConfig();
            config.typeface = null;
            // Throws if the weakly held activity has been collected while the banner config is
            // built.
            if (contextRef.get() == null) {
                throw new RuntimeException("Context Cannot Be Null");
            }
            config.activityRef = new WeakReference<>(contextRef.get());
            config.width = width;
            config.height = numImages;
            config.gravity = columnNumber;
            // Both margins hold raw values here. Below, marginStart is replaced by 15 dp in
            // pixels, while marginEnd is converted only when columnSpacing is nonzero, so a zero
            // spacing stays 0.
            config.marginStart = 15;
            config.marginEnd = topMargin;

            config.icon = iconImg;

            // The ratings_textview_2 layout is inflated and attached to a fresh
            // PremiumRelativeLayout, which becomes the banner's styleSource.
            PremiumRelativeLayout styleLayout = new PremiumRelativeLayout(contextRef.get());
            Reference<Context> inflaterRef = new WeakReference<>(contextRef.get());
            inflaterRef.get();


            LayoutInflater inflater = (LayoutInflater) inflaterRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.ratings_textview_2, styleLayout, true);
            config.styleSource = styleLayout;

            int toolbarIconLeftMargin = BannerConfig.dpToPx(config.activityRef.get(), 15);
            config.marginStart = toolbarIconLeftMargin;
            int toolbarIconRightMargin = topMargin;
            if (topMargin != 0) {
                toolbarIconRightMargin = BannerConfig.dpToPx(config.activityRef.get(), toolbarIconRightMargin);
                config.marginEnd = toolbarIconRightMargin;
            }
            int toolbarIconSize = 15;
            // Icon width and height are both 15 dp converted to pixels through
            // BannerConfig.dpToPx.
            config.iconWidth = BannerConfig.dpToPx(config.activityRef.get(), toolbarIconSize);
            toolbarIconSize = BannerConfig.dpToPx(config.activityRef.get(), toolbarIconSize);
            config.iconHeight = toolbarIconSize;
            // A typeface is loaded only for a non-empty asset path; otherwise the typeface stays
            // null as set above.
            if (font != null && !font.equals("")) {
                config.typeface = Typeface.createFromAsset(config.activityRef.get().getAssets(), font);
            }

            popupStyle = config;
            // The manager is held weakly here, but the registrations below give it weak references
            // back to this presenter. A later presenter doing the same replaces this one as the
            // manager's callback and listener.
            billingSourceRef = new WeakReference<>(premiumConfig.billing);
            BillingManager billingSourceRefTmp = billingSourceRef.get();
            billingSourceRefTmp.callbackRef = new WeakReference<>(this);
            billingSourceRefTmp = billingSourceRef.get();
            billingSourceRefTmp.listenerRef = new WeakReference<>(this);
            // Only statuses 1 to 5 are named. Any other value reaches `throw null`, which throws a
            // NullPointerException from the constructor, so the manager must hold one of these
            // five before the presenter is created.
            int status = billingSourceRef.get().billingStatus;
            String statusStr;
            switch (status) {
                case 1:
                    statusStr = "INITIALIZE";
                    break;
                case 2:
                    statusStr = "CONNECTED";
                    break;
                case 3:
                    statusStr = "IN_PROGRESS";
                    break;
                case 4:
                    statusStr = "FAILED";
                    break;
                case 5:
                    statusStr = "COMPLETED";
                    break;
                default:
                    throw null;
            }

            Log.d("IAP Demo", "STATUS: " + statusStr);


            // All styling and all three dialogs depend on the activity still being reachable.
            // Without it the view stays unstyled and the dialog fields stay null, which
            // showMessage and the retry branch of refreshPrices test for.
            if (this.contextRef.get() != null) {

                // The features header is shown only for a non-empty layoutName, using iconColor as
                // its color and iconSize as its text size; otherwise it is removed from layout
                // with GONE.
                if (layoutName != null && !layoutName.isEmpty()) {
                    premiumView.setFeaturesHeaderText(layoutName);
                    premiumView.setFeaturesHeaderTextColor(iconColor);
                    premiumView.setFeaturesHeaderTextSize(iconSize);
                    premiumView.setFeaturesHeaderTextVisibility(View.VISIBLE);
                } else {
                    premiumView.setFeaturesHeaderTextVisibility(View.GONE);
                }

                // accentColor fills and strokes the restore, recommended and yearly-trial
                // backgrounds. indicatorSelectedColor fills the two plan layouts and the purchase
                // template, which keep an accent stroke. Each stroke is 1.5 dp, so at density 3.0
                // dpToPx gives (int)(4.5 + 0.5) = 5 px.
                int darkButtonBgColor = premiumConfig.accentColor;
                int lightButtonStrokeColor = premiumConfig.indicatorSelectedColor;

                GradientDrawable restorePurchaseBtnDrawable = premiumView.getRestorePurchaseBgDrawable();
                restorePurchaseBtnDrawable.setColor(darkButtonBgColor);
                int strokeWidth = PremiumPresenter.dpToPx(this.contextRef.get(), 1.5f);
                restorePurchaseBtnDrawable.setStroke(strokeWidth, darkButtonBgColor);

                GradientDrawable recommendedDrawable = premiumView.getRecommendedBgDrawable();
                recommendedDrawable.setColor(darkButtonBgColor);
                strokeWidth = PremiumPresenter.dpToPx(this.contextRef.get(), 1.5f);
                recommendedDrawable.setStroke(strokeWidth, darkButtonBgColor);

                GradientDrawable trialTextYearlyDrawable = premiumView.getTrialTextYearlyBgDrawable();
                trialTextYearlyDrawable.setColor(darkButtonBgColor);
                strokeWidth = PremiumPresenter.dpToPx(this.contextRef.get(), 1.5f);
                trialTextYearlyDrawable.setStroke(strokeWidth, darkButtonBgColor);

                GradientDrawable annualPlanLayoutDrawable = premiumView.getAnnualPlanLayoutBgDrawable();
                annualPlanLayoutDrawable.setColor(lightButtonStrokeColor);
                strokeWidth = PremiumPresenter.dpToPx(this.contextRef.get(), 1.5f);
                annualPlanLayoutDrawable.setStroke(strokeWidth, darkButtonBgColor);

                GradientDrawable monthlyPlanLayoutDrawable = premiumView.getMonthlyPlanLayoutBgDrawable();
                monthlyPlanLayoutDrawable.setColor(lightButtonStrokeColor);
                strokeWidth = PremiumPresenter.dpToPx(this.contextRef.get(), 1.5f);
                monthlyPlanLayoutDrawable.setStroke(strokeWidth, darkButtonBgColor);

                GradientDrawable purchaseTemplateLayoutDrawable = premiumView.getPurchaseTemplateLayoutBgDrawable();
                purchaseTemplateLayoutDrawable.setColor(lightButtonStrokeColor);
                strokeWidth = PremiumPresenter.dpToPx(this.contextRef.get(), 1.5f);
                purchaseTemplateLayoutDrawable.setStroke(strokeWidth, darkButtonBgColor);

                // The no-thanks button appears only when showCloseButton is set. Its text color
                // comes from ribbonBackground, its fill from ribbonTextColor and its stroke from
                // ribbonColor.
                if (premiumConfig.showCloseButton) {
                    premiumView.setNoThanksButtonVisibility(View.VISIBLE);
                    premiumView.setNoThanksButtonTextColor(premiumConfig.ribbonBackground);
                    GradientDrawable dismissBtnDrawable = premiumView.getDismissLayoutBgDrawable();
                    dismissBtnDrawable.setColor(premiumConfig.ribbonTextColor);
                    strokeWidth = PremiumPresenter.dpToPx(this.contextRef.get(), 1.5f);
                    dismissBtnDrawable.setStroke(strokeWidth, premiumConfig.ribbonColor);
                } else {
                    premiumView.setNoThanksButtonVisibility(View.GONE);
                }

                // buttonWidth and buttonHeight are taken as dp; at density 2.0 a 24 dp value
                // becomes (int)(48 + 0.5) = 48 px.
                int closeIconWidth = premiumConfig.buttonWidth;
                int closeIconHeight = premiumConfig.buttonHeight;
                closeIconWidth = PremiumPresenter.dpToPx(this.contextRef.get(), closeIconWidth);
                closeIconHeight = PremiumPresenter.dpToPx(this.contextRef.get(), closeIconHeight);

                // The layout params object is changed in place; the requestLayout call further
                // down makes the new size and margins take effect.
                ViewGroup.LayoutParams layoutParams = ((ImageView) premiumView.findViewById(R.id.imgClose)).getLayoutParams();
                layoutParams.height = closeIconHeight;
                ((ImageView) premiumView.findViewById(R.id.imgClose)).getLayoutParams().width = closeIconWidth;

                // The close icon is looked up by drawable name in this package; getIdentifier
                // gives 0 when no drawable of that name exists.
                String closeIcon = premiumConfig.closeIcon;
                if (closeIcon != null) {
                    premiumView.setCloseButtonDrawable(contextRef.get().getResources().getIdentifier(closeIcon, "drawable", contextRef.get().getPackageName()));
                }

                // The header takes its background from textColor, its text color from maxLines and
                // its size from titleSize, as the config names stand.
                premiumView.setHeaderBackgroundColor(premiumConfig.textColor);
                premiumView.setHeaderTextColor(premiumConfig.maxLines);
                premiumView.setHeaderTextSize(premiumConfig.titleSize);
                // buttonText is the header font's asset path, while subButtonText serves as the
                // common font, the subscription-terms font and the dialogs' text font. Each font
                // is loaded only for a non-empty path.
                String customFont = premiumConfig.buttonText;
                if (customFont != null && !customFont.isEmpty()) {
                    Typeface typeface = Typeface.createFromAsset(this.contextRef.get().getAssets(), premiumConfig.buttonText);
                    premiumView.setHeaderTextFont(typeface);
                }

                String font1 = premiumConfig.subButtonText;
                if (font1 != null && !font1.isEmpty()) {
                    Typeface typeface = Typeface.createFromAsset(this.contextRef.get().getAssets(), premiumConfig.subButtonText);
                    premiumView.setCommonFont(typeface);
                }
                premiumView.setRestoreTextColor(premiumConfig.buttonTextColor);

                // -1 means no background resource is set, so the plain color is used
                int mainBackgroundResId = premiumConfig.imageWidth;
                if (mainBackgroundResId != -1) {
                    premiumView.setMainBackgroundResId(mainBackgroundResId);
                } else {
                    premiumView.setMainBackgroundColor(premiumConfig.marginTop);
                }
                ImageView.ScaleType scaleType = premiumConfig.scaleType;
                premiumView.setPremiumScrollViewBackgroundImageScaleType(scaleType);

                String bannerName = premiumConfig.bannerImageName;
                if (bannerName != null) {
                    int resId2 = contextRef.get().getResources().getIdentifier(bannerName, "drawable", contextRef.get().getPackageName());
                    premiumView.setOfferBannerDrawable(resId2);
                }
                premiumView.setOfferTextColor(premiumConfig.backgroundColor);
                premiumView.setRecommendedTextColor(premiumConfig.secondaryColor);
                // Kept in a field because refreshPrices reapplies it to the yearly buy button each
                // time it runs.
                this.purchaseButtonTextColor = premiumConfig.dividerColor;
                premiumView.setPurchaseButtonTextColor(this.purchaseButtonTextColor);
                this.textColor = premiumConfig.cornerRadius;
                premiumView.setTextColor(this.textColor);
                // Only the left margin comes from config, paddingLeft in dp; the other three are 0
                // dp, which dpToPx turns into (int)(0 + 0.5) = 0.
                int iconRightMargin = dpToPx(this.contextRef.get(), 0.0f);
                int iconTopMargin = dpToPx(this.contextRef.get(), 0.0f);
                int iconLeftMargin = dpToPx(this.contextRef.get(), premiumConfig.paddingLeft);
                int iconBottomMargin = dpToPx(this.contextRef.get(), 0.0f);

                // The cast assumes imgClose sits directly in a RelativeLayout in
                // premium_screen_layout; any other parent type would make it throw
                // ClassCastException.
                RelativeLayout.LayoutParams textPlanRelativeParams = (RelativeLayout.LayoutParams) ((ImageView) premiumView.findViewById(R.id.imgClose)).getLayoutParams();
                textPlanRelativeParams.setMargins(iconLeftMargin, iconTopMargin, iconRightMargin, iconBottomMargin);
                ((ImageView) premiumView.findViewById(R.id.imgClose)).setLayoutParams(textPlanRelativeParams);

                ((ImageView) premiumView.findViewById(R.id.imgClose)).requestLayout();

                int imageViewClosePadding = dpToPx(this.contextRef.get(), 0.0f);
                premiumView.setCloseButtonPadding(imageViewClosePadding);
                premiumView.setSubscriptionTermsTextColor(premiumConfig.badgeColor);

                String font3 = premiumConfig.subButtonText;
                if (font3 != null && !font3.isEmpty()) {
                    Typeface typeface = Typeface.createFromAsset(this.contextRef.get().getAssets(), premiumConfig.subButtonText);
                    premiumView.setSubscriptionTermsTextTypeface(typeface);
                }

                // The three dialogs share one styling, and each gets its own tagged value. Only
                // this message dialog hides the done button, leaving a single cancel-style button.
                // Margins map paddingRight to left, paddingTop to top, paddingBottom to right and
                // strokeWidth to bottom, and animationDuration becomes the button height, all
                // converted from dp. The body text color always copies the title color.
                if (this.messageDialog == null) {
                    this.thirdListener = new TaggedValue(this, 2);
                    DialogBuilder builder = DialogHolder.newBuilder(this.contextRef.get(), this.thirdListener);
                    builder.textFontPath = premiumConfig.subButtonText;
                    builder.titleFontPath = premiumConfig.buttonText;
                    builder.buttonTextColor = premiumConfig.footerColor;
                    builder.buttonTextSize = premiumConfig.footerTextSize;
                    builder.cancelBtnBackgroundColor = premiumConfig.highlightColor;
                    builder.titleTextColor = premiumConfig.headerColor;
                    builder.headerTextSize = premiumConfig.headerTextSize;
                    builder.headerTextLineColor = premiumConfig.elevation;
                    builder.textColor = builder.titleTextColor;
                    builder.textSize = premiumConfig.bodyTextSize;
                    builder.doneBtnVisibility = View.GONE;
                    builder.viewBackgroundColor = premiumConfig.shadowRadius;
                    builder.buttonBackgroundName = premiumConfig.fontName;
                    builder.cancelButtonBackgroundName = premiumConfig.bodyFontName;
                    builder.marginLeft = dpToPx(this.contextRef.get(), premiumConfig.paddingRight);
                    builder.marginTop = dpToPx(this.contextRef.get(), premiumConfig.paddingTop);
                    builder.marginRight = dpToPx(this.contextRef.get(), premiumConfig.paddingBottom);
                    builder.marginBottom = dpToPx(this.contextRef.get(), premiumConfig.strokeWidth);
                    builder.buttonHeight = dpToPx(this.contextRef.get(), premiumConfig.animationDuration);
                    messageDialog = builder.build();
                }

                // The subscribe dialog uses firstListener (tag 0) and shows both buttons.
                if (subscribeDialog == null) {
                    DialogBuilder builder = DialogHolder.newBuilder(this.contextRef.get(), this.firstListener);
                    builder.textFontPath = premiumConfig.subButtonText;
                    builder.titleFontPath = premiumConfig.buttonText;
                    builder.buttonTextColor = premiumConfig.footerColor;
                    builder.buttonTextSize = premiumConfig.footerTextSize;
                    builder.cancelBtnBackgroundColor = premiumConfig.highlightColor;
                    builder.titleTextColor = premiumConfig.headerColor;
                    builder.headerTextSize = premiumConfig.headerTextSize;
                    builder.headerTextLineColor = premiumConfig.elevation;
                    builder.textColor = builder.titleTextColor;
                    builder.textSize = premiumConfig.bodyTextSize;
                    builder.doneBtnVisibility = View.VISIBLE;
                    builder.viewBackgroundColor = premiumConfig.shadowRadius;
                    builder.buttonBackgroundName = premiumConfig.fontName;
                    builder.cancelButtonBackgroundName = premiumConfig.bodyFontName;
                    builder.marginLeft = dpToPx(this.contextRef.get(), premiumConfig.paddingRight);
                    builder.marginTop = dpToPx(this.contextRef.get(), premiumConfig.paddingTop);
                    builder.marginRight = dpToPx(this.contextRef.get(), premiumConfig.paddingBottom);
                    builder.marginBottom = dpToPx(this.contextRef.get(), premiumConfig.strokeWidth);
                    builder.buttonHeight = dpToPx(this.contextRef.get(), premiumConfig.animationDuration);
                    subscribeDialog = builder.build();
                }
                // The subscribe dialog's texts are fixed here once. The description joins two
                // strings with a single space, and any empty string leaves the dialog's own
                // default text in place.
                String title = this.contextRef.get().getString(R.string.title_unable_to_purchase);
                String message = this.contextRef.get().getResources().getString(R.string.premium_upgrade_description_label) + " " + this.contextRef.get().getResources().getString(R.string.button_buy_plans_for_billing);
                String cancel = this.contextRef.get().getResources().getString(R.string.button_cancel);
                String done = this.contextRef.get().getResources().getString(R.string.button_okay);
                DialogViewApi subscribeView = subscribeDialog.view;
                if (title != null && !"".equals(title)) {
                    subscribeView.setTitleText(title);
                }
                if (message != null && !"".equals(message)) {
                    subscribeView.setDialogDescriptionText(message);
                }
                if (cancel != null && !"".equals(cancel)) {
                    subscribeView.setCancelButtonText(cancel);
                }
                if (done != null && !"".equals(done)) {
                    subscribeView.setDoneButtonText(done);
                }


                // The retry dialog gets its texts later, in refreshPrices, each time the billing
                // status is 4.
                if (retryDialog == null) {
                    DialogBuilder builder = DialogHolder.newBuilder(this.contextRef.get(), this.secondListener);
                    builder.textFontPath = premiumConfig.subButtonText;
                    builder.titleFontPath = premiumConfig.buttonText;
                    builder.buttonTextColor = premiumConfig.footerColor;
                    builder.buttonTextSize = premiumConfig.footerTextSize;
                    builder.cancelBtnBackgroundColor = premiumConfig.highlightColor;
                    builder.titleTextColor = premiumConfig.headerColor;
                    builder.headerTextLineColor = premiumConfig.elevation;
                    builder.headerTextSize = premiumConfig.headerTextSize;
                    builder.textColor = builder.titleTextColor;
                    builder.textSize = premiumConfig.bodyTextSize;
                    builder.doneBtnVisibility = View.VISIBLE;
                    builder.viewBackgroundColor = premiumConfig.shadowRadius;
                    builder.buttonBackgroundName = premiumConfig.fontName;
                    builder.cancelButtonBackgroundName = premiumConfig.bodyFontName;
                    builder.marginLeft = dpToPx(this.contextRef.get(), premiumConfig.paddingRight);
                    builder.marginTop = dpToPx(this.contextRef.get(), premiumConfig.paddingTop);
                    builder.marginRight = dpToPx(this.contextRef.get(), premiumConfig.paddingBottom);
                    builder.marginBottom = dpToPx(this.contextRef.get(), premiumConfig.strokeWidth);
                    builder.buttonHeight = dpToPx(this.contextRef.get(), premiumConfig.animationDuration);
                    retryDialog = builder.build();
                }

                // Made transparent after the main background has been set, so the background
                // applied above shows through the scroll view.
                premiumView.setPremiumScrollViewBackgroundColor(Color.TRANSPARENT);
            }

            // Bound to the main looper and created whether or not the activity was reachable, so
            // handler is never null after construction.
            handler = new PurchaseHandler(this, Looper.getMainLooper());
        }
    }


    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds halves up for
     * non-negative values. At density 2.625, 15 dp gives (int)(39.375 + 0.5) = 39. A null context
     * returns -1 instead of a size.
     */
    public static int dpToPx(Context context, float dp) {
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5f);
        } else {
            return -1;
        }
    }

    // Maps the last letter of a billing period (e.g. "P1M") to its display label.
    public static String periodLabel(Resources resources, String period) {
        // Only the last character counts and it must be upper case, so "P1Y2M" yields the month
        // label and "p1m" yields "". An empty string makes charAt(-1) throw, and a null one throws
        // too; the catch turns both into "".
        try {
            char unit = period.charAt(period.length() - 1);
            switch (unit) {
                case 'D':
                    return resources.getString(R.string.duration_day);
                case 'W':
                    return resources.getString(R.string.duration_week);
                case 'M':
                    return resources.getString(R.string.duration_month);
                case 'Y':
                    return resources.getString(R.string.duration_year);
                default:
                    return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Does nothing once the listener activity has been collected.
     */
    public final void closeActivity() {
        if (listenerRef.get() != null) {
            ((PremiumActivity) listenerRef.get()).onBackPressed();
        }
    }

    /**
     * The mail is sent only while both the billing manager and the activity are reachable. The
     * message dialog is dismissed at the end in every case, even when no mail is sent.
     */
    public final void sendSupportEmail() {
        if (billingSourceRef != null && billingSourceRef.get() != null) {
            String logBodyDev = " ";

            // Each log entry is turned into text by string concatenation and followed by " \n".
            // The body starts with a single space, so an empty log still gives " ".
            for (Object message : billingSourceRef.get().debugLog) {
                logBodyDev = logBodyDev.concat(message + " \n");
            }

            if (contextRef != null && contextRef.get() != null) {
                String versionName = " ";
                try {
                    String packageName;
                    int versionCode;
                    try {
                        // If the package lookup fails, the label becomes " ", versionCode becomes
                        // 0 and versionName keeps its initial " ". The subject is label + " V" +
                        // versionName + " " + versionCode, for example "Notes V2.1 7".
                        PackageInfo pInfo = contextRef.get().getPackageManager().getPackageInfo(contextRef.get().getPackageName(), 0);
                        packageName = contextRef.get().getApplicationInfo().loadLabel(contextRef.get().getPackageManager()).toString();
                        versionName = pInfo.versionName;
                        versionCode = pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        packageName = " ";
                        e.printStackTrace();
                        versionCode = 0;
                    }
                    String app_ver = packageName + " V" + versionName + " " + versionCode;
                    // Uri.encode percent-encodes the subject and body, so characters such as '&'
                    // or '?' in the log cannot break the mailto query. The cc parameter is always
                    // empty.
                    String url = "mailto:" + developerEmail +
                            "?cc=" + "" + "&subject=" + Uri.encode(app_ver) + "&body=" + Uri.encode(contextRef.get().getResources().getString(R.string.support_email_subject_label) + "\n\n" + contextRef.get().getResources().getString(R.string.prod_log_text) + " " + logBodyDev);
                    // ACTION_SENDTO with a mailto URI targets mail apps only. If none is
                    // installed, startActivity throws ActivityNotFoundException, which the catch
                    // turns into a short toast.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(url));
                    contextRef.get().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(contextRef.get(), R.string.exception_no_email_client, Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (this.messageDialog != null) {
            this.messageDialog.dismiss();
        }
    }

    /**
     * The activity must be reachable, since its resources are read first with no null test. SKU
     * details come from the BillingDatabaseProvider singleton, whose skuDetailsDao returns a
     * TaskDispatcher used here as a lookup by SKU id. The in-app item layout is always hidden.
     */
    public final void refreshPrices() {
        Resources res = contextRef.get().getResources();
        BillingDatabaseProvider billingManager2 = BillingDatabaseProvider.getInstance(contextRef.get());
        TaskDispatcher taskDispatcher = billingManager2.database.skuDetailsDao();

        view.setInAppItemPurchaseLayoutVisibility(View.GONE);

        // A set SKU with no stored details still shows the plan layout, but none of its texts are
        // touched.
        if (monthlySku != null) {
            SkuDetailsEntity monthlySubDetails = taskDispatcher.getSkuDetails(monthlySku);
            if (monthlySubDetails != null) {
                view.setMonthlySubsLayoutVisibility(View.VISIBLE);
                // Store prices are in micros, so 4,990,000 becomes 4.99f. That float is appended
                // as is, giving a price line such as "USD 4.99" followed by "/" and the month
                // label.
                float origPrice = monthlySubDetails.priceAmountMicros / 1000000.0f;
                long introductoryPriceAmountMicros = monthlySubDetails.introductoryPriceAmountMicros;
                String pCurrencyCode = monthlySubDetails.priceCurrencyCode;
                // A purchased plan gets the subscribed label and the grey_disabled color, and
                // skips the trial label below.
                boolean active = billingManager2.isPurchased(monthlySku);

                String origPriceFormatted = res.getString(R.string.plan_price) + " : " + pCurrencyCode + " " + origPrice + "/" + res.getString(R.string.duration_month);
                String purchaseLabel = active ? res.getString(R.string.button_subscribed_plans_monthly) : res.getString(R.string.button_buy_plans_monthly);
                int purchaseLabelColor = active ? ContextCompat.getColor(contextRef.get(), R.color.grey_disabled) : this.textColor;

                view.setMonthlySubsPriceText(origPriceFormatted);
                view.setMonthlySubsPurchaseButtonText(purchaseLabel);
                view.setMonthlySubsPurchaseButtonTextColor(purchaseLabelColor);

                if (!active) {

                    // freeTrialPeriod must be non-null, because trim() is called on it; an empty
                    // value keeps the buy label. For "P7D" the length is 3, so the digits between
                    // the first and last character give "7", and the label becomes start_plan + "
                    // 7 " + the day label. A period of two characters or fewer leaves the count
                    // empty.
                    String introductoryPricePeriod = monthlySubDetails.freeTrialPeriod;
                    introductoryPricePeriod = introductoryPricePeriod.trim();

                    if (!introductoryPricePeriod.isEmpty()) {
                        String numCycles = "";
                        if (introductoryPricePeriod.length() > 2) {
                            numCycles = introductoryPricePeriod.substring(1, introductoryPricePeriod.length() - 1);
                        }

                        String pLabel = periodLabel(res, introductoryPricePeriod);

                        purchaseLabel = res.getString(R.string.start_plan) + " " + numCycles + " " + pLabel;

                        view.setMonthlySubsPurchaseButtonText(purchaseLabel);
                    }
                }

                // The intro price is shown only when its micros are above 0. An unrecognized intro
                // period falls back to the month label. Price 1,990,000 micros with period "P1M"
                // and 3 cycles reads intro_price : USD 1.99/month text_for 3 month.
                if (introductoryPriceAmountMicros > 0) {
                    float introPrice = introductoryPriceAmountMicros / 1000000.0f;
                    String introPricePeriod = monthlySubDetails.introductoryPricePeriod;
                    int introductoryPriceCycles = monthlySubDetails.introductoryPriceCycles;

                    introPricePeriod = periodLabel(res, introPricePeriod);

                    if (introPricePeriod.isEmpty()) {
                        introPricePeriod = res.getString(R.string.duration_month);
                    }

                    String introductoryPriceLabel = res.getString(R.string.intro_price) + " : " + pCurrencyCode + " " + introPrice + "/" + introPricePeriod + " " + res.getString(R.string.text_for) + " " + introductoryPriceCycles + " " + introPricePeriod;
                    view.setMonthlySubsIntroPriceText(introductoryPriceLabel);
                } else {
                    view.setMonthlySubsIntroPriceLayoutVisibility(View.GONE);
                }

            } else {
                view.setMonthlySubsLayoutVisibility(View.VISIBLE);
            }
        } else {
            view.setMonthlySubsLayoutVisibility(View.GONE);
        }

        // The yearly block mirrors the monthly one. The differences are the year label in the
        // price line and the year fallback for the intro period, the purchaseButtonTextColor for
        // an unsubscribed button, and the discount banner added after it.
        if (yearlySku != null) {
            SkuDetailsEntity yearlySubDetails = taskDispatcher.getSkuDetails(yearlySku);
            if (yearlySubDetails != null) {
                view.setYearlySubsLayoutVisibility(View.VISIBLE);
                float origPrice = yearlySubDetails.priceAmountMicros / 1000000.0f;
                long introductoryPriceAmountMicros = yearlySubDetails.introductoryPriceAmountMicros;
                String pCurrencyCode = yearlySubDetails.priceCurrencyCode;
                boolean active = billingManager2.isPurchased(yearlySku);
                String origPriceFormatted = res.getString(R.string.plan_price) + " : " + pCurrencyCode + " " + origPrice + "/" + res.getString(R.string.duration_year);
                String purchaseLabel = active ? res.getString(R.string.button_subscribed_plans_monthly) : res.getString(R.string.button_buy_plans_monthly);
                int purchaseLabelColor = active ? ContextCompat.getColor(contextRef.get(), R.color.grey_disabled) : this.purchaseButtonTextColor;

                view.setYearlySubsPriceText(origPriceFormatted);
                view.setYearlySubsPurchaseButtonText(purchaseLabel);
                view.setYearlySubsPurchaseButtonTextColor(purchaseLabelColor);

                if (!active) {

                    String introductoryPricePeriod = yearlySubDetails.freeTrialPeriod;
                    introductoryPricePeriod = introductoryPricePeriod.trim();

                    if (!introductoryPricePeriod.isEmpty()) {
                        String numCycles = "";
                        if (introductoryPricePeriod.length() > 2) {
                            numCycles = introductoryPricePeriod.substring(1, introductoryPricePeriod.length() - 1);
                        }

                        String pLabel = periodLabel(res, introductoryPricePeriod);

                        purchaseLabel = res.getString(R.string.start_plan) + " " + numCycles + " " + pLabel;

                        view.setYearlySubsPurchaseButtonText(purchaseLabel);
                    }
                }

                if (introductoryPriceAmountMicros > 0) {
                    float introPrice = introductoryPriceAmountMicros / 1000000.0f;
                    String introPricePeriod = yearlySubDetails.introductoryPricePeriod;
                    int introductoryPriceCycles = yearlySubDetails.introductoryPriceCycles;

                    introPricePeriod = periodLabel(res, introPricePeriod);

                    if (introPricePeriod.isEmpty()) {
                        introPricePeriod = res.getString(R.string.duration_year);
                    }

                    String introductoryPriceLabel = res.getString(R.string.intro_price) + " : " + pCurrencyCode + " " + introPrice + "/" + introPricePeriod + " " + res.getString(R.string.text_for) + " " + introductoryPriceCycles + " " + introPricePeriod;
                    view.setYearlySubsIntroPriceText(introductoryPriceLabel);
                } else {
                    view.setYearlySubsIntroPriceLayoutVisibility(View.GONE);
                }

                // Both flags start false, so the offer banner and the per-month price are hidden
                // unless the monthly details load and the calculation below finishes.
                boolean isOfferAvailable = false, isMonthlyPriceAvailable = false;
                String monthlyPriceLabel = "";
                String offerText = "";

                if (monthlySku != null) {
                    SkuDetailsEntity monthlySubDetails2 = taskDispatcher.getSkuDetails(monthlySku);
                    if (monthlySubDetails2 != null) {
                        // US symbols keep the decimal point a '.', so Float.parseFloat can read
                        // the formatted text in any device locale.
                        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                        try {
                            // Discount of the yearly plan compared with paying the monthly plan for a year
                            float monthlyPrice = monthlySubDetails2.priceAmountMicros / 1000000.0f;
                            // The monthly equivalent uses the yearly intro price when one exists,
                            // otherwise the full yearly price, divided by 12 and rounded to two
                            // decimals. With a yearly price of 29.99 and a monthly price of 4.99,
                            // 2.4992 becomes 2.50. Then 100 - 250 / 4.99 = 49.9, which rounds to a
                            // 50% discount.
                            float yearlyPriceInPerMonthInMicros = introductoryPriceAmountMicros > 0 ? (introductoryPriceAmountMicros / 1000000.0f) / 12 : origPrice / 12;
                            float totalAmount = Float.parseFloat(decimalFormat.format(yearlyPriceInPerMonthInMicros));
                            int discPer = Math.round(100 - (totalAmount * 100) / monthlyPrice);
                            offerText = res.getString(R.string.free_year) + "\n" + discPer + "%";
                            view.setYearlySubsOfferText(offerText);
                            isOfferAvailable = true;
                            monthlyPriceLabel = "(" + res.getString(R.string.text_equivalent_to) + " " + pCurrencyCode + " " + totalAmount + "/" + res.getString(R.string.duration_month) + ")";
                            view.setYearlySubsApproxPriceText(monthlyPriceLabel);
                            isMonthlyPriceAvailable = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The banner and the approximate price stay hidden when the monthly SKU is null,
                // has no stored details or the calculation threw.
                if (!isOfferAvailable) {
                    view.setYearlyOfferBannerLayoutVisibility(View.GONE);
                }
                if (!isMonthlyPriceAvailable) {
                    view.setYearlySubsApproxPriceLayoutVisibility(View.GONE);
                }
            } else {
                view.setYearlySubsLayoutVisibility(View.VISIBLE);
            }
        } else {
            view.setYearlySubsLayoutVisibility(View.GONE);
        }

        // The five advt text views are hidden only when neither plan is configured.
        if (monthlySku == null && yearlySku == null) {
            ((TextView) view.findViewById(R.id.advt_1)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.advt_2)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.advt_3)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.advt_4)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.advt_5)).setVisibility(View.GONE);
        }

        // Status 4 shows the retry dialog, and statuses 1 and 3 show the plain message dialog;
        // statuses 2 and 5 show nothing.
        if (billingSourceRef != null && billingSourceRef.get() != null) {
            // Status 4 is FAILED; 1 and 3 are INITIALIZE and IN_PROGRESS
            if (billingSourceRef.get().billingStatus == 4) {
                if (contextRef.get() != null && retryDialog != null) {
                    String message;
                    String title = contextRef.get().getString(R.string.title_billing_failed);

                    String title1;
                    if (contextRef.get() != null) {
                        // The description depends on connectivity: with an active, connected
                        // network it uses text_billing_failed_1, and without one it uses
                        // text_billing_failed.
                        ConnectivityManager cm = (ConnectivityManager) contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = (activeNetwork != null) && activeNetwork.isConnected();
                        if (isConnected) {
                            title1 = contextRef.get().getResources().getString(R.string.text_billing_failed_1);
                        } else {
                            title1 = contextRef.get().getResources().getString(R.string.text_billing_failed);
                        }
                    } else {
                        title1 = contextRef.get().getResources().getString(R.string.text_billing_failed_1);
                    }
                    message = title1;

                    // The retry dialog's cancel button reads "retry" and its done button reads
                    // "developer". Each text is set only when non-empty, so an empty string keeps
                    // the previous text.
                    String cancel = contextRef.get().getResources().getString(R.string.button_retry);
                    String done = contextRef.get().getResources().getString(R.string.button_developer);
                    DialogViewApi retryView = retryDialog.view;
                    if (title != null && !"".equals(title)) {
                        retryView.setTitleText(title);
                    }
                    if (message != null && !"".equals(message)) {
                        retryView.setDialogDescriptionText(message);
                    }
                    if (cancel != null && !"".equals(cancel)) {
                        retryView.setCancelButtonText(cancel);
                    }
                    if (done != null && !"".equals(done)) {
                        retryView.setDoneButtonText(done);
                    }
                    retryDialog.show();
                }
            } else if (billingSourceRef.get().billingStatus == 1 || billingSourceRef.get().billingStatus == 3) {
                // The description passed here is fixed, with surrounding spaces, and the dialog
                // title is still the error title.
                showMessage(" Initialized ");
            }
        }
    }

    /**
     * Does nothing when the activity is gone or the message dialog was never built. A null or
     * empty str keeps whatever description the dialog showed before.
     */
    public final void showMessage(String str) {
        if (contextRef != null && contextRef.get() != null && messageDialog != null) {
            String title = contextRef.get().getResources().getString(R.string.title_error);
            String cancel = contextRef.get().getResources().getString(R.string.button_dismiss);
            DialogViewApi messageView = messageDialog.view;
            if (title != null && !"".equals(title)) {
                messageView.setTitleText(title);
            }
            if (str != null && !"".equals(str)) {
                messageView.setDialogDescriptionText(str);
            }
            if (cancel != null && !"".equals(cancel)) {
                messageView.setCancelButtonText(cancel);
            }
            messageDialog.show();
        }
    }

    // Ignores clicks that come within 1.5 seconds of the last accepted one.
    public final boolean isClickAllowed() {
        // Rejected clicks do not update lastClickTime, so they do not extend the window. After an
        // accepted click at 10,000 ms, a click at 11,200 ms (1,200 ms later) is refused. One at
        // 11,600 ms (1,600 ms later) is accepted and stored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * True while the billing manager is reachable and connected to the store. The buy, monthly and
     * manage-subscription buttons do nothing otherwise.
     */
    public final boolean isBillingAvailable() {
        // The connected flag is read from the manager on every call, not cached, so the answer
        // follows the manager's current state.
        return billingSourceRef != null && billingSourceRef.get() != null && billingSourceRef.get().connected;
    }

    /**
     * Both purchase-history queries started by the subscribe dialog's done button have answered;
     * their records are in the billing manager's log, which goes to the developer by e-mail.
     */
    public final void onPurchasesReady() {
        // sendSupportEmail also dismisses the message dialog, whether or not a mail app starts.
        sendSupportEmail();
    }

    /**
     * The purchase history could not be queried; the log, which says why, still goes to the
     * developer by e-mail.
     */
    public final void onPurchaseHistoryFailed() {
        // The mail is sent only if the billing manager and the activity are still reachable;
        // otherwise only the message dialog is dismissed.
        sendSupportEmail();
    }

}
