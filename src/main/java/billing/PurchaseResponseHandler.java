/*
 * Receives acknowledge and consume results for a single purchase on behalf of a BillingManager. A
 * successful acknowledgement marks each of the purchase's SKUs acknowledged. If the manager's
 * context is still reachable, it also runs the DAO's delete statement for the purchase's order id
 * inside a transaction. A consume result always drops the purchase from the manager's pending set,
 * and on success returns its SKUs to unpurchased.
 */
package billing;

import android.content.Context;
import android.util.Log;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.billingclient.api.Purchase;
import com.quareto.android_module_billing.BillingDatabase_Impl;

import app.config.DeleteAllStatement;
import app.config.PurchaseDao;

import java.lang.ref.Reference;
import java.util.ArrayList;

import playbilling.AcknowledgePurchaseResponseListener;
import playbilling.BillingResponse;
import playbilling.ConsumeResponseListener;

// API SORGULARINDAN GELEN YANITLARIN İŞLENDİĞİ YER.  BILLING YANIT CEVAPLARINA GÖRE DEVAM EDERİZ

public final class PurchaseResponseHandler implements ConsumeResponseListener, AcknowledgePurchaseResponseListener {

    /**
     * The manager whose SKU state, context and pending set these callbacks update.
     */
    public final BillingManager owner;
    /**
     * The purchase this handler was created for; both callbacks act only on it.
     */
    public final Purchase purchase;

    public PurchaseResponseHandler(BillingManager billingManager, Purchase purchase) {
        owner = billingManager;
        this.purchase = purchase;
    }

    // MULTI PLE AFTER ACK , UPDATE THE DATABASE ,
    public void onAcknowledged(BillingResponse billingResult) {

        final BillingManager billingManager = owner;

        final int responseCode = billingResult.responseCode;

        // Non-zero codes do nothing, so SKU state and the database stay as they were.
        if (responseCode == 0) {

            final Purchase acknowledgedPurchase = this.purchase;

            // A purchase can list several SKUs, and each one is moved to the acknowledged state.
            for (String sku : acknowledgedPurchase.getSkus()) {
                billingManager.updateSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
            }

            Log.i("BILLING", "UPDATE DB HERE and tell any listeners ");
            String orderId = acknowledgedPurchase.c.optString("orderId");

            Reference contextRef = billingManager.contextRef;


            // Both checks guard the database step. If the context is gone, the SKU states are
            // still updated but no row is deleted.
            if (contextRef != null) {
                if (contextRef.get() != null) {

                    PurchaseDao purchaseDao = BillingDatabaseProvider.getInstance((Context) contextRef.get()).database.purchaseDao();

                    RoomDatabase roomDatabase = (BillingDatabase_Impl) purchaseDao.database;
                    // Room requires this check before a blocking statement runs on the database.
                    roomDatabase.assertNotSuspendingTransaction();

                    SharedSQLiteStatement deleteAllStatement = (DeleteAllStatement) purchaseDao.deleteAllStatement;

                    // The acquired statement is shared and must be handed back through release,
                    // which the finally block does.
                    SupportSQLiteStatement acquire = deleteAllStatement.acquire();

                    // Parameter 1 is always 1. Parameter 2 is the purchase's order id (the row key
                    // processPurchases stored), bound as SQL NULL when it is absent.
                    acquire.bindLong(1, 1);


                    if (orderId == null) {
                        acquire.bindNull(2);
                    } else {
                        acquire.bindString(2, orderId);
                    }
                    // setTransactionSuccessful is reached only if the delete does not throw, so a
                    // failure rolls back. The finally block ends the transaction and then releases
                    // the statement on both paths.
                    roomDatabase.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                        deleteAllStatement.release(acquire);

                    }
                }

            }

        }
    }

    public void onConsumed(BillingResponse billingResult) {

        BillingManager billingManager = owner;

        // Removal happens before the result is checked, so a failed consume also leaves the
        // pending set.
        billingManager.pendingAcknowledgements.remove(purchase);


        final int responseCode = billingResult.responseCode;
        final String tag = BillingManager.TAG;
        // Only a successful consume changes SKU state; on failure the error is logged and the
        // states are left as they were.
        if (responseCode == 0) {
            Log.d(tag, "Consumption successful. Delivering entitlement.");
            final ArrayList<String> consumedSkus;

            Log.i("BILLING", "purchaseConsumed  UPDATE DB HERE and tell any listeners ");
            consumedSkus = purchase.getSkus();

            for (String sku : consumedSkus) {
                // Since we've consumed the purchase
                billingManager.updateSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
            }

            Log.i("BILLING", "SKU - Consumed UPDATE DB HERE and tell any listeners ");

        } else {
            final String errorTag = BillingManager.TAG;
            final String debugMessage = billingResult.debugMessage;
            Log.e(errorTag, "Error while consuming: " + debugMessage);
        }

        // Logged on both the success and the failure path.
        Log.d(tag, "End consumption flow.");
    }
}
