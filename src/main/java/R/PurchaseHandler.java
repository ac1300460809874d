/*
 * Handles premium-screen messages on a PremiumPresenter, choosing the action by each message's
 * what code. Codes 2, 3 and 5 refresh prices. Code 2 also dismisses the message dialog, and code 4
 * sets that dialog's text from message.obj. Code 3 reads stored purchases from the billing Room
 * database, then fills and shows the subscribe dialog with either a syncing notice or a thank-you.
 * Other codes are ignored. The presenter's context and billing source are held as references, so
 * the code 3 work stops once either is cleared.
 */
package R;

import billing.BillingDatabaseProvider;
import billing.BillingManager;
import app.config.PurchaseDao;
import app.dialog.DialogHolder;
import app.dialog.DialogViewApi;
import media.PurchaseEntity;

import com.quareto.android_module_billing.BillingDatabase_Impl;
import com.dorvinia.textro.R;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Mode 0 handles premium screen messages. (Mode 1, a GIF drawable's invalidation, was a GIF
// library role this app does not use: cut to src/unbuilt/java/R/PurchaseHandlerLibraryRoles.java.txt.)
public final class PurchaseHandler extends Handler {
    /**
     * Selects the branch in handleMessage; the only constructor sets it to 0.
     */
    public final int mode;
    /**
     * The presenter that messages act on, stored as Object and cast back in case 0.
     */
    public final Object target;
    /**
     * handleMessage runs on the given looper's thread, and it updates dialogs and runs the
     * purchase query there.
     */
    public PurchaseHandler(PremiumPresenter premiumPresenter, Looper looper) {
        super(looper);
        mode = 0;
        target = premiumPresenter;
    }


    /**
     * Dispatches on mode first; the switch has only case 0, so any other mode does nothing.
     */
    @Override
    public final void handleMessage(Message message) {
        switch (this.mode) {
            case 0:
                int i = message.what;
                PremiumPresenter premiumPresenter = (PremiumPresenter) this.target;
                // The nested tests send 2 to the else branch at the bottom, let 3 fall through to
                // the purchase block, set text for 4, refresh for 5, and return for any other
                // code.
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i == 5) {
                                premiumPresenter.refreshPrices();
                                return;
                            }
                            return;
                        } else {
                            DialogHolder dialogHolder = premiumPresenter.messageDialog;
                            if (dialogHolder != null) {
                                // message.obj must be a String here or the cast throws
                                // ClassCastException; with no message dialog the text is dropped.
                                dialogHolder.setDescriptionText((String) message.obj);
                                return;
                            }
                            return;
                        }
                    }
                    // For code 3, prices refresh first, then purchases are read only while both
                    // the presenter's context and the billing manager can still be reached.
                    premiumPresenter.refreshPrices();
                    Reference contextRef = premiumPresenter.contextRef;
                    if (contextRef != null && contextRef.get() != null) {
                        Reference billingRef = premiumPresenter.billingSourceRef;
                        if (billingRef != null && billingRef.get() != null) {
                            Reference billingContextRef = ((BillingManager) billingRef.get()).contextRef;
                            // Stays null when the billing manager's context is gone, so the
                            // syncing text below is shown as if no purchase were stored.
                            List list = null;
                            if (billingContextRef.get() != null) {
                                BillingDatabaseProvider instance = BillingDatabaseProvider.getInstance((Context) billingContextRef.get());
                                PurchaseDao purchaseDao = instance.database.purchaseDao();
                                // The query has no bind arguments, hence 0, and selects every row
                                // of the Purchase table.
                                RoomSQLiteQuery purchaseQuery = RoomSQLiteQuery.acquire("SELECT * FROM Purchase", 0);
                                BillingDatabase_Impl billingDatabase_Impl = (BillingDatabase_Impl) purchaseDao.database;
                                billingDatabase_Impl.assertNotSuspendingTransaction();
                                Cursor query = DBUtil.query(billingDatabase_Impl, purchaseQuery, false, null);
                                ArrayList arrayList;
                                try {
                                    // Each lookup throws if its column is missing from the cursor,
                                    // before any row is read.
                                    int orderIdIndex = CursorUtil.getColumnIndexOrThrow(query, "orderId");
                                    int packageNameIndex = CursorUtil.getColumnIndexOrThrow(query, "packageName");
                                    int skuIndex = CursorUtil.getColumnIndexOrThrow(query, "sku");
                                    int skuTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "skuType");
                                    int purchaseTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "purchaseTime");
                                    int purchaseTokenIndex = CursorUtil.getColumnIndexOrThrow(query, "purchaseToken");
                                    int purchaseStateIndex = CursorUtil.getColumnIndexOrThrow(query, "purchaseState");
                                    int developerPayloadIndex = CursorUtil.getColumnIndexOrThrow(query, "developerPayload");
                                    int acknowledgedIndex = CursorUtil.getColumnIndexOrThrow(query, "acknowledged");
                                    int autoRenewingIndex = CursorUtil.getColumnIndexOrThrow(query, "autoRenewing");
                                    int originalJsonIndex = CursorUtil.getColumnIndexOrThrow(query, "originalJson");
                                    int signatureIndex = CursorUtil.getColumnIndexOrThrow(query, "signature");
                                    int obfuscatedAccountIdIndex = CursorUtil.getColumnIndexOrThrow(query, "obfuscatedAccountId");
                                    int obfuscatedProfileIdIndex = CursorUtil.getColumnIndexOrThrow(query, "obfuscatedProfileId");
                                    // Sized to the row count. String columns become null when the
                                    // stored value is SQL NULL, and the two flags are true for any
                                    // nonzero int, so 1 and 2 both read as true.
                                    arrayList = new ArrayList(query.getCount());
                                    while (query.moveToNext()) {
                                        PurchaseEntity purchaseEntity = new PurchaseEntity();
                                        String string = null;
                                        purchaseEntity.orderId = query.isNull(orderIdIndex) ? null : query.getString(orderIdIndex);
                                        purchaseEntity.packageName = query.isNull(packageNameIndex) ? null : query.getString(packageNameIndex);
                                        purchaseEntity.sku = query.isNull(skuIndex) ? null : query.getString(skuIndex);
                                        purchaseEntity.skuType = query.isNull(skuTypeIndex) ? null : query.getString(skuTypeIndex);
                                        purchaseEntity.purchaseTime = query.getLong(purchaseTimeIndex);
                                        purchaseEntity.purchaseToken = query.isNull(purchaseTokenIndex) ? null : query.getString(purchaseTokenIndex);
                                        purchaseEntity.purchaseState = query.getInt(purchaseStateIndex);
                                        purchaseEntity.developerPayload = query.isNull(developerPayloadIndex) ? null : query.getString(developerPayloadIndex);
                                        purchaseEntity.acknowledged = query.getInt(acknowledgedIndex) != 0;
                                        purchaseEntity.autoRenewing = query.getInt(autoRenewingIndex) != 0;
                                        purchaseEntity.originalJson = query.isNull(originalJsonIndex) ? null : query.getString(originalJsonIndex);
                                        purchaseEntity.signature = query.isNull(signatureIndex) ? null : query.getString(signatureIndex);
                                        purchaseEntity.obfuscatedAccountId = query.isNull(obfuscatedAccountIdIndex) ? null : query.getString(obfuscatedAccountIdIndex);
                                        if (!query.isNull(obfuscatedProfileIdIndex)) {
                                            string = query.getString(obfuscatedProfileIdIndex);
                                        }
                                        purchaseEntity.obfuscatedProfileId = string;
                                        arrayList.add(purchaseEntity);
                                    }
                                } finally {
                                    // Closing and releasing in finally frees the cursor and pooled
                                    // query even when a column lookup or read throws.
                                    query.close();
                                    purchaseQuery.release();
                                }
                                Log.d("IAP Demo", "No of Purchases in DB: " + arrayList.size());
                                list = arrayList;
                            } else {
                                Log.d("IAP Demo", "contextWeakReference is null.");
                            }
                            // The context is read once here. It may have been cleared during the
                            // query above, and then nothing is shown.
                            Context context = (Context) contextRef.get();
                            if (context == null) {
                                return;
                            }
                            Resources resources = context.getResources();
                            // The default text joins two string resources with one space, and it
                            // is kept when the list is null or empty.
                            StringBuilder sb = new StringBuilder();
                            sb.append(resources.getString(R.string.syncing_the_purchases_to_the_your_account));
                            sb.append(" ");
                            sb.append(resources.getString(R.string.please_be_patiently));
                            String description = sb.toString();
                            DialogViewApi dialogViewApi = premiumPresenter.subscribeDialog.view;
                            if (dialogViewApi != null) {
                                // 0 and 8 are the values of View.VISIBLE and View.GONE. The done
                                // button shows with the syncing text and is hidden again after a
                                // thank-you.
                                dialogViewApi.setDoneBtnVisibility(0);
                            }
                            // Stored purchases mean the subscription is already active.
                            if (list != null && !list.isEmpty()) {
                                // For example, two stored rows replace the syncing text with the
                                // thank-you string before the dialog is shown.
                                description = resources.getString(R.string.thank_you_for_subscription);
                                DialogViewApi subscribedView = premiumPresenter.subscribeDialog.view;
                                if (subscribedView != null) {
                                    subscribedView.setDoneBtnVisibility(8);
                                }
                            }
                            premiumPresenter.subscribeDialog.setDescriptionText(description);
                            premiumPresenter.subscribeDialog.show();
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    // For code 2, prices refresh even when there is no message dialog to dismiss.
                    premiumPresenter.refreshPrices();
                    DialogHolder messageDialog = premiumPresenter.messageDialog;
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                        return;
                    }
                    return;
                }
        }
    }
}
