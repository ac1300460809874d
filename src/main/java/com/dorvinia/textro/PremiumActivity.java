/*
 * Shows a premium purchase screen built by a presenter from a style configuration and the
 * application's billing manager, and on back press may show a reward-video dialog instead of
 * closing. onCreate reads the intent extras and the stored reward count first, because
 * onBackPressed later uses showRewardVideoDialog, rewardCount and the premium state to decide
 * whether to show dialogHolder. If the application object is not a MainApplication, no presenter
 * is made and a non-cancelable error dialog appears instead. closeActivity detaches the billing
 * manager's references before the result is returned, and onDestroy clears the presenter's
 * listeners.
 */
package com.dorvinia.textro;

import billing.BillingManager;

import app.dialog.DialogBuilder;
import app.dialog.DialogHolder;
import app.dialog.DialogViewApi;

import R.BannerConfig;
import R.PremiumConfig;
import R.PremiumPresenter;
import R.TaggedValue;

import app.listeners.ContactSupportListener;
import app.listeners.DialogDismissListener;
import app.listeners.MultiTypeCallback;
import app.listeners.RewardDialogType;


import app.util.DensityUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the premium screen and the reward-video dialog offered on back press. It always finishes
 * through closeActivity, which returns RESULT_OK along with the reward flag and the dialog
 * type.
 */
public class PremiumActivity extends AppCompatActivity {
    public static final int DEFAULT_INT = 0;
    // The dialog holds its listener weakly; this keeps it alive, as the presenter does with its own.
    public TaggedValue dialogListener;

    /**
     * Created only when application is a MainApplication and stays null otherwise, so
     * closeActivity and onDestroy check it before use.
     */
    public PremiumPresenter presenter;
    /**
     * Set in onCreate only when getApplication() is a MainApplication; while null there is no
     * premium screen, no stored reward count and no reward dialog on back press.
     */
    public MainApplication application = null;
    /**
     * Read from the intent extra of the same name; false when the extra is missing, so back press
     * then goes straight to closeActivity.
     */
    public boolean showRewardVideoDialog = false;
    /**
     * Sent back by closeActivity as the isGetRewarded extra; starts false.
     */
    public boolean isGetRewarded = false;
    /**
     * Stays WATERMARK unless the intent carries a RewardDialogType under rewardVideoDialogType;
     * only WATERMARK gets dialog texts in onCreate.
     */
    public RewardDialogType rewardVideoDialogType = RewardDialogType.WATERMARK;
    /**
     * Built at the end of onCreate whether or not the premium screen was created.
     */
    public DialogHolder dialogHolder = null;
    /**
     * Starts at 1 but is overwritten with the stored value, which defaults to 0, whenever
     * application exists; a count of zero suppresses the reward dialog on back press.
     */
    public int rewardCount = 1;

    /**
     * Sets up the window, reads the intent and stored state, then builds either the premium screen
     * or the error dialog, and finally builds the reward dialog.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

// Set navigation bar color for all API versions
        Window w = getWindow();
        w.setNavigationBarColor(ContextCompat.getColor(this, R.color.nav_bar_color));
// Check if API level 35+ (Android 15)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // From API 35 the content draws behind the system bars; the root padding and the inset
            // listener set after setContentView account for that.
            WindowCompat.setDecorFitsSystemWindows(w, false);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.white)); // ✅ white status bar
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(w, w.getDecorView());// ✅ dark icons
            // Light-appearance bars use dark icons, which stay readable on the white status bar.
            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(true);
        } else {
// Fullscreen below API 35
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Placed after requestWindowFeature, which Android accepts only before content is set.
        setContentView(R.layout.az_activity_premium);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Apply padding for the edge-to-edge layout
            final View rootView = findViewById(R.id.root_layout);
            // Fixed padding of 24 dp on top and 16 dp at the bottom, converted to pixels; the
            // listener set next then receives the window insets.
            rootView.setPadding(0, DensityUtil.dpToPx(this, 24), 0, DensityUtil.dpToPx(this, 16));
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new MultiTypeCallback(4));
            // Requests an inset pass now so the listener receives insets without waiting for the
            // next change.
            ViewCompat.requestApplyInsets(rootView);
        }

        // Only below API 26 is portrait requested here; from API 26 on this code sets no
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection SourceLockedOrientationActivity
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Extract the data from the intent
        if (getIntent() != null && getIntent().getExtras() != null) {
            showRewardVideoDialog = getIntent().getBooleanExtra("showRewardVideoDialog", false);
            Object dialogType = getIntent().getSerializableExtra("rewardVideoDialogType");
            // The instanceof check also rejects a missing extra, because getSerializableExtra then
            // returns null and the WATERMARK default stays.
            if (dialogType instanceof RewardDialogType) {
                rewardVideoDialogType = (RewardDialogType) dialogType;
            }
        }

        // Instance of Application class
        if (getApplication() instanceof MainApplication) {
            application = (MainApplication) getApplication();
        }

        // Number of remaining reward video ads
        if (application != null) {
            // Reads the remaining count from the SharedPreferences held by the task dispatcher; an
            // absent key yields 0, which disables the reward dialog.
            rewardCount = ((SharedPreferences) application.taskDispatcher.primary).getInt("ads_premiumactivity_rewarded", 0);
        }

        // Badge texts; each one becomes a single row in the banner below.
        List<String> premiumBadges = new ArrayList<>();
        Resources resources = getResources();

        premiumBadges.add(resources.getString(R.string.ad_free));
        premiumBadges.add(resources.getString(R.string.fast_premium_support));


        // Create and show the PremiumScreen
        if (application != null) {

            // The config receives this activity twice, plus the billing manager, and the fields
            // set below style the presenter that is built from it.
            PremiumConfig styleConfig = new PremiumConfig(this, this, application.billingManager);
            styleConfig.title = resources.getString(R.string.premium_header_title);
            styleConfig.subtitle = resources.getString(R.string.premium_header_subtitle);
            styleConfig.badgeText = resources.getString(R.string.bestvalue);
            styleConfig.accentColor = resources.getColor(R.color.azPurple400);
            styleConfig.subButtonText = "ROBOTO-REGULAR_0.TTF";
            styleConfig.buttonText = "ROBOTO-BOLD.TTF";
            styleConfig.backgroundColor = resources.getColor(R.color.green400);
            styleConfig.backgroundColor = resources.getColor(R.color.white);
            styleConfig.scaleType = ImageView.ScaleType.CENTER_CROP;
            styleConfig.textColor = resources.getColor(R.color.white);
            styleConfig.maxLines = resources.getColor(R.color.azPurple50);
            styleConfig.titleSize = 18;
            styleConfig.closeIcon = "ic_close";
            styleConfig.buttonHeight = 30;
            styleConfig.buttonWidth = 30;
            styleConfig.paddingLeft = 10;
            styleConfig.buttonTextColor = resources.getColor(R.color.white);
            styleConfig.layoutName = resources.getString(R.string.product_layout_name);
            styleConfig.iconColor = resources.getColor(R.color.azPurple50);
            styleConfig.iconSize = 18;
            styleConfig.indicatorStyle = "dot";
            styleConfig.indicatorColor = resources.getColor(R.color.azPurple50);
            styleConfig.priceTextSize = 16;
            styleConfig.columnCount = 3;
            styleConfig.columnSpacing = 2;
            styleConfig.elevation = resources.getColor(R.color.azPurple50);
            styleConfig.bannerImageName = "offer_banner";
            styleConfig.marginTop = resources.getColor(R.color.azPurple50);
            styleConfig.dividerColor = resources.getColor(R.color.white);
            styleConfig.secondaryColor = resources.getColor(R.color.white);
            styleConfig.indicatorSelectedColor = resources.getColor(R.color.white);
            styleConfig.showCloseButton = true;
            styleConfig.ribbonBackground = resources.getColor(R.color.azPurple50);
            styleConfig.ribbonTextColor = resources.getColor(R.color.white);
            styleConfig.ribbonColor = Color.GRAY;
            styleConfig.badgeColor = resources.getColor(R.color.azPurple50);
            styleConfig.shadowRadius = resources.getColor(R.color.white);
            styleConfig.fontName = "round_solid_bg_yellow_border";
            styleConfig.animationDuration = 35;
            styleConfig.paddingRight = 5;
            styleConfig.paddingTop = 5;
            styleConfig.paddingBottom = 5;
            styleConfig.strokeWidth = 5;
            styleConfig.footerColor = resources.getColor(R.color.azPurple50);
            styleConfig.footerTextSize = 18;
            styleConfig.bodyFontName = "round_solid_bg_yellow_border";
            styleConfig.cornerRadius = resources.getColor(R.color.azPurple400);
            styleConfig.headerTextSize = 20;
            styleConfig.headerColor = resources.getColor(R.color.azPurple50);
            styleConfig.bodyTextSize = 15;

            // Initialize the presenter and get the view
            presenter = new PremiumPresenter(styleConfig);

            // The presenter holds its context weakly; the banner rows and the price refresh run
            // only while that context is still reachable.
            if (presenter.contextRef.get() != null) {
                if (!premiumBadges.isEmpty()) {
                    // Build one row per badge inside the banner view
                    BannerConfig banner = presenter.popupStyle;
                    int size = premiumBadges.size();
                    View bannerView = banner.styleSource;
                    if (size > 0) {
                        // Runs once per badge, so two strings give two rows.
                        for (int index = 0; index < premiumBadges.size(); index++) {
                            // The banner holds its activity weakly; if that reference has been
                            // cleared, the row for this badge is skipped.
                            Reference contextRef = banner.activityRef;
                            if (contextRef.get() != null) {
                                LinearLayout itemLayout = new LinearLayout((Context) contextRef.get());
                                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // marginEnd is applied to both horizontal sides of the row as a
                                // raw pixel value, while the text's start margin below goes
                                // through dpToPx.
                                int itemMargin = banner.marginEnd;
                                itemParams.setMargins(itemMargin, 0, itemMargin, 0);
                                // The banner's gravity both positions the row and aligns the text
                                // inside it.
                                int gravity = itemParams.gravity = banner.gravity;
                                itemLayout.setLayoutParams(itemParams);
                                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                                // Without a banner icon the row holds only its text.
                                Bitmap icon = banner.icon;
                                if (icon != null) {
                                    ImageView iconView = new ImageView((Context) contextRef.get());
                                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(banner.iconWidth, banner.iconHeight);
                                    iconView.setLayoutParams(iconParams);
                                    iconView.setImageBitmap(icon);
                                    // Setting gravity after setLayoutParams still takes effect,
                                    // because the view keeps this same params object.
                                    iconParams.gravity = Gravity.CENTER_VERTICAL;
                                    itemLayout.addView(iconView);
                                }
                                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                TextView textView = new TextView((Context) contextRef.get());
                                textView.setText(premiumBadges.get(index));
                                // banner.width supplies the text size in dp and banner.height
                                // supplies the text colour.
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, banner.width);
                                textView.setTextColor(banner.height);
                                textView.setAllCaps(false);
                                textView.setGravity(gravity);
                                Typeface typeface = banner.typeface;
                                if (typeface != null) {
                                    textView.setTypeface(typeface);
                                }
                                textView.setLayoutParams(textParams);
                                // Only the start margin is non-zero, and BannerConfig.dpToPx
                                // converts it from banner.marginStart.
                                textParams.setMargins(BannerConfig.dpToPx((Context) contextRef.get(), banner.marginStart),
                                        BannerConfig.dpToPx((Context) contextRef.get(), 0),
                                        BannerConfig.dpToPx((Context) contextRef.get(), 0),
                                        BannerConfig.dpToPx((Context) contextRef.get(), 0));
                                textParams.gravity = Gravity.CENTER_VERTICAL;
                                itemLayout.addView(textView);
                                ((LinearLayout) bannerView.findViewById(R.id.banner_items_layout)).addView(itemLayout);
                            }
                        }
                    }
                    ((RelativeLayout) presenter.view.findViewById(R.id.banner_container)).addView(bannerView);
                }
                // Prices refresh after the banner is attached, and only while the context is
                // reachable.
                presenter.refreshPrices();
            }

            // Add the view to the UI
            final RelativeLayout layout = findViewById(R.id.layout_product_container);
            // The view is attached even when the weak context was lost, in which case it has no
            // banner rows and no refreshed prices.
            layout.addView(presenter.view);

        } else {

            // Display error
            final String title = getResources().getString(R.string.error_title);
            final String message = getResources().getString(R.string.error_desc);
            // Shown only when no MainApplication is available; because it is not cancelable, back
            // press and outside touches do not close it, so only its buttons do.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.az_dialog_message);

            final TextView titleTV = dialog.findViewById(R.id.title_tv);
            titleTV.setText(title);
            final TextView messageTV = dialog.findViewById(R.id.message_tv);
            messageTV.setText(message);

            final TextView positiveBtn = dialog.findViewById(R.id.positive_button_tv);
            positiveBtn.setText(getResources().getString(R.string.btn_done));
            // Both button listeners receive this activity and the dialog.
            positiveBtn.setOnClickListener(new DialogDismissListener(this, dialog));

            final TextView negativeBtn = dialog.findViewById(R.id.negative_button_tv);
            negativeBtn.setText(getResources().getString(R.string.contact_support));
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setOnClickListener(new ContactSupportListener(this, dialog));

            if (dialog.getWindow() != null) {
                // A transparent window background leaves only the layout's own drawing visible
                // around the content.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
        }

// create dialog holder with custom fonts
        DialogBuilder builder = DialogHolder.newBuilder(this, dialogListener = new TaggedValue(this, 3));
        builder.textFontPath = "ROBOTO-REGULAR_0.TTF";
        builder.titleFontPath = "ROBOTO-BOLD.TTF";
        builder.titleTextColor = getResources().getColor(R.color.dialog_text_color);
        builder.headerTextSize = 20;
        builder.cancelBtnBackgroundColor = getResources().getColor(R.color.azPurple400);
        builder.viewBackgroundColor = 0;
        builder.textColor = getResources().getColor(R.color.dialog_text_color);
        builder.textSize = 18;
        builder.headerTextLineColor = getResources().getColor(R.color.white);
        builder.buttonTextColor = getResources().getColor(R.color.dialog_text_color);
        builder.buttonTextSize = 16;
        builder.buttonBackgroundName = "round_solid_bg_yellow_border";
        builder.cancelButtonBackgroundName = "round_solid_bg_yellow_border";
        // Margins of 10 dp horizontally and 5 dp vertically, converted to pixels for the builder's
        // margin fields.
        int paddingLeft = DensityUtil.dpToPx(this, 10.0F);
        int paddingTop = DensityUtil.dpToPx(this, 5.0F);
        int paddingRight = DensityUtil.dpToPx(this, 10.0F);
        int paddingBottom = DensityUtil.dpToPx(this, 5.0F);
        builder.marginLeft = paddingLeft;
        builder.marginTop = paddingTop;
        builder.marginRight = paddingRight;
        builder.marginBottom = paddingBottom;
        // Button height is 30 dp in pixels.
        builder.buttonHeight = DensityUtil.dpToPx(this, 30.0F);
        dialogHolder = builder.build();

        // Texts of the reward dialog
        String title;
        String description;
        String cancelText;
        String doneText;
        // Only the watermark type gets texts; for any other type all four stay null and none of
        // the setters below runs.
        if (rewardVideoDialogType == RewardDialogType.WATERMARK) {
            title = getString(R.string.watermark_dialog_title);
            description = getString(R.string.watermark_dialog_desc);
            // The cancel button reads as done, while the done button offers to watch a video.
            cancelText = getString(R.string.btn_done);
            doneText = getString(R.string.watch_video);
        } else {
            title = null;
            description = null;
            cancelText = null;
            doneText = null;
        }
        DialogViewApi dialogView = dialogHolder.view;
        // Each text is applied only when it is neither null nor empty.
        if (title != null && !"".equals(title)) {
            dialogView.setTitleText(title);
        }
        if (description != null && !"".equals(description)) {
            dialogView.setDialogDescriptionText(description);
        }
        if (cancelText != null && !"".equals(cancelText)) {
            dialogView.setCancelButtonText(cancelText);
        }
        if (doneText != null && !"".equals(doneText)) {
            dialogView.setDoneButtonText(doneText);
        }
    }

    /**
     * Request code 4444 closes the screen with the current result; results for any other code are
     * ignored here.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4444) {
            closeActivity();
        }
    }

    /**
     * Either shows the reward dialog or closes; it never calls the superclass, so the default back
     * handling does not run.
     */
    @Override
    public final void onBackPressed() {
        // Sync the premium flag
        if (application != null) application.purchaseState.watermarkRemoved = application.isPremium();

        // Offer the reward dialog before finishing
        if (application != null && !application.isPremium() && showRewardVideoDialog && rewardCount != 0) {
            // Hide the PremiumScreen to empty the space
            final RelativeLayout layout = findViewById(R.id.layout_product_container);
            // The product view is hidden so the dialog stands alone; nothing in this class makes
            // it visible again.
            layout.setVisibility(View.GONE);

            // Show alternative dialog
            dialogHolder.show();
        } else closeActivity();
    }

    /**
     * Before setting the result, asks the billing manager reached through the presenter to drop
     * its purchase history reference, then releases its listener.
     */
    public final void closeActivity() {
        if (presenter != null) {
            Reference billingSourceRef = presenter.billingSourceRef;
            // Both checks are needed, because the weak reference may be absent or already cleared.
            if (billingSourceRef != null && billingSourceRef.get() != null) {
                // Clear reference to BillingSource from presenter
                ((BillingManager) billingSourceRef.get()).clearPurchaseHistoryRef();
                BillingManager billingManager = (BillingManager) billingSourceRef.get();
                Reference listenerRef = billingManager.listenerRef;
                if (listenerRef != null && listenerRef.get() != null) {
                    // The reference is cleared and then nulled, so later code sees no listener
                    // rather than an empty reference.
                    billingManager.listenerRef.clear();
                    billingManager.listenerRef = null;
                }
            }
        }

        final Intent resultIntent = new Intent();
        resultIntent.putExtra("isGetRewarded", isGetRewarded);
        resultIntent.putExtra("rewardVideoDialogType", rewardVideoDialogType);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Nulls the presenter's three listeners before destruction; this is skipped when no presenter
     * was built.
     */
    @Override
    public final void onDestroy() {
        // Clear reference to callback
        if (presenter != null) {
            presenter.firstListener = null;
            presenter.secondListener = null;
            presenter.thirdListener = null;
        }

        super.onDestroy();
    }
}
