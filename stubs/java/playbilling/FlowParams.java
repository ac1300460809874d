package playbilling;

import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingFlowParams: what one purchase flow offers (the
 * product details) and, for a subscription change, the purchase token being replaced.
 */
public final class FlowParams {

    public final ArrayList<SkuDetails> skuDetailsList;
    /** Null for a plain purchase. */
    public final String oldSkuPurchaseToken;

    FlowParams(ArrayList<SkuDetails> skuDetailsList, String oldSkuPurchaseToken) {
        this.skuDetailsList = skuDetailsList;
        this.oldSkuPurchaseToken = oldSkuPurchaseToken;
    }

    /** Stand-in for BillingFlowParams.Builder. */
    public static final class Builder {

        public List<SkuDetails> skuDetailsList;
        public BillingRequestHolder updateParams;

        /**
         * Checks like the library: at least one product, no null product, one product type
         * (unless one side is "play_pass_subs"), and an old purchase token unless the update
         * params are the default ones (enablePendingPurchases). Throws IllegalArgumentException
         * otherwise.
         */
        public FlowParams buildBillingFlowParams() {
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            if (skuDetailsList.contains(null)) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
            String type = skuDetailsList.get(0).getType();
            for (SkuDetails details : skuDetailsList) {
                String otherType = details.getType();
                if (!type.equals("play_pass_subs") && !otherType.equals("play_pass_subs") && !type.equals(otherType)) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            // No update params at all counts as the default ones.
            String oldToken = updateParams != null ? updateParams.oldSkuPurchaseToken : null;
            if (updateParams != null && !updateParams.enablePendingPurchases && TextUtils.isEmpty(oldToken)) {
                throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
            }
            return new FlowParams(new ArrayList<>(skuDetailsList), oldToken);
        }
    }
}
