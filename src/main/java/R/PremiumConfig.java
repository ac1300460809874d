/*
 * Carries the look and text of the premium screen: colors, sizes, paddings, fonts, strings and
 * layout names, together with two PremiumActivity references and a BillingManager. The constructor
 * fills every field with a default, and most fields stay public and mutable so callers can
 * override them before use. Only the two activity references and the billing manager come from the
 * caller. These three, plus imageWidth and highlightColor, are final and cannot change after
 * construction.
 */
package R;

import billing.BillingManager;

import android.graphics.Color;
import android.widget.ImageView;

import com.dorvinia.textro.PremiumActivity;

public final class PremiumConfig {
    /**
     * These three references are fixed at construction and cannot be swapped later; both activity
     * slots may hold the same object.
     */
    public final PremiumActivity hostActivity;
    public final PremiumActivity presenterActivity;
    public final BillingManager billing;
    public String bannerImageName;
    public ImageView.ScaleType scaleType;
    public int maxLines;
    public String subtitle;
    public String title;
    public String indicatorStyle;
    public int indicatorColor;
    public int indicatorSelectedColor;
    public int accentColor;
    public int titleSize;
    public int backgroundColor;
    public int textColor;
    public int secondaryColor;
    public int dividerColor;
    public String buttonText;
    public String subButtonText;
    public int buttonTextColor;
    public int cornerRadius;
    /**
     * Final and set only to -1 in the constructor, so every instance keeps this value.
     */
    public final int imageWidth;
    public int buttonHeight;
    public int buttonWidth;
    public int marginTop;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public int strokeWidth;
    public int shadowRadius;
    public int elevation;
    public String fontName;
    public String bodyFontName;
    public int animationDuration;
    public int headerTextSize;
    public int bodyTextSize;
    public int footerTextSize;
    public int headerColor;
    public int footerColor;
    /**
     * Final like imageWidth, so every instance keeps the constructor's value.
     */
    public final int highlightColor;
    public int priceTextSize;
    public int columnSpacing;
    public int columnCount;
    public String layoutName;
    public String closeIcon;
    public int iconSize;
    public int iconColor;
    public boolean showCloseButton;
    public int ribbonColor;
    public int ribbonTextColor;
    public int ribbonBackground;
    public int badgeColor;
    public String badgeText;


    /**
     * Color.parseColor runs here each time a config is built, so an unparsable string would throw
     * during construction.
     */
    public PremiumConfig(PremiumActivity premiumActivity, PremiumActivity premiumActivity2, BillingManager billingManager) {
        this.title = null;
        this.subtitle = null;
        this.accentColor = Color.parseColor("#ffb400");
        this.closeIcon = "ic_close";
        this.textColor = Color.parseColor("#000000");
        this.maxLines = -1;
        this.titleSize = 18;
        this.buttonText = null;
        this.subButtonText = null;
        this.buttonTextColor = Color.parseColor("#ffffff");
        this.marginTop = 0;
        this.imageWidth = -1;
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        this.indicatorStyle = "dot";
        this.indicatorColor = Color.parseColor("#000000");
        this.indicatorSelectedColor = Color.parseColor("#ffffff");
        this.bannerImageName = "offer_banner";
        this.backgroundColor = Color.parseColor("#000000");
        this.secondaryColor = Color.parseColor("#ffffff");
        this.dividerColor = Color.parseColor("#848484");
        this.cornerRadius = -1;
        this.buttonHeight = 30;
        this.buttonWidth = 30;
        this.paddingLeft = 0;
        this.paddingRight = 0;
        this.paddingTop = 0;
        this.paddingBottom = 0;
        this.strokeWidth = 0;
        this.shadowRadius = -1;
        this.elevation = 0;
        this.fontName = null;
        this.bodyFontName = null;
        this.animationDuration = 0;
        this.headerTextSize = 16;
        this.bodyTextSize = 12;
        this.footerTextSize = 12;
        // In Android's packed ARGB ints, -16777216 is 0xFF000000, the same opaque black that
        // parseColor("#000000") gives above.
        this.headerColor = -16777216;
        this.footerColor = -16777216;
        this.highlightColor = -256;
        this.priceTextSize = 18;
        this.columnSpacing = 0;
        this.columnCount = 3;
        this.layoutName = null;
        this.iconSize = 22;
        this.iconColor = -1;
        this.showCloseButton = false;
        this.ribbonColor = Color.parseColor("#ffb400");
        this.ribbonTextColor = -1;
        this.ribbonBackground = -16777216;
        this.badgeColor = -1;
        this.badgeText = null;
        this.hostActivity = premiumActivity;
        this.presenterActivity = premiumActivity2;
        this.billing = billingManager;
    }
}
