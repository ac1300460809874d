/*
 * A RelativeLayout that lets callers restyle and fill in the premium screen once its child views
 * exist. Each setter or getter looks up one or more children by resource id and changes or returns
 * them, and the class keeps no state beyond two public weak references. The click listeners in
 * this package read those references to reach the presenter and the Activity. Lookups happen on
 * every call, so a child missing from the inflated layout makes findViewById return null and the
 * call throw instead of being skipped.
 */
package premium.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.dorvinia.textro.R;

import java.lang.ref.WeakReference;

/**
 * This Class represents Premium View with all customizable views.
 *
 */

public final class PremiumView extends RelativeLayout implements PremiumViewContract {

    /**
     * A raw WeakReference, because the listeners cast whatever it returns to PremiumPresenter, so
     * it must hold one. Being weak, it does not keep the presenter alive, and every listener
     * checks get() against null before use.
     */
    public WeakReference presenterRef;

    /**
     * The listeners act on this Context only when it is an Activity, because the billing calls
     * they make take an Activity; any other Context makes those listeners ignore clicks.
     */
    public WeakReference<Context> activityRef;

    public PremiumView(Context context) {
        super(context);
    }

    // Main layout background

    public void setMainBackgroundResId(@DrawableRes int resId) {
        // This and setMainBackgroundColor replace the same View background, so whichever runs last
        // decides what shows.
        setBackgroundResource(resId);
    }

    public void setMainBackgroundColor(@ColorInt int color) {
        setBackgroundColor(color);
    }

    // Scroll view background

    public void setPremiumScrollViewBackgroundImageByResId(int resId) {
        ((ImageView) this.findViewById(R.id.premium_scrollView_background)).setImageResource(resId);
    }

    /**
     * The scale type applies to the image set by setPremiumScrollViewBackgroundImageByResId on the
     * same premium_scrollView_background ImageView.
     */
    public void setPremiumScrollViewBackgroundImageScaleType(ImageView.ScaleType type) {
        ((ImageView) this.findViewById(R.id.premium_scrollView_background)).setScaleType(type);
    }

    /**
     * The color goes to the ImageView's background rather than its image, so it shows only where
     * the image is transparent or does not cover the view.
     */
    public void setPremiumScrollViewBackgroundColor(int color) {
        ((ImageView) this.findViewById(R.id.premium_scrollView_background)).setBackgroundColor(color);
    }

    // Header

    public void setHeaderBackgroundColor(int color) {
        findViewById(R.id.header_parent_layout).setBackgroundColor(color);
    }

    public void setFeaturesHeaderText(String text) {
        TextView featuresHeaderTextView = this.findViewById(R.id.premium_features_header);
        featuresHeaderTextView.setText(text);
    }

    public void setFeaturesHeaderTextSize(int sizeDp) {
        TextView featuresHeaderTextView = this.findViewById(R.id.premium_features_header);
        // COMPLEX_UNIT_DIP scales the size with screen density: a sizeDp of 20 becomes 40 pixels
        // on a screen of density 2.0.
        featuresHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    public void setFeaturesHeaderTextColor(@ColorInt int color) {
        TextView featuresHeaderTextView = this.findViewById(R.id.premium_features_header);
        featuresHeaderTextView.setTextColor(color);
    }

    public void setFeaturesHeaderTextVisibility(int visibility) {
        TextView featuresHeaderTextView = this.findViewById(R.id.premium_features_header);
        // visibility takes a View constant; GONE also frees the header's space in the layout,
        // while INVISIBLE keeps it.
        featuresHeaderTextView.setVisibility(visibility);
    }

    public void setHeaderTextSize(int sizeDp) {
        TextView headerTextView = this.findViewById(R.id.header);
        // Uses the same dip unit as setFeaturesHeaderTextSize, so both header sizes scale together
        // with density.
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    public void setHeaderTextFont(Typeface typeface) {
        TextView headerTextView = this.findViewById(R.id.header);
        // setCommonFont leaves R.id.header alone, so this is the only way to change the header
        // typeface, and it can differ from the common font.
        headerTextView.setTypeface(typeface);
    }

    public void setHeaderTextColor(@ColorInt int color) {
        TextView headerTextView = this.findViewById(R.id.header);
        headerTextView.setTextColor(color);
    }

    // Plan texts

    public void setTextColor(@ColorInt int color){
        ((TextView)this.findViewById(R.id.yearly_subs_intro_price_textView)).setTextColor(color);
        ((TextView)this.findViewById(R.id.yearly_subs_approx_price_textView)).setTextColor(color);
        ((TextView)this.findViewById(R.id.yearly_subs_price_textView)).setTextColor(color);
        ((TextView)this.findViewById(R.id.yearly_subs_title_textView)).setTextColor(color);
        ((TextView)this.findViewById(R.id.monthly_subs_title_textView)).setTextColor(color);
        ((TextView)this.findViewById(R.id.monthly_subs_intro_price_textView)).setTextColor(color);
        ((TextView)this.findViewById(R.id.monthly_subs_price_textView)).setTextColor(color);
        ((TextView)this.findViewById(R.id.inAppItem_title_textView)).setTextColor(color);
        ((TextView)this.findViewById(R.id.inAppItem_approx_price_textView)).setTextColor(color);
        ((TextView)this.findViewById(R.id.monthly_subs_purchase_button_textView)).setTextColor(color);
        ((TextView)this.findViewById(R.id.inAppItem_purchase_button_textView)).setTextColor(color);
    }

    /**
     * Applies one typeface to the plan, price, offer, recommended, restore, no-thanks and
     * features-header texts, but not to the header or the terms texts, which have their own
     * setters. Every id here is cast to TextView, so each of these views must be a TextView or a
     * subclass of it.
     */
    public void setCommonFont(Typeface typeface) {
        ((TextView) this.findViewById(R.id.restore_purchase)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.yearly_subs_title_textView)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.purchase_button)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.yearly_subs_intro_price_textView)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.yearly_subs_approx_price_textView)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.yearly_subs_price_textView)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.offer_banner_text)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.sub_header_sub_header_three)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.monthly_subs_title_textView)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.monthly_subs_purchase_button_textView)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.monthly_subs_intro_price_textView)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.monthly_subs_price_textView)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.inAppItem_title_textView)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.inAppItem_purchase_button_textView)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.inAppItem_approx_price_textView)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.no_thanks)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.premium_features_header)).setTypeface(typeface);
    }

    /**
     * The terms are five TextViews, important_a through important_aaaaa. This setter and
     * setSubscriptionTermsTextColor list the same ids, so a new terms line has to be added to both
     * before it gets styled.
     */
    public void setSubscriptionTermsTextTypeface(Typeface typeface) {
        ((TextView) this.findViewById(R.id.important_a)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.important_aa)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.important_aaa)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.important_aaaa)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.important_aaaaa)).setTypeface(typeface);
    }

    public void setSubscriptionTermsTextColor(@ColorInt int color) {
        ((TextView) this.findViewById(R.id.important_a)).setTextColor(color);
        ((TextView) this.findViewById(R.id.important_aa)).setTextColor(color);
        ((TextView) this.findViewById(R.id.important_aaa)).setTextColor(color);
        ((TextView) this.findViewById(R.id.important_aaaa)).setTextColor(color);
        ((TextView) this.findViewById(R.id.important_aaaaa)).setTextColor(color);
    }

    /**
     * Changes only the text; the restore button's background is reached through
     * getRestorePurchaseBgDrawable.
     */
    public void setRestoreTextColor(@ColorInt int color) {
        TextView restorePurchaseTextView = this.findViewById(R.id.restore_purchase);
        restorePurchaseTextView.setTextColor(color);
    }

    /**
     * Colors the no_thanks text, whereas setNoThanksButtonVisibility hides the separate
     * dismiss_layout view.
     */
    public void setNoThanksButtonTextColor(@ColorInt int color) {
        TextView NoThanksButtonTextView = this.findViewById(R.id.no_thanks);
        NoThanksButtonTextView.setTextColor(color);
    }

    public GradientDrawable getRestorePurchaseBgDrawable() {
        // The cast requires the view's background to be a GradientDrawable, such as one inflated
        // from a shape drawable; any other type throws ClassCastException. The result is the live
        // background, so changes to it appear on screen. Drawables loaded from the same resource
        // can share state unless mutate() is called first.
        return (GradientDrawable) this.findViewById(R.id.restore_purchase).getBackground();
    }

    public void setRecommendedTextColor(@ColorInt int color) {
        TextView recommendedTextView = this.findViewById(R.id.sub_header_sub_header_three);
        recommendedTextView.setTextColor(color);
    }

    // Monthly subscription

    @Override
    public void setMonthlySubsLayoutVisibility(int visibility) {
        // Acts on the whole monthly_subs_layout; the monthly intro price has its own layout id and
        // its own visibility setter.
        findViewById(R.id.monthly_subs_layout).setVisibility(visibility);
    }

    public GradientDrawable getMonthlyPlanLayoutBgDrawable() {
        // The same GradientDrawable cast requirement as getRestorePurchaseBgDrawable applies, here
        // to monthly_subs_layout.
        return (GradientDrawable) this.findViewById(R.id.monthly_subs_layout).getBackground();
    }

    @Override
    public void setMonthlySubsIntroPriceLayoutVisibility(int visibility) {
        findViewById(R.id.monthly_subs_intro_price_layout).setVisibility(visibility);
    }

    @Override
    public void setMonthlySubsIntroPriceText(String introPrice) {
        TextView monthlySubsIntroPriceTextView = this.findViewById(R.id.monthly_subs_intro_price_textView);
        // TextView.setText treats null as empty text, so a null intro price clears the field
        // instead of failing.
        monthlySubsIntroPriceTextView.setText(introPrice);
    }

    @Override
    public void setMonthlySubsPriceText(String price) {
        TextView monthlySubsPriceTextView = this.findViewById(R.id.monthly_subs_price_textView);
        monthlySubsPriceTextView.setText(price);
    }

    @Override
    public void setMonthlySubsPurchaseButtonText(String text) {
        TextView monthlyPurchaseButtonTextView = this.findViewById(R.id.monthly_subs_purchase_button_textView);
        monthlyPurchaseButtonTextView.setText(text);
    }

    @Override
    public void setMonthlySubsPurchaseButtonTextColor(@ColorInt int color) {
        TextView monthlyPurchaseButtonTextView = this.findViewById(R.id.monthly_subs_purchase_button_textView);
        monthlyPurchaseButtonTextView.setTextColor(color);
    }

    public GradientDrawable getTrialTextYearlyBgDrawable() {
        // Returns the background of purchase_button, the same view that
        // setYearlySubsPurchaseButtonText and both purchase-button color setters write to.
        return (GradientDrawable) this.findViewById(R.id.purchase_button).getBackground();
    }

    public void setNoThanksButtonVisibility(int visibility) {
        // The cast requires dismiss_layout to be a RelativeLayout, and the visibility set here
        // applies to everything inside it.
        RelativeLayout noThanksTextView = this.findViewById(R.id.dismiss_layout);
        noThanksTextView.setVisibility(visibility);
    }

    public GradientDrawable getDismissLayoutBgDrawable() {
        return (GradientDrawable) this.findViewById(R.id.dismiss_layout).getBackground();
    }

    // In-app item and yearly subscription

    @Override
    public void setInAppItemPurchaseLayoutVisibility(int visibility) {
        findViewById(R.id.inAppItem_purchase_layout).setVisibility(visibility);
    }

    @Override
    public void setYearlySubsIntroPriceLayoutVisibility(int visibility) {
        findViewById(R.id.yearly_subs_intro_price_layout).setVisibility(visibility);
    }

    @Override
    public void setYearlySubsIntroPriceText(String introPrice) {
        TextView yearlySubsIntroPriceTextView = this.findViewById(R.id.yearly_subs_intro_price_textView);
        yearlySubsIntroPriceTextView.setText(introPrice);
    }

    @Override
    public void setYearlySubsLayoutVisibility(int visibility) {
        findViewById(R.id.yearly_subs_layout).setVisibility(visibility);
    }

    @Override
    public void setYearlySubsOfferText(String offerText) {
        // The offer text, the banner background and the banner's visibility use three different
        // ids: offer_banner_text here, offer_banner_layout in setOfferBannerDrawable, and
        // yearly_offer_layout in setYearlyOfferBannerLayoutVisibility.
        TextView yearlySubsOfferTextView = this.findViewById(R.id.offer_banner_text);
        yearlySubsOfferTextView.setText(offerText);
    }

    public void setOfferTextColor(@ColorInt int color) {
        TextView yearlySubsOfferTextView = this.findViewById(R.id.offer_banner_text);
        yearlySubsOfferTextView.setTextColor(color);
    }

    public void setOfferBannerDrawable(@DrawableRes int bgDrawable) {
        // Takes a drawable resource id and replaces that view's background outright, unlike the
        // getters, which return the existing GradientDrawable for in-place changes.
        findViewById(R.id.offer_banner_layout).setBackgroundResource(bgDrawable);
    }

    public GradientDrawable getAnnualPlanLayoutBgDrawable() {
        return (GradientDrawable) this.findViewById(R.id.annual_plan_layout).getBackground();
    }

    @Override
    public void setYearlySubsPriceText(String price) {
        TextView yearlySubsPriceTextView = this.findViewById(R.id.yearly_subs_price_textView);
        yearlySubsPriceTextView.setText(price);
    }

    @Override
    public void setYearlySubsPurchaseButtonText(String text) {
        TextView yearlyPurchaseButtonTextView = this.findViewById(R.id.purchase_button);
        yearlyPurchaseButtonTextView.setText(text);
    }

    @Override
    public void setYearlySubsPurchaseButtonTextColor(@ColorInt int color) {
        TextView yearlyPurchaseButtonTextView = this.findViewById(R.id.purchase_button);
        yearlyPurchaseButtonTextView.setTextColor(color);
    }

    public void setPurchaseButtonTextColor(@ColorInt int color) {
        // Writes the same purchase_button text color as setYearlySubsPurchaseButtonTextColor, so
        // whichever of the two runs last wins.
        TextView purchaseButtonTextView = this.findViewById(R.id.purchase_button);
        purchaseButtonTextView.setTextColor(color);
    }

    @Override
    public void setYearlySubsApproxPriceLayoutVisibility(int visibility) {
        findViewById(R.id.yearly_subs_approx_price_layout).setVisibility(visibility);
    }

    @Override
    public void setYearlySubsApproxPriceText(String approxPrice) {
        TextView yearlySubsApproxPriceTextView = this.findViewById(R.id.yearly_subs_approx_price_textView);
        yearlySubsApproxPriceTextView.setText(approxPrice);
    }


    public void setInAppItemPriceText(String price) {
        // The in-app price goes into inAppItem_approx_price_textView, which setTextColor and
        // setCommonFont also style.
        TextView yearlyPriceTextView = this.findViewById(R.id.inAppItem_approx_price_textView);
        yearlyPriceTextView.setText(price);
    }


    public void setInAppItemPurchaseButtonText(String text) {
        TextView yearlyPurchaseButtonTextView = this.findViewById(R.id.inAppItem_purchase_button_textView);
        yearlyPurchaseButtonTextView.setText(text);
    }

    public void setInAppItemPurchaseButtonTextColor(@ColorInt int color) {
        TextView inAppPurchaseButtonTextView = this.findViewById(R.id.inAppItem_purchase_button_textView);
        inAppPurchaseButtonTextView.setTextColor(color);
    }

    public GradientDrawable getRecommendedBgDrawable() {
        // The background of sub_header_sub_header_three, the view whose text
        // setRecommendedTextColor colors; the same GradientDrawable cast requirement applies.
        return (GradientDrawable) this.findViewById(R.id.sub_header_sub_header_three).getBackground();
    }

    @Override
    public void setYearlyOfferBannerLayoutVisibility(int visibility) {
        findViewById(R.id.yearly_offer_layout).setVisibility(visibility);
    }

    public GradientDrawable getPurchaseTemplateLayoutBgDrawable() {
        // The purchase_template background, under the same GradientDrawable cast requirement as
        // the other background getters.
        return (GradientDrawable) this.findViewById(R.id.purchase_template).getBackground();
    }

    // Close button

    public void setCloseButtonDrawable(int drawableResId) {
        ImageView closeImageView = this.findViewById(R.id.close_button);
        // The drawable is set as the ImageView's background, which is drawn across the view's
        // bounds, so setCloseButtonPadding does not shrink it.
        closeImageView.setBackgroundResource(drawableResId);
    }

    public void setCloseButtonPadding(int p) {
        ImageView closeImageView = this.findViewById(R.id.close_button);
        // setPadding takes pixels, and p goes to all four sides: 12 gives 12 pixels left, top,
        // right and bottom.
        closeImageView.setPadding(p, p, p, p);
    }

}
