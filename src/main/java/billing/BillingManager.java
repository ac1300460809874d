/*
 * Keeps one billing connection for the app and mirrors its data into local storage and LiveData.
 * The constructor starts the connection and registers the SKUs. A failed setup is retried with a
 * doubling delay. A successful setup starts the SKU-detail queries and the purchase queries for
 * the "inapp" and "subs" types. Their callbacks write SkuDetails and Purchase rows through the
 * Room DAOs, post each SKU's state and details to per-SKU LiveData, and consume or acknowledge
 * purchases. Four completion flags gate one "all queries complete" notice, which reaches a
 * PremiumPresenter through its Handler, as do the status and purchase-result messages.
 */
package billing;

import app.media.SignatureVerifier;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.internal.TaggedValue;

import app.config.DatabaseWriter;
import app.config.DeleteAllStatement;
import app.config.PurchaseDao;
import app.config.TaskDispatcher;

import app.listeners.TaskRunnable;

import media.PurchaseEntity;
import media.SkuDetailsEntity;

import app.logging.ErrorLogger;

import R.PremiumPresenter;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.quareto.android_module_billing.BillingDatabase_Impl;
import com.dorvinia.textro.MainApplication;

import playbilling.AccountIds;
import playbilling.BillingClientListener;
import playbilling.BillingConnection;
import playbilling.BillingErrors;
import playbilling.BillingRequestHolder;
import playbilling.BillingResponse;
import playbilling.FlowParams;
import playbilling.SkuDetailsParams;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets setup, purchase and SKU-detail callbacks as a BillingClientListener, and gets lifecycle
 * events as a LifecycleObserver so that resume() can refresh purchases.
 */
public final class BillingManager implements LifecycleObserver, BillingClientListener {

    public static volatile BillingManager instance;

    public final BillingConnection     billingClient;
    public final WeakReference     contextRef;
    /**
     * Maps each registered SKU to the MutableLiveData that holds its SkuState. A SKU missing from
     * this map counts as unknown in processPurchases, updateSkuState and updatePurchaseState.
     */
    public final HashMap skuLiveDataMap;
    /**
     * Maps each registered SKU to a SkuFreshLiveData holding its SkuDetails. onSkuDetailsResponse
     * posts into it and launchBillingFlow reads from it.
     */
    public final HashMap        skuObservers;
    /**
     * Starts empty. A purchase takes the consume path only when its SKUs are found here. Otherwise
     * it can only be acknowledged.
     */
    public final HashSet               consumableSkus;
    /**
     * Holds purchases already handed to consumeAsync, so a purchase reported again is not consumed
     * a second time. Membership relies on Purchase equality.
     */
    public final HashSet               pendingAcknowledgements;
    public final String               publicKey;
    /**
     * Fixed-size list backed by the constructor's array. It supplies the SKUs for the "subs"
     * details query.
     */
    public final List subsSkus;
    /**
     * Created empty, so querySkuDetails marks the inapp details as complete without sending a
     * query.
     */
    public final List                 inAppSkus;

    /**
     * Set only after a successful setup. Until then resume() does not refresh purchases.
     */
    public boolean    connected;
    /**
     * Gets message 5 with the response code of each purchase update.
     */
    public WeakReference          callbackRef;
    /**
     * One-shot listener. It is cleared after it is told that purchases are ready or that the
     * queries are complete.
     */
    public WeakReference          queryListenerRef;
    /**
     * Gets status strings as message 4 and the completion notice as message 2.
     */
    public WeakReference          listenerRef;
    /**
     * True from a successful flow launch until onPurchasesUpdated runs. While it is true, resume()
     * skips its refresh so that it does not race the pending result.
     */
    public final MutableLiveData     purchaseSuccessLiveData;
    /**
     * Set to 1 in the constructor, to 3 on setup and on each refresh, and to 5 once all four
     * completion flags are true.
     */
    public             int              billingStatus;
    /**
     * Delay before the next setup retry. It doubles on each failure and resets to 1000 on success.
     */
    public long           retryDelayMs;
    /**
     * Set to the elapsed-realtime clock after a successful details query. It is reset to its
     * initial negative value after any failed one.
     */
    public long         lastSkuQueryTime;
    /**
     * These four flags are read together by checkAllQueriesComplete. refreshPurchases clears the
     * two purchase flags and querySkuDetails sets the two SKU flags.
     */
    public boolean    inAppPurchasesComplete;
    public boolean    subsPurchasesComplete;
    public boolean    inAppSkusComplete;
    public boolean    subsSkusComplete;
    /**
     * Both this flag and purchasesReady must be true before notifyResumedListener calls its
     * listener.
     */
    public boolean    isResumed;
    public boolean    purchasesReady;
    /**
     * In-memory trail of setup, query and purchase events. It is cleared only in the constructor.
     */
    public final ArrayList                  debugLog;

    public static final String          TAG = "Billing Module: ".concat(BillingManager.class.getSimpleName());
    /**
     * Bound to the main looper, so the setup retries posted here run on the main thread.
     */
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fields are set first, then the connection is started, and only then are the SKU maps filled.
     */
    public BillingManager(MainApplication application, String[] subsSkusIn, String publicKeyIn) {
        this.connected = false;
        this.skuLiveDataMap = new HashMap();
        this.skuObservers = new HashMap();
        this.pendingAcknowledgements = new HashSet();
        this.callbackRef = null;
        this.queryListenerRef = null;
        this.listenerRef = null;
        this.purchaseSuccessLiveData = new MutableLiveData();
        // The first retry waits 1000 ms. onBillingSetupFinished doubles this value after each
        // failure.
        this.retryDelayMs = 1000L;
        this.lastSkuQueryTime = -14400000L;
        this.inAppPurchasesComplete = false;
        this.subsPurchasesComplete = false;
        this.inAppSkusComplete = false;
        this.subsSkusComplete = false;
        this.isResumed = false;
        this.purchasesReady = false;
        this.debugLog = new ArrayList();
        this.inAppSkus = new ArrayList();
        this.subsSkus = Arrays.asList(subsSkusIn);
        this.consumableSkus = new HashSet();
        this.contextRef = new WeakReference(application);
        this.publicKey = publicKeyIn;
        // billingStatus takes 1 here, 3 after setup and on each refresh, and 5 when all queries
        // are done.
        this.billingStatus = 1;
        this.billingClient = new BillingConnection(application, this);
        this.debugLog.clear();
        this.debugLog.add("Starting Connection to Billing Client");
        // listenerRef was set to null just above, so this message reaches no listener and is only
        // kept in debugLog.
        sendStatusMessage("Starting Connection to Billing Client");
        this.billingClient.startConnection(this);
        // inAppSkus was just created empty, so this call registers nothing. Only the subscription
        // SKUs get LiveData entries.
        registerSkus(this.inAppSkus);
        registerSkus(this.subsSkus);
        // setValue, unlike postValue, must run on the main thread, so the constructor has to be
        // called there.
        this.purchaseSuccessLiveData.setValue(false);
    }

    /**
     * For each history record, gathers its SKUs and looks up their stored SkuDetails. It then
     * works out an end date from the subscription period and appends one line per SKU to debugLog.
     * SKUs with no stored details row are skipped.
     */
    public static void handlePurchaseHistory(BillingManager manager, ArrayList list) {
        TaskDispatcher skuDetailsDao = BillingDatabaseProvider.getInstance((Context) manager.contextRef.get()).database.skuDetailsDao();
        for (PurchaseHistoryRecord record : (ArrayList<PurchaseHistoryRecord>) list) {
            // optLong gives 0 when the key is absent, so such a record is dated at the epoch.
            long purchaseTime = record.c.optLong("purchaseTime");
            Calendar purchaseCalendar = Calendar.getInstance();
            purchaseCalendar.setTimeInMillis(purchaseTime);
            Date purchaseDate = purchaseCalendar.getTime();
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(purchaseTime);
            Date endDate = endCalendar.getTime();
            ArrayList skus = new ArrayList();
            JSONObject json = record.c;
            // A "productIds" array takes precedence. The single "productId" is read only when the
            // array key is absent.
            if (json.has("productIds")) {
                JSONArray productIds = json.optJSONArray("productIds");
                if (productIds != null) {
                    for (int i = 0; i < productIds.length(); i++) {
                        skus.add(productIds.optString(i));
                    }
                }
            } else if (json.has("productId")) {
                skus.add(json.optString("productId"));
            }
            for (String sku : (ArrayList<String>) skus) {
                SkuDetailsEntity skuDetails = skuDetailsDao.getSkuDetails(sku);
                if (skuDetails == null) {
                    continue;
                }
                String skuType = skuDetails.skuType;
                // For non-subscription SKUs the end date stays equal to the purchase date.
                if (skuType.equals("subs")) {
                    // The end date follows from the subscription period
                    switch (skuDetails.subscriptionPeriod) {
                        case "P1M":
                            // Calendar.add clamps to the month's end. For example, a purchase on
                            // January 31 gets an end date of February 28, or February 29 in a leap
                            // year.
                            endDate = addToDate(purchaseTime, Calendar.MONTH, 1);
                            break;
                        case "P1W":
                            endDate = addToDate(purchaseTime, Calendar.WEEK_OF_MONTH, 1);
                            break;
                        case "P1Y":
                            endDate = addToDate(purchaseTime, Calendar.YEAR, 1);
                            break;
                        case "P3M":
                            endDate = addToDate(purchaseTime, Calendar.MONTH, 3);
                            break;
                        case "P4W":
                            endDate = addToDate(purchaseTime, Calendar.WEEK_OF_MONTH, 4);
                            break;
                        case "P6M":
                            endDate = addToDate(purchaseTime, Calendar.MONTH, 6);
                            break;
                        // An unlisted period string leaves the end date equal to the purchase
                        // time.
                        default: {
                            Calendar defaultCalendar = Calendar.getInstance();
                            defaultCalendar.setTimeInMillis(purchaseTime);
                            endDate = defaultCalendar.getTime();
                            break;
                        }
                    }
                }
                manager.debugLog.add(ErrorLogger.startMessage("Purchase found from PurchaseHistory -  Sku: ", sku, " SkuType: ", skuType, " PurchaseDate: ")
                        .append(purchaseDate.toString()).append(" EndDate: ").append(endDate.toString()).append(" OriginalJson: ")
                        .append(record.a).toString());
            }
        }
    }

    /**
     * Notifies the query listener only when both isResumed and purchasesReady are true and the
     * listener is still reachable. Clearing the reference afterwards makes this fire at most once
     * per registered listener.
     */
    public static void notifyResumedListener(BillingManager manager) {
        if (manager.isResumed && manager.purchasesReady) {
            WeakReference weakReference = manager.queryListenerRef;
            if (weakReference != null && weakReference.get() != null) {
                ((PremiumPresenter) ((BillingPurchaseListener) manager.queryListenerRef.get())).onPurchasesReady();
                manager.clearPurchaseHistoryRef();
            }
        }
    }

    /**
     * Adds amount units of the Calendar field to time in the default time zone. For example,
     * adding 1 YEAR to February 29 gives February 28 of the next year.
     */
    public static Date addToDate(long time, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Each SKU gets a new state LiveData and a new SkuFreshLiveData. Registering the same SKU
     * twice replaces both of its earlier entries in the maps.
     */
    public final void registerSkus(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            MutableLiveData mutableLiveData = new MutableLiveData();
            SkuFreshLiveData skuFreshLiveData = new SkuFreshLiveData(this);
            this.skuLiveDataMap.put(str, mutableLiveData);
            this.skuObservers.put(str, skuFreshLiveData);
        }
    }

    /**
     * Returns false when the context has been collected. Otherwise the answer comes from
     * BillingDatabaseProvider.isPurchased for that SKU.
     */
    public final boolean isSkuOwned(final String str) {
        final WeakReference weakReference = this.contextRef;
        if (weakReference == null || weakReference.get() == null) {
            Log.d(TAG, "contextWeakReference is null.");
            return false;
        }
        return BillingDatabaseProvider.getInstance((Context) weakReference.get()).isPurchased(str);
    }

    /**
     * str must be a registered SKU whose details have already arrived. The optional strArr
     * switches to the subscription-change path.
     */
    public final void launchBillingFlow(Activity activity, String str, String... strArr) {
        final ArrayList arrayList = new ArrayList();
        // For an unregistered SKU, get returns null and getValue throws. Because details arrive by
        // postValue, they are seen here only after the main thread has applied the post.
        SkuDetails skuDetails = (SkuDetails) ((LiveData) this.skuObservers.get(str)).getValue();
        String str2 = TAG;
        if (skuDetails == null) {
            Log.e(str2, "SkuDetails not found for: " + str);
            return;
        }
        int length = strArr.length;
        final BillingConnection billingClient = this.billingClient;

        // With one or more extra SKUs, the owned subscriptions are queried first.
        // SubscriptionUpgradeListener receives the result, and this method returns without
        // launching a flow.
        if (length > 0) {
            final SubscriptionUpgradeListener subscriptionUpgradeListener = new SubscriptionUpgradeListener(this, strArr, skuDetails, activity);
            billingClient.queryPurchasesAsync("subs", subscriptionUpgradeListener);
            return;
        }
        final FlowParams.Builder taskDispatcher = new FlowParams.Builder();
        final BillingRequestHolder billingRequestHolder = new BillingRequestHolder();
        // Pending purchases are enabled on the request holder, which is passed to the builder as
        // its update parameters.
        billingRequestHolder.enablePendingPurchases = true;
        taskDispatcher.updateParams = billingRequestHolder;
        arrayList.add(skuDetails);
        taskDispatcher.skuDetailsList = arrayList;
        final BillingResponse launch = billingClient.launch(activity, taskDispatcher.buildBillingFlowParams());
        // Code 0 means the flow was launched. Marking it true holds off resume() refreshes until
        // onPurchasesUpdated resets it.
        if (launch.responseCode == 0) {
            this.purchaseSuccessLiveData.postValue(true);
        } else {
            Log.e(str2, "Billing failed: + " + launch.debugMessage);
        }

    }

    /**
     * Opens the store's subscription center: the page of one subscription when str is a SKU, the
     * list of all of them when it is null.
     */
    public final void manageSubscription(Activity activity, String str) {
        String url = "https://play.google.com/store/account/subscriptions";
        if (str != null) {
            // Both values are URI-encoded, so a SKU containing "&" or a space cannot break the
            // query string. For example, "a b" becomes "a%20b".
            url = url + "?sku=" + Uri.encode(str) + "&package=" + Uri.encode(activity.getPackageName());
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No app can open the subscription center: " + e.getMessage());
        }
    }

    /**
     * A non-zero code schedules another setup attempt. Success resets the backoff, marks the
     * connection usable, and starts both the details queries and the purchase queries.
     */
    public final void onBillingSetupFinished(BillingResponse billingResult) {
        int i = billingResult.responseCode;
        String str = billingResult.debugMessage;
        Log.d(TAG, "onBillingSetupFinished: " + i + " " + str);
        this.debugLog.add("onBillingSetupFinished: " + i + " " + str);
        if (i != 0) {
            // Retry the connection with exponential backoff
            mainHandler.postDelayed(new CallbackRunner(this, 0), this.retryDelayMs);
            // The waits run 1000, 2000, 4000 and so on up to 512000 ms on the tenth retry. The
            // doubled value of 1024000 is then capped, so every later retry waits 900000 ms.
            this.retryDelayMs = Math.min(this.retryDelayMs * 2, 900000L);
            return;
        }
        sendStatusMessage("Billing Client Connected");
        // Resetting here lets a later disconnection start again from a short delay.
        this.retryDelayMs = 1000L;
        this.connected = true;
        this.billingStatus = 3;
        // Both query families must finish, each setting its flags, before checkAllQueriesComplete
        // can move billingStatus to 5.
        querySkuDetails();
        refreshPurchases(false);
    }

    /**
     * Called with the result of a purchase flow. Error codes are only logged. A successful result
     * with a list is processed, the flow flag is cleared, and the code is forwarded to the
     * callback whatever its value.
     */
    public final void onPurchasesUpdated(BillingResponse billingResult, List list) {
        ArrayList arrayList = this.debugLog;
        int i = billingResult.responseCode;
        String str = TAG;
        arrayList.add("BillingResult [" + i + "]: " + billingResult.debugMessage);
        int i2 = billingResult.responseCode;
        if (i2 != 0) {
            String str2 = billingResult.debugMessage;
            if (i2 != 1) {
                if (i2 != 5) {
                    if (i2 != 7) {
                        Log.d(str, "BillingResult [" + billingResult.responseCode + "]: " + str2);
                    } else {
                        Log.i(str, "onPurchasesUpdated: The user already owns this item");
                    }
                } else {
                    Log.e(str, "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                }
            } else {
                Log.i(str, "onPurchasesUpdated: User canceled the purchase");
            }
        } else if (list != null) {
            // A null type and a false prune flag mean no stored rows are deleted here and no SKU
            // is marked unpurchased. Only the reported purchases are written and handled.
            processPurchases(null, false, list, null);
        } else {
            Log.d(str, "Null Purchase List Returned from OK response!");
        }
        // Runs for every outcome, including a cancel, so that resume() refreshes are allowed
        // again.
        this.purchaseSuccessLiveData.postValue(false);
        WeakReference weakReference = this.callbackRef;
        if (weakReference == null || weakReference.get() == null) {
            return;
        }
        BillingCallback billingCallback = (BillingCallback) this.callbackRef.get();
        int responseCode = billingResult.responseCode;
        Handler handler = ((PremiumPresenter) billingCallback).handler;
        // Message 5 carries the raw response code as an Integer in obj.
        handler.sendMessage(handler.obtainMessage(5, Integer.valueOf(responseCode)));
    }

    /**
     * str is the SKU type that was queried. On code 0, each returned details object is posted to
     * its SKU's LiveData and written to the SkuDetails table. Only a code-0 result marks that
     * type's details query as complete.
     */
    public final void onSkuDetailsResponse(BillingResponse billingResult, ArrayList arrayList, String str) {
        int i = billingResult.responseCode;
        String str3 = billingResult.debugMessage;
        this.debugLog.add("onSkuDetailsResponse: " + str + " " + i + " " + str3);
        String str4 = TAG;
        switch (i) {
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e(str4, "onSkuDetailsResponse: " + i + " " + str3);
                break;
            case 0:
                sendStatusMessage("Received Items For Sale");
                Log.i(str4, "onSkuDetailsResponse: " + i + " " + str3);
                // A code-0 response with a null or empty list falls through to the error log
                // below. It still counts as success afterwards and sets that type's complete flag.
                if (arrayList != null && !arrayList.isEmpty()) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        SkuDetails skuDetails = (SkuDetails) it.next();
                        JSONObject jSONObject = skuDetails.b;
                        String optString = jSONObject.optString("productId");
                        HashMap hashMap = this.skuObservers;
                        MutableLiveData mutableLiveData2 = (MutableLiveData) hashMap.get(optString);
                        // Details for SKUs never registered are logged and neither posted nor
                        // stored.
                        if (mutableLiveData2 != null) {
                            mutableLiveData2.postValue(skuDetails);
                            WeakReference weakReference = this.contextRef;
                            if (weakReference != null && weakReference.get() != null) {
                                final String optString2 = jSONObject.optString("productId");
                                final String a = skuDetails.getType();
                                final String optString3 = jSONObject.optString("price");
                                final long optLong = jSONObject.optLong("price_amount_micros");
                                final String optString4 = jSONObject.optString("price_currency_code");
                                final String optString5 = jSONObject.optString("subscriptionPeriod");
                                final String string = jSONObject.optString("freeTrialPeriod");
                                final long long6 = jSONObject.optLong("introductoryPriceAmountMicros");
                                final String string2 = jSONObject.optString("introductoryPricePeriod");
                                final String string3 = jSONObject.optString("introductoryPrice");
                                final int int1 = jSONObject.optInt("introductoryPriceCycles");
                                final String string4 = jSONObject.optString("title");
                                final String string5 = jSONObject.optString("description");
                                String str5 = "original_price";
                                // When the JSON has no "original_price" key, the price string is
                                // stored as the original price. The micros value on the next line
                                // falls back in the same way.
                                final String string6 = jSONObject.has(str5) ? jSONObject.optString(str5) : jSONObject.optString("price");
                                final long optLong2 = jSONObject.has("original_price_micros") ? jSONObject.optLong("original_price_micros") : jSONObject.optLong("price_amount_micros");
                                final String string7 = jSONObject.optString("iconUrl");
                                final SkuDetailsEntity skuDetailsEntity = new SkuDetailsEntity();
                                skuDetailsEntity.sku = optString2;
                                skuDetailsEntity.skuType = a;
                                skuDetailsEntity.price = optString3;
                                skuDetailsEntity.priceAmountMicros = optLong;
                                skuDetailsEntity.priceCurrencyCode = optString4;
                                skuDetailsEntity.subscriptionPeriod = optString5;
                                skuDetailsEntity.freeTrialPeriod = string;
                                skuDetailsEntity.introductoryPriceAmountMicros = long6;
                                skuDetailsEntity.introductoryPricePeriod = string2;
                                skuDetailsEntity.introductoryPrice = string3;
                                skuDetailsEntity.introductoryPriceCycles = int1;
                                skuDetailsEntity.title = string4;
                                skuDetailsEntity.description = string5;
                                skuDetailsEntity.originalPrice = string6;
                                skuDetailsEntity.originalPriceMicros = optLong2;
                                skuDetailsEntity.iconUrl = string7;
                                final TaskDispatcher skuDetailsDao = BillingDatabaseProvider.getInstance((Context) weakReference.get()).database.skuDetailsDao();
                                RoomDatabase roomDatabase = (BillingDatabase_Impl) skuDetailsDao.primary;

                                // endTransaction in finally rolls the insert back if it throws,
                                // because setTransactionSuccessful is then never reached.
                                roomDatabase.assertNotSuspendingTransaction();
                                roomDatabase.beginTransaction();
                                try {
                                    ((DatabaseWriter) skuDetailsDao.secondary).insert(skuDetailsEntity);
                                    roomDatabase.setTransactionSuccessful();
                                } finally {
                                    roomDatabase.endTransaction();
                                }

                            }
                        } else {
                            Log.e(str4, "Unknown sku: " + optString);
                        }
                    }
                    break;
                }
                Log.e(str4, "onSkuDetailsResponse: Found null or empty SkuDetails. Check to see if the SKUs you requested are correctly published in the Google Play Console.");
                break;
            case 1:
                Log.i(str4, "onSkuDetailsResponse: " + i + " " + str3);
                break;
            default:
                Log.wtf(str4, "onSkuDetailsResponse: " + i + " " + str3);
                sendStatusMessage("SKU Response Error");
                break;
        }
        // Any failure resets the query time and returns before setting a complete flag. The
        // all-complete check therefore cannot pass until a later query of that type succeeds.
        if (i != 0) {
            this.lastSkuQueryTime = -14400000L;
            return;
        }
        this.lastSkuQueryTime = SystemClock.elapsedRealtime();
        // A type other than "subs" or "inapp" returns without marking anything complete.
        if (str.equals("subs")) {
            this.subsSkusComplete = true;
            checkAllQueriesComplete(false);
        } else {
            if (!str.equals("inapp")) {
                return;
            }
            this.inAppSkusComplete = true;
            checkAllQueriesComplete(false);
        }
    }

    /**
     * str is the SKU type used when pruning stored rows, and z turns pruning on. list holds the
     * purchases to handle, and list2 holds SKUs to mark unpurchased when no purchase names them.
     * Purchases are handled one at a time: state is posted, the purchase is checked, rows are
     * stored, then it is consumed or acknowledged.
     */
    public final void processPurchases(String str, boolean z, List list, List list2) {
        HashSet hashSet = new HashSet();
        String str2 = TAG;
        if (list == null) {
            Log.d(str2, "Empty purchase list.");
        } else {
            WeakReference weakReference = this.contextRef;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Purchase purchase2 = (Purchase) it.next();
                for (String str4 : purchase2.getSkus()) {
                    // Every known SKU named by any purchase is recorded, whatever its state and
                    // before any check. This set decides which SKUs in list2 are left alone.
                    if (((MutableLiveData) this.skuLiveDataMap.get(str4)) == null) {
                        Log.e(str2, "Unknown SKU " + str4 + ". Check to make sure SKU matches SKUS in the Play developer console.");
                    } else {
                        hashSet.add(str4);
                    }
                }
                // Purchases not in state 1 only have their SKU states posted. They are neither
                // checked nor stored nor acknowledged.
                if (purchase2.getPurchaseState() != 1) {
                    updatePurchaseState(purchase2);
                    continue;
                }
                String str5 = purchase2.a;
                boolean isEmpty = TextUtils.isEmpty(str5);
                String str6 = this.publicKey;
                String str7 = purchase2.b;
                boolean z2 = false;
                // If any of the three strings is empty, z2 stays false and the purchase is
                // skipped.
                if (isEmpty || TextUtils.isEmpty(str6) || TextUtils.isEmpty(str7)) {
                    Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
                } else {
                    try {
                        // An IOException from decoding the key is logged and leaves z2 false, so
                        // the purchase is skipped.
                        z2 = SignatureVerifier.verify(SignatureVerifier.decodePublicKey(str6), str5, str7);
                    } catch (IOException e) {
                        Log.e("IABUtil/Security", "Error generating PublicKey from encoded key: " + e.getMessage());
                    }
                }
                if (!z2) {
                    Log.e(str2, "Invalid signature on purchase. Check to make sure your public key is correct.");
                    continue;
                }
                // The state of a checked purchase is posted before it is stored. An unchecked one
                // never reaches this line.
                updatePurchaseState(purchase2);
                boolean z3 = false;
                // For example, with SKUs [c, n] where only c is consumable, z3 is true after c. On
                // n the error is logged, z3 is reset to false and the loop stops, so the purchase
                // is not consumed.
                for (String str8 : purchase2.getSkus()) {
                    if (this.consumableSkus.contains(str8)) {
                        z3 = true;
                    } else if (z3) {
                        Log.e(str2, "Purchase cannot contain a mixture of consumableand non-consumable items: " + purchase2.getSkus().toString());
                        z3 = false;
                        break;
                    }
                }
                JSONObject jSONObject = purchase2.c;
                if (weakReference != null && weakReference.get() != null) {
                    final BillingDatabaseProvider instance2 = BillingDatabaseProvider.getInstance((Context) weakReference.get());
                    final TaskDispatcher skuDetailsDao = instance2.database.skuDetailsDao();
                    for (String str9 : purchase2.getSkus()) {
                        // Reads the stored SKU type. The result is null when no SkuDetails row
                        // exists for this SKU, so skuType is stored as null.
                        final RoomSQLiteQuery acquire3 = RoomSQLiteQuery.acquire("SELECT type FROM SkuDetails WHERE sku = (?)", 1);
                        if (str9 == null) {
                            acquire3.bindNull(1);
                        } else {
                            acquire3.bindString(1, str9);
                        }
                        RoomDatabase roomDatabase4 = (BillingDatabase_Impl) skuDetailsDao.primary;
                        roomDatabase4.assertNotSuspendingTransaction();
                        AccountIds accountIds = null;
                        Cursor query = DBUtil.query(roomDatabase4, acquire3, false, null);
                        String str10;
                        try {
                            str10 = (query.moveToFirst() && !query.isNull(0)) ? query.getString(0) : null;
                        } finally {
                            query.close();
                            acquire3.release();
                        }

                        final PurchaseEntity purchaseEntity = new PurchaseEntity();
                        String optString = jSONObject.optString("orderId");
                        // An empty order id is stored as null, not as an empty string.
                        if (TextUtils.isEmpty(optString)) {
                            optString = null;
                        }
                        purchaseEntity.orderId = optString;
                        purchaseEntity.packageName = jSONObject.optString("packageName");
                        purchaseEntity.sku = str9;
                        purchaseEntity.skuType = str10;
                        purchaseEntity.purchaseTime = jSONObject.optLong("purchaseTime");
                        purchaseEntity.purchaseToken = purchase2.getPurchaseToken();
                        purchaseEntity.purchaseState = purchase2.getPurchaseState();
                        purchaseEntity.developerPayload = jSONObject.optString("developerPayload");
                        // A missing "acknowledged" key counts as acknowledged, here and in the
                        // acknowledge decision below.
                        purchaseEntity.acknowledged = jSONObject.optBoolean("acknowledged", true);
                        purchaseEntity.autoRenewing = jSONObject.optBoolean("autoRenewing");
                        purchaseEntity.originalJson = str5;
                        purchaseEntity.signature = str7;
                        // An exception while filling the two account fields is only printed. The
                        // row is still inserted, with whichever of those fields were set.
                        try {
                            String optString2 = jSONObject.optString("obfuscatedAccountId");
                            String optString3 = jSONObject.optString("obfuscatedProfileId");
                            purchaseEntity.obfuscatedAccountId = ((optString2 == null && optString3 == null) ? null : new AccountIds(optString2, optString3)).accountId;
                            String optString4 = jSONObject.optString("obfuscatedAccountId");
                            String optString5 = jSONObject.optString("obfuscatedProfileId");
                            if (optString4 != null || optString5 != null) {
                                accountIds = new AccountIds(optString4, optString5);
                            }
                            purchaseEntity.obfuscatedProfileId = accountIds.profileId;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        final PurchaseDao purchaseDao2 = instance2.database.purchaseDao();
                        RoomDatabase roomDatabase5 = (BillingDatabase_Impl) purchaseDao2.database;

                        roomDatabase5.assertNotSuspendingTransaction();
                        roomDatabase5.beginTransaction();
                        try {
                            ((DatabaseWriter) purchaseDao2.writer).insert(purchaseEntity);
                            roomDatabase5.setTransactionSuccessful();
                        } finally {
                            roomDatabase5.endTransaction();
                        }

                    }
                    // The provider's cache is cleared once per purchase, after all of that
                    // purchase's rows are written.
                    instance2.cache.clear();
                }
                BillingConnection billingClient = this.billingClient;
                // Consumables are consumed once per purchase object. Non-consumables are
                // acknowledged only when their JSON says they are not acknowledged yet.
                if (z3) {
                    if (this.pendingAcknowledgements.contains(purchase2)) {
                        continue;
                    } else {
                        this.pendingAcknowledgements.add(purchase2);
                        String b = purchase2.getPurchaseToken();
                        if (b == null) {
                            // A null token throws out of processPurchases. The remaining
                            // purchases, the pruning and the list2 pass are then skipped.
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        final PurchaseResponseHandler purchaseResponseHandler = new PurchaseResponseHandler(this, purchase2);
                        // The handler is always called back, later, on the main thread; with an
                        // error result when the connection is not ready.
                        billingClient.consumeAsync(b, purchaseResponseHandler);
                    }
                } else if (!jSONObject.optBoolean("acknowledged", true)) {
                    String b2 = purchase2.getPurchaseToken();
                    if (b2 == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    final PurchaseResponseHandler purchaseResponseHandler2 = new PurchaseResponseHandler(this, purchase2);
                    billingClient.acknowledgePurchase(b2, purchaseResponseHandler2);
                }
            }
            // Pruning runs only when z is true and the context is still reachable. A null list
            // skips it entirely, while an empty list takes the second branch below.
            if (z && weakReference != null && weakReference.get() != null) {
                final BillingDatabaseProvider instance = BillingDatabaseProvider.getInstance((Context) weakReference.get());
                final PurchaseDao purchaseDao = instance.database.purchaseDao();

                // Deletes stored rows of type str whose SKU is not named by any purchase in state
                // 1. For example, with purchase A in state 1 for "x" and purchase B in state 2 for
                // "y", only "x" is bound, so a stored "y" row of that type is deleted.
                if (list.size() > 0) {
                    // Remove stored purchases of this type that are no longer owned
                    ArrayList arrayList = new ArrayList();
                    Iterator it3 = list.iterator();
                    while (it3.hasNext()) {
                        Purchase purchase = (Purchase) it3.next();
                        if (purchase.getPurchaseState() == 1) {
                            Iterator it4 = purchase.getSkus().iterator();
                            while (it4.hasNext()) {
                                arrayList.add((String) it4.next());
                            }
                        }
                    }
                    String[] skus = (String[]) arrayList.toArray(new String[arrayList.size()]);
                    final RoomDatabase roomDatabase = (BillingDatabase_Impl) purchaseDao.database;
                    roomDatabase.assertNotSuspendingTransaction();
                    StringBuilder newStringBuilder = StringUtil.newStringBuilder();
                    newStringBuilder.append("DELETE FROM PURCHASE WHERE sku NOT IN (");
                    int length = skus.length;
                    StringUtil.appendPlaceholders(newStringBuilder, length);
                    newStringBuilder.append(") AND skuType =(");
                    newStringBuilder.append("?");
                    newStringBuilder.append(")");
                    final SupportSQLiteStatement compileStatement = roomDatabase.compileStatement(newStringBuilder.toString());
                    int i2 = 1;
                    for (String str3 : skus) {
                        if (str3 == null) {
                            compileStatement.bindNull(i2);
                        } else {
                            compileStatement.bindString(i2, str3);
                        }
                        i2++;
                    }
                    // The type goes in the slot after the SKU placeholders. For two SKUs, the SKUs
                    // bind to slots 1 and 2 and the type to slot 3.
                    final int i4 = length + 1;
                    if (str == null) {
                        compileStatement.bindNull(i4);
                    } else {
                        compileStatement.bindString(i4, str);
                    }
                    roomDatabase.beginTransaction();
                    try {
                        compileStatement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }

                } else {
                    // With an empty list, the shared delete statement binds only the type at slot
                    // 1. The statement is released in finally so that it can be acquired again.
                    final RoomDatabase roomDatabase3 = (BillingDatabase_Impl) purchaseDao.database;
                    roomDatabase3.assertNotSuspendingTransaction();
                    SharedSQLiteStatement sharedSQLiteStatement2 = (DeleteAllStatement) purchaseDao.deleteStatement;
                    final SupportSQLiteStatement acquire2 = sharedSQLiteStatement2.acquire();
                    if (str == null) {
                        acquire2.bindNull(1);
                    } else {
                        acquire2.bindString(1, str);
                    }
                    roomDatabase3.beginTransaction();
                    try {
                        acquire2.executeUpdateDelete();
                        roomDatabase3.setTransactionSuccessful();
                    } finally {
                        roomDatabase3.endTransaction();
                        sharedSQLiteStatement2.release(acquire2);
                    }

                }
                instance.cache.clear();
            }
        }
        // Runs even when list is null. In that case no SKU was seen, so every SKU in list2 is
        // posted as unpurchased.
        if (list2 != null) {
            Iterator it8 = list2.iterator();
            while (it8.hasNext()) {
                String str10 = (String) it8.next();
                if (!hashSet.contains(str10)) {
                    updateSkuState(str10, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }

    /**
     * The two purchase flags are cleared before the queries go out, so that
     * checkAllQueriesComplete cannot pass on flags left from an earlier run. z is passed through
     * to both listeners.
     */
    public final void refreshPurchases(boolean z) {
        this.inAppPurchasesComplete = false;
        this.subsPurchasesComplete = false;
        this.billingStatus = 3;
        PurchaseQueryListener purchaseQueryListener = new PurchaseQueryListener(this, z, 0);
        BillingConnection billingClient = this.billingClient;
        billingClient.queryPurchasesAsync("inapp", purchaseQueryListener);
        // The listener for "inapp" is built with 0 and the one for "subs" with 1.
        billingClient.queryPurchasesAsync("subs", new PurchaseQueryListener(this, z, 1));
        Log.d(TAG, "Refreshing purchases started.");
    }

    /**
     * An empty SKU list marks its type complete at once without a query. Otherwise the flag is
     * cleared and set again only by a successful onSkuDetailsResponse. Each list is copied before
     * it is handed to its params.
     */
    public final void querySkuDetails() {
        ArrayList arrayList = this.debugLog;
        BillingConnection billingClient = this.billingClient;
        List list = this.inAppSkus;
        if (list == null || list.isEmpty()) {
            this.inAppSkusComplete = true;
        } else {
            this.inAppSkusComplete = false;
            arrayList.add(" Quering for skuDetails of Type: inapp Skus: " + list);
            ArrayList arrayList2 = new ArrayList(list);
            SkuDetailsParams taskDispatcher = new SkuDetailsParams("inapp", arrayList2);
            billingClient.querySkuDetailsAsync(taskDispatcher, new PurchaseHistoryListener(this, 0));
        }
        List list2 = this.subsSkus;
        if (list2 == null || list2.isEmpty()) {
            this.subsSkusComplete = true;
        } else {
            this.subsSkusComplete = false;
            arrayList.add(" Quering for skuDetails of Type: subs Skus: " + list2);
            ArrayList arrayList3 = new ArrayList(list2);
            SkuDetailsParams taskDispatcher2 = new SkuDetailsParams("subs", arrayList3);
            billingClient.querySkuDetailsAsync(taskDispatcher2, new PurchaseHistoryListener(this, 1));
        }
    }

    /**
     * Does nothing until all four flags are true, then sets billingStatus to 5. The state listener
     * always gets message 2. With z true, the query listener also gets message 3 and is then
     * cleared.
     */
    public final void checkAllQueriesComplete(boolean z) {
        Log.d(TAG, "All Queries Complete Check " + this.inAppSkusComplete + this.subsSkusComplete + this.subsPurchasesComplete + this.inAppPurchasesComplete);
        if (this.inAppSkusComplete && this.subsSkusComplete && this.subsPurchasesComplete && this.inAppPurchasesComplete) {
            this.billingStatus = 5;
            if (z) {
                WeakReference weakReference = this.listenerRef;
                if (weakReference != null && weakReference.get() != null) {
                    Log.d(TAG, "All Queries Complet Check  calling Listener");
                    Handler handler = ((PremiumPresenter) ((BillingStateListener) this.listenerRef.get())).handler;
                    handler.sendMessage(handler.obtainMessage(2, " Purchase Query Complete"));
                }
                WeakReference weakReference2 = this.queryListenerRef;
                if (weakReference2 != null && weakReference2.get() != null) {
                    Handler handler = ((PremiumPresenter) ((BillingPurchaseListener) this.queryListenerRef.get())).handler;
                    handler.sendMessage(handler.obtainMessage(3, " Purchase Query Complete"));
                    clearPurchaseHistoryRef();
                    return;
                }
                return;
            }
            WeakReference weakReference3 = this.listenerRef;
            if (weakReference3 == null || weakReference3.get() == null) {
                return;
            }
            Log.d(TAG, "All Queries Complet Check  calling Listener");
            Handler handler = ((PremiumPresenter) ((BillingStateListener) this.listenerRef.get())).handler;
            handler.sendMessage(handler.obtainMessage(2, " Purchase Query Complete"));
        }
    }

    /**
     * When the referent has already been collected, the field is left in place. Every reader
     * checks get() as well, so an empty reference is treated the same as null.
     */
    public final void clearPurchaseHistoryRef() {
        WeakReference weakReference = this.queryListenerRef;
        if (weakReference == null || weakReference.get() == null) {
            return;
        }
        this.queryListenerRef.clear();
        this.queryListenerRef = null;
    }

    /**
     * Sends the text as message 4 to the state listener's handler. With no live listener the text
     * is dropped.
     */
    public final void sendStatusMessage(String str) {
        WeakReference weakReference = this.listenerRef;
        if (weakReference == null || weakReference.get() == null) {
            return;
        }
        Handler handler = ((PremiumPresenter) ((BillingStateListener) this.listenerRef.get())).handler;
        handler.sendMessage(handler.obtainMessage(4, str));
    }

    /**
     * An unregistered SKU is only logged. Otherwise the state is posted, so this may be called
     * from any thread.
     */
    public final void updateSkuState(String str, SkuState skuState) {
        MutableLiveData mutableLiveData = (MutableLiveData) this.skuLiveDataMap.get(str);
        if (mutableLiveData == null) {
            Log.e(TAG, ErrorLogger.concat("Unknown SKU ", str, ". Check to make sure SKU matches SKUS in the Play developer console."));
        } else {
            mutableLiveData.postValue(skuState);
        }
    }

    /**
     * Maps purchase state to SkuState for each of the purchase's SKUs. State 0 becomes UNPURCHASED
     * and 2 becomes PENDING. State 1 becomes PURCHASED_AND_ACKNOWLEDGED, or PURCHASED when the
     * JSON has "acknowledged" false. Any other state is only logged.
     */
    public final void updatePurchaseState(Purchase purchase) {
        for (String str : purchase.getSkus()) {
            MutableLiveData mutableLiveData = (MutableLiveData) this.skuLiveDataMap.get(str);
            String str2 = TAG;
            if (mutableLiveData == null) {
                Log.e(str2, "Unknown SKU " + str + ". Check to make sure SKU matches SKUS in the Play developer console.");
            } else {
                int iA = purchase.getPurchaseState();
                if (iA != 0) {
                    if (iA == 1) {
                        if (purchase.c.optBoolean("acknowledged", true)) {
                            mutableLiveData.postValue(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                        } else {
                            mutableLiveData.postValue(SkuState.SKU_STATE_PURCHASED);
                        }
                    } else if (iA != 2) {
                        Log.e(str2, "Purchase in unknown state: " + purchase.getPurchaseState());
                    } else {
                        mutableLiveData.postValue(SkuState.SKU_STATE_PENDING);
                    }
                } else {
                    mutableLiveData.postValue(SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }

    /**
     * Refreshes purchases on each resume, but only after setup has succeeded and while no launched
     * flow is waiting for its result. A null flag value counts as no pending flow.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        Log.d(TAG, "ON_RESUME");
        Boolean bool = (Boolean) this.purchaseSuccessLiveData.getValue();
        if (!this.connected || (bool != null && bool.booleanValue())) {
            return;
        }
        refreshPurchases(false);
    }

}
