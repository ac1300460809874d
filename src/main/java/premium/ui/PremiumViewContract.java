/*
 * PremiumView implements each method here by finding a child view by id and changing it, so each
 * call needs the matching child to exist. The int visibility arguments go straight to
 * View.setVisibility and take View.VISIBLE, View.INVISIBLE or View.GONE. The String arguments go
 * to TextView.setText, and the color arguments are packed ARGB ints.
 */
package premium.ui;

import androidx.annotation.ColorInt;

/**
 * Setters for the plan, price and purchase button views of {@link PremiumView}.
 */
public interface PremiumViewContract {

    void setInAppItemPurchaseLayoutVisibility(int visibility);

    void setMonthlySubsIntroPriceLayoutVisibility(int visibility);

    void setMonthlySubsIntroPriceText(String introPrice);

    void setMonthlySubsLayoutVisibility(int visibility);

    void setMonthlySubsPriceText(String price);

    void setMonthlySubsPurchaseButtonText(String text);

    void setMonthlySubsPurchaseButtonTextColor(@ColorInt int color);

    void setYearlyOfferBannerLayoutVisibility(int visibility);

    void setYearlySubsApproxPriceLayoutVisibility(int visibility);

    void setYearlySubsApproxPriceText(String approxPrice);

    void setYearlySubsIntroPriceLayoutVisibility(int visibility);

    void setYearlySubsIntroPriceText(String introPrice);

    void setYearlySubsLayoutVisibility(int visibility);

    void setYearlySubsOfferText(String offerText);

    void setYearlySubsPriceText(String price);

    void setYearlySubsPurchaseButtonText(String text);

    void setYearlySubsPurchaseButtonTextColor(@ColorInt int color);

}
