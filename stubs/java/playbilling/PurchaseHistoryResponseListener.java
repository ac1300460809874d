package playbilling;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Billing's PurchaseHistoryResponseListener (queryPurchaseHistoryAsync).
 */
public interface PurchaseHistoryResponseListener {

    void onPurchaseHistoryResponse(BillingResponse billingResult, ArrayList<PurchaseHistoryRecord> records);
}
