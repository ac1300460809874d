package playbilling;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's SkuDetailsParams: the product type ("inapp" or "subs") and
 * the product ids to look up. The list is copied.
 */
public final class SkuDetailsParams {

    public final String skuType;
    public final List<String> skusList;

    public SkuDetailsParams(String skuType, List<String> skusList) {
        this.skuType = skuType;
        this.skusList = new ArrayList<>(skusList);
    }
}
