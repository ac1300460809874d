package playbilling;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/** Stand-in for Google Play Billing's SkuDetailsResponseListener (querySkuDetailsAsync). */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResponse billingResult, ArrayList<SkuDetails> skuDetailsList);
}
