/*
 * Connects to the Play billing client, loads SKU details and owned purchases, and publishes
 * per-SKU state and details through LiveData maps that UI code observes. The constructor starts
 * the connection, and onBillingSetupFinished then starts the SKU detail queries and the purchase
 * refresh. Purchase results pass through processPurchases, which verifies signatures, stores one
 * row per SKU, posts SKU states and then consumes or acknowledges. Four done flags track the two
 * detail queries and the two purchase queries; once all four are true, checkAllQueriesComplete
 * sets setupState to 5 and calls the listeners. Listeners are held through WeakReferences, and
 * each call site checks that the referent is still alive.
 */
package com.quareto.android_module_billing;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.f;
import com.google.android.gms.internal.play_billing.zza;

import playbilling.AcknowledgeRequest;
import playbilling.AcknowledgeTask;
import playbilling.ClientStateListener;
import playbilling.ConsumeRequest;
import playbilling.ConsumeTask;
import playbilling.ConsumeTimeout;
import playbilling.FlowParams;
import playbilling.PurchaseUpdateListener;
import playbilling.ResponseTimeout;
import playbilling.SignatureVerifier;
import playbilling.SkuDetailsListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import billingmodule.AcknowledgeListener;
import billingmodule.BillingRepository;
import billingmodule.BillingStatusListener;
import billingmodule.ConsumeListener;
import billingmodule.HistoryListener;
import billingmodule.InAppPurchasesListener;
import billingmodule.PurchaseResultListener;
import billingmodule.SubsPurchasesListener;
import billingmodule.UpgradePurchasesListener;

import billingdao.PurchaseDao;
import billingdao.SkuDao;

import billingentity.PurchaseEntity;
import billingentity.SkuEntity;

import org.json.JSONArray;

/**
 * Repository for BillingClient lifecycle.
 * <p>
 * BillingClient can only be used once it's connected. BillingClient communicates with Google
 * Play by PurchasesUpdatedListener. This repository forwards those
 * messages and uses them to update the state of BillingClient.
 * <p>
 * Beyond that, this class also handles interaction with BillingClient and exposes that information
 * in its own LiveData objects.
 */
public class BillingDataSource implements LifecycleObserver, PurchaseUpdateListener, ClientStateListener {

    private static final String TAG = "Billing Module: BillingDataSource";

    public static volatile BillingDataSource instance;

    //billing client stuff
    public int setupState;
    /**
     * Built in the constructor with this object as its callback; the data source calls it for
     * connection, queries, the billing flow, consumption and acknowledgement.
     */
    public final com.android.billingclient.api.b_2 billingClient;
    /**
     * Set true only after a setup result of 0; resume() refreshes purchases only when this is
     * true.
     */
    public boolean connected = false;

    /**
     * A weak reference, so the Application can still be collected; every database step checks that
     * get() is non-null first, and skips the step when it is null.
     */
    public final WeakReference<Application> applicationRef;


    //skuStates | skuDetails
    /**
     * Instead of keeping track of each SKUs states separately, a map is used. This map is used
     * for doing something for a SKU when the state of another SKU changes.
     * <p>
     * Map of SKU to a `MutableLiveData` that holds their SkuState.
     * SkuStates here are kept at a per-SKU level to make it easy to refer to them in the UI.
     */
    public final HashMap<String, MutableLiveData<SkuState>> skuLiveDataMap = new HashMap<>();

    /**
     * Keyed by the same SKUs as skuLiveDataMap and filled in the same loop of initSkuLiveData;
     * launchBillingFlow reads its current value, so a flow can start only after details for that
     * SKU have been posted here.
     */
    public final HashMap<String, MutableLiveData<SkuDetails>> skuDetailsLiveDataMap = new HashMap<>();

    /**
     * Since SKUs can't be represented properly by an enum, when the request for SKU details is made,
     * a list of the requested SKUs must also be noted, so that it can be determined which SKUs have
     * had no details found, since Google Play returns no map key for SKUs whose details couldn't be
     * found.
     */
    public final List<String> inAppSkus;
    /**
     * Arrays.asList returns a fixed-size list backed by the caller's array, so add or remove on it
     * throws.
     */
    public final List<String> subsSkus;

    /**
     * Purchases that are being consumed, so that we don't process them twice.
     */
    public final HashSet<Purchase> processedPurchases = new HashSet<>();

    /**
     * This list tracks and stores the SKUs which are consumable, ie:
     * able to be bought more than once.
     */
    public final HashSet<String> consumableSkus;

    /**
     * Used to verify every PURCHASED purchase; an empty key makes each verification fail, so no
     * such purchase gets its state updated, stored, consumed or acknowledged.
     */
    public final String base64PublicKey;

    //Listeners
    public WeakReference<PurchaseResultListener> purchaseUpdateListener = null;
    /**
     * The purchase and status listeners are used only if get() is still non-null at the call site,
     * so a collected listener silently receives nothing.
     */
    public WeakReference<HistoryListener> historyListener = null;
    public WeakReference<BillingStatusListener> statusListener = null;

    //sync and refresh purchases
    public final MutableLiveData<Boolean> purchaseInProgress = new MutableLiveData<>();
    /**
     * BillingClient.startConnection() must be retried when disconnected. A very simple exponential
     * back-off policy is being used here.
     */
    public long retryDelayMs = TimeUnit.SECONDS.toMillis(1);
    /**
     * Starts four hours in the past, so the first onActive check passes: with elapsedRealtime at
     * 10 000 ms, 10 000 - (-14 400 000) = 14 410 000, which is more than 14 400 000.
     */
    public long lastSkuRefreshTime = -TimeUnit.HOURS.toMillis(4);

    /**
     * This is a static handler, as we will only have one for the whole application's lifetime
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    //States
    public boolean inAppHistoryDone = false;
    public boolean subsHistoryDone = false;
    public boolean inAppSkuDone = false;
    public boolean subsSkuDone = false;
    /**
     * historyPending and historyRequested must both be true before handelHistoryRefresh will call
     * onHistoryProcessed.
     */
    public boolean historyPending = false;
    public boolean historyRequested = false;


    /**
     * Append-only record of connection, query and purchase events; the constructor clears it and
     * other methods only add to it.
     */
    public ArrayList<String> eventLog = new ArrayList<>();

    /**
     * SkuState, from most preferred to least preferred.
     */
    public enum SkuState {
        /**
         * updateSkuStates maps a purchase's state onto these constants, and processPurchases posts
         * UNPURCHASED for each checked SKU that is missing from the list.
         */
        SKU_STATE_UNPURCHASED,  // default value
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    /**
     * Must run on the main thread, because purchaseInProgress.setValue throws on any other thread;
     * inAppSkus starts empty, so only the subscription SKUs get LiveData entries here.
     */
    public BillingDataSource(@NonNull Application application,
                             final String[] subsSkuArray,
                             final String base64PublicKey) {
        this.inAppSkus = new ArrayList<>();
        this.subsSkus = Arrays.asList(subsSkuArray);
        this.consumableSkus = new HashSet<>();
        this.applicationRef = new WeakReference<>(application);
        this.base64PublicKey = base64PublicKey;
        // setupState goes from 1 here to 3 on a successful setup or refresh, and to 5 once all
        // four queries are done.
        setupState = 1;

        // The WeakReference is already built by this point, but the client is not, so a null
        // application never reaches the billing client.
        if (application == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        billingClient = new com.android.billingclient.api.b_2(true, application, this);

        eventLog.clear();
        eventLog.add("Starting Connection to Billing Client");
        // statusListener is still null while the constructor runs, so this message is recorded
        // only in eventLog.
        notifyStatusListener("Starting Connection to Billing Client");
        // The same call is repeated by scheduleReconnect, and its result arrives in
        // onBillingSetupFinished.
        billingClient.f(this);

        // The LiveData entries are created after the connection call, but any callback that posts
        // to them runs later on the main looper.
        initSkuLiveData(inAppSkus);
        initSkuLiveData(subsSkus);

        // Assume nothing is in-progress
        purchaseInProgress.setValue(false);
    }


    //Purchase History

    /**
     * Logs every purchase history record with its purchase date and, for subscriptions, the end
     * date computed from the stored subscription period.
     */
    public static void processPurchaseHistory(BillingDataSource source, List<PurchaseHistoryRecord> records) {
        // Reads the SKU types and periods stored by onSkuDetailsResponse, so a SKU must have had
        // its details saved before its history record arrives here.
        SkuDao skuDao = BillingRepository.getInstance(source.applicationRef.get()).database.skuDao();
        for (PurchaseHistoryRecord record : records) {
            // Both dates start at the purchase time, so a non-subscription SKU, or a subscription
            // with a period not listed below, logs an end date equal to its purchase date.
            long purchaseTime = record.c.optLong("purchaseTime");
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(purchaseTime);
            Date purchaseDate = start.getTime();
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(purchaseTime);
            Date endDate = end.getTime();
            ArrayList<String> skus = new ArrayList<>();
            // A productIds array takes precedence over a single productId; a record with neither
            // key adds nothing and logs nothing.
            if (record.c.has("productIds")) {
                JSONArray productIds = record.c.optJSONArray("productIds");
                if (productIds != null) {
                    for (int index = 0; index < productIds.length(); index++) {
                        skus.add(productIds.optString(index));
                    }
                }
            } else if (record.c.has("productId")) {
                skus.add(record.c.optString("productId"));
            }
            for (String sku : skus) {
                SkuEntity skuEntity = skuDao.getSku(sku);
                String skuType = skuEntity.type;
                if (skuType.equals("subs")) {
                    // Periods are ISO 8601 duration strings; for example, with "P3M" a purchase on
                    // 15 March gives an end date of 15 June at the same time of day.
                    switch (skuEntity.subscriptionPeriod) {
                        case "P1M":
                            endDate = computeEndDate(purchaseTime, Calendar.MONTH, 1);
                            break;
                        case "P1W":
                            endDate = computeEndDate(purchaseTime, Calendar.WEEK_OF_MONTH, 1);
                            break;
                        case "P1Y":
                            endDate = computeEndDate(purchaseTime, Calendar.YEAR, 1);
                            break;
                        case "P3M":
                            endDate = computeEndDate(purchaseTime, Calendar.MONTH, 3);
                            break;
                        case "P4W":
                            endDate = computeEndDate(purchaseTime, Calendar.WEEK_OF_MONTH, 4);
                            break;
                        case "P6M":
                            endDate = computeEndDate(purchaseTime, Calendar.MONTH, 6);
                            break;
                        default:
                            Calendar unknownPeriod = Calendar.getInstance();
                            unknownPeriod.setTimeInMillis(purchaseTime);
                            endDate = unknownPeriod.getTime();
                            break;
                    }
                }
                // Nothing here is stored or posted; each SKU of each record only adds one line to
                // eventLog.
                source.eventLog.add("Purchase found from PurchaseHistory -  Sku: " + sku
                        + " SkuType: " + skuType + " PurchaseDate: " + purchaseDate
                        + " EndDate: " + endDate + " OriginalJson: " + record.a);
            }
        }
    }

    /**
     * Calls onHistoryProcessed at most once per listener, because clearHistoryListener drops the
     * reference right after the call.
     */
    public static void handelHistoryRefresh(BillingDataSource source) {
        if (source.historyPending && source.historyRequested) {
            if (source.historyListener != null && source.historyListener.get() != null) {
                source.historyListener.get().onHistoryProcessed();
                source.clearHistoryListener();
            }
        }
    }

    /**
     * Calendar.add clamps the day to the end of the month, so 31 January plus one month gives 28
     * or 29 February; adding 4 to WEEK_OF_MONTH moves the date forward 28 days.
     */
    public static Date computeEndDate(long start, int increment, int amount) {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start);
        end.add(increment, amount);
        return end.getTime();
    }


    //Query Purchases and Skus
    public final void initSkuLiveData(List<String> skus) {
        // Calling this again for an existing SKU replaces both of its LiveData entries, and
        // observers of the old objects get no further values.
        for (String sku : skus) {
            MutableLiveData<SkuState> mutableLiveData = new MutableLiveData<SkuState>();
            MutableLiveData<SkuDetails> mutableLiveDataSkuDetails = new MutableLiveData<SkuDetails>() {
                /**
                 * When there is an active observer, check to see if our SKUs have been refreshed in the
                 * given rate limit.
                 */
                @Override
                public final void onActive() {
                    // LiveData calls onActive when the observer count goes from zero to one, so
                    // re-queries happen at most once per four hours, whichever SKU's observer
                    // triggers them; onSkuDetailsResponse moves the timestamp again.
                    if ((SystemClock.elapsedRealtime() - lastSkuRefreshTime)
                            > TimeUnit.HOURS.toMillis(4)) {
                        lastSkuRefreshTime = SystemClock.elapsedRealtime();
                        Log.v(TAG, "Skus not fresh, requerying");
                        querySkuDetails();
                    }
                }
            };
            skuLiveDataMap.put(sku, mutableLiveData);
            skuDetailsLiveDataMap.put(sku, mutableLiveDataSkuDetails);
        }
    }

    /**
     * The optional varargs name SKUs to upgrade from; when any are given, the flow is started by
     * UpgradePurchasesListener once the subscription query for that call returns.
     */
    public final void launchBillingFlow(Activity activity, @NonNull final String sku, final String... upgradeSkusVarargs) {
        // getValue returns only what has already been dispatched; a postValue that is still queued
        // counts as missing, and the flow is not started.
        MutableLiveData<SkuDetails> skuDetailsLiveData = skuDetailsLiveDataMap.get(sku);
        SkuDetails skuDetails = skuDetailsLiveData == null ? null : skuDetailsLiveData.getValue();
        if (skuDetails != null) {
            if (upgradeSkusVarargs.length > 0) {
                billingClient.d("subs", new UpgradePurchasesListener(this, upgradeSkusVarargs, skuDetails, activity));
            } else {
                // A direct flow for a single SKU; a result of 0 sets purchaseInProgress, which
                // stops resume() from refreshing until onPurchasesUpdated resets it to false.
                FlowParams.Builder paramsBuilder = new FlowParams.Builder();
                ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                skuDetailsList.add(skuDetails);
                paramsBuilder.skuDetailsList = skuDetailsList;
                com.android.billingclient.api.c_2 billingResult = billingClient.b(activity, paramsBuilder.build());
                if (billingResult.a == 0) {
                    purchaseInProgress.postValue(true);
                } else {
                    Log.e(TAG, "Billing failed: + " + billingResult.b);
                }
            }
        } else {
            Log.e(TAG, "SkuDetails not found for: " + sku);
        }
    }

    /**
     * Runs after each query finishes and does nothing until all four done flags are true, so only
     * the last query to finish reaches the listeners.
     */
    public final void checkAllQueriesComplete(boolean limitedRefresh) {
        Log.d(TAG, "All Queries Complete Check " + inAppSkuDone + "" + subsSkuDone + "" + subsHistoryDone + "" + inAppHistoryDone);
        if (inAppSkuDone && subsSkuDone && subsHistoryDone && inAppHistoryDone) {
            setupState = 5;

            // With limitedRefresh, the history listener is also told that the refresh is done and
            // is then dropped, so a second completion does not call it again.
            if (limitedRefresh) {
                if (statusListener != null && statusListener.get() != null) {
                    Log.d(TAG, "All Queries Complet Check  calling Listener");
                    statusListener.get().onAllQueriesComplete();
                }
                if (historyListener != null && historyListener.get() != null) {
                    historyListener.get().onRefreshComplete();
                    clearHistoryListener();
                }
            } else {
                if (statusListener != null && statusListener.get() != null) {
                    Log.d(TAG, "All Queries Complet Check  calling Listener");
                    statusListener.get().onAllQueriesComplete();
                }
            }
        }
    }


    //Callback Handlers

    @Override
    public final void onBillingSetupFinished(com.android.billingclient.api.c_2 billingResult) {
        int responseCode = billingResult.a;
        String debugMessage = billingResult.b;
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        eventLog.add("onBillingSetupFinished: " + responseCode + " " + debugMessage);

        // Any non-zero setup result schedules a retry with the current back-off delay; a success
        // resets the delay to one second, so the next failure starts the back-off again.
        if (responseCode != 0) {
            scheduleReconnect();
        } else {
            notifyStatusListener("Billing Client Connected");
            retryDelayMs = TimeUnit.SECONDS.toMillis(1);
            //Set the connection state here
            connected = true;
            setupState = 3;
            // Both queries start at once; their four callbacks each set a done flag and meet in
            // checkAllQueriesComplete.
            querySkuDetails();
            refreshPurchases(false);
        }
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public final void onPurchasesUpdated(@NonNull com.android.billingclient.api.c_2 billingResult, @Nullable List<Purchase> purchases) {
        eventLog.add("BillingResult [" + billingResult.a + "]: " + billingResult.b);
        switch (billingResult.a) {
            case 0:
                // Updates from the flow pass no SKUs to check and no type, so no SKU is marked
                // unpurchased and no stored rows are deleted here.
                if (purchases != null) {
                    processPurchases(purchases, null, null, false);
                } else {
                    Log.d(TAG, "Null Purchase List Returned from OK response!");
                }
                break;
            case 1:
                // Handle an error caused by a user cancelling the purchase flow.
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case 7:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            case 5:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            default:
                // Handle any other error codes.
                Log.d(TAG, "BillingResult [" + billingResult.a + "]: " + billingResult.b);
        }
        // Runs whatever the result code is, which clears the in-progress flag even after a cancel
        // or an error.
        purchaseInProgress.postValue(false);

        // The listener receives the raw result code, after the purchases have been processed.
        if (purchaseUpdateListener != null) {
            if (purchaseUpdateListener.get() != null) {
                purchaseUpdateListener.get().onPurchaseResult(billingResult.a);
            }
        }

    }

    /**
     * Verifies and records the given purchases, acknowledges or consumes them, and marks the
     * checked SKUs that were not found among them as unpurchased.
     *
     * @param purchasesList   the updated purchase list
     * @param skusToCheck     SKUs to mark as unpurchased when they are missing from the list
     * @param itemType        the SKU type of the purchases
     * @param keepMissingSkus whether the stored purchases of this type are synced with the list
     */
    public final void processPurchases(List<Purchase> purchasesList, List<String> skusToCheck, String itemType, boolean keepMissingSkus) {
        // Holds only SKUs that have a LiveData entry; it drives the final pass that marks the
        // other checked SKUs as unpurchased.
        final java.util.HashSet<String> updatedSkus = new java.util.HashSet<>();
        if (null != purchasesList) {

            for (Purchase purchase : purchasesList) {
                // SKUs are recorded before the signature check, so a purchase that is skipped
                // later still keeps its SKUs out of the unpurchased pass.
                for (String sku : purchase.c()) {
                    MutableLiveData<SkuState> skuStateLiveData = skuLiveDataMap.get(sku);
                    if (null == skuStateLiveData) {
                        Log.e(TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.");

                    } else {
                        updatedSkus.add(sku);
                    }
                }
                // Global check to make sure all purchases are signed correctly. In most cases, this is
                // a quick check that will cause a warning log message on debug builds.
                if (purchase.a() == Purchase.PurchaseState.PURCHASED) {
                    // Verification needs the signed data, the key and the signature all to be
                    // non-empty; a failure to decode the key counts as an invalid signature.
                    String signedData = purchase.a;
                    String signature = purchase.b;
                    boolean signatureValid;
                    if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(base64PublicKey) && !TextUtils.isEmpty(signature)) {
                        try {
                            signatureValid = SignatureVerifier.verify(SignatureVerifier.generatePublicKey(base64PublicKey), signedData, signature);
                        } catch (IOException e) {
                            Log.e("IABUtil/Security", "Error generating PublicKey from encoded key: " + e.getMessage());
                            signatureValid = false;
                        }
                    } else {
                        Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
                        signatureValid = false;
                    }
                    // A purchase with a bad signature skips the state update, the database insert
                    // and any consume or acknowledge step.
                    if (!signatureValid) {
                        Log.e(TAG, "Invalid signature on purchase. Check to make sure your public key is correct.");
                        continue;
                    }
                    // only go on if the signature is valid.
                    updateSkuStates(purchase);
                    /*
                      If the state is PURCHASED, acknowledge the purchase if it hasn't been
                      acknowledged yet.
                     */
                    boolean isConsumable = false;
                    // The flag stays true only when no non-consumable SKU follows a consumable one
                    // in the list: for example, a consumable followed by a non-consumable resets
                    // it to false and stops the scan.
                    for (String sku : purchase.c()) {
                        if (consumableSkus.contains(sku)) {
                            isConsumable = true;
                            continue;
                        }
                        if (isConsumable) {
                            Log.e(TAG, "Purchase cannot contain a mixture of consumable" +
                                    "and non-consumable items: " + purchase.c().toString());
                            isConsumable = false;
                            break;
                        }
                    }

                    // One PurchaseEntity is inserted per SKU of the purchase, with the type stored
                    // for that SKU; the repository cache is then cleared so later reads see the
                    // new rows.
                    if (applicationRef != null && applicationRef.get() != null) {
                        BillingRepository repository = BillingRepository.getInstance(applicationRef.get());
                        SkuDao skuDao = repository.database.skuDao();
                        for (String sku : purchase.c()) {
                            // Update the database with the purchase & new state
                            PurchaseEntity localPurchaseData =
                                    new PurchaseEntity(purchase, sku, skuDao.getType(sku));
                            repository.database.purchaseDao().insert(localPurchaseData);
                        }
                        repository.cache.clear();
                    }

                    // Consumables are only consumed, never acknowledged, and return to the loop
                    // without reaching the acknowledgement block.
                    if (isConsumable) {
                        // Make sure purchase gets consumed, and don't add to the skuStateMap until
                        // it is acknowledged
                        if (processedPurchases.contains(purchase)) {
                            // processedPurchases keeps a purchase from being consumed twice when
                            // it arrives again, for example in the flow update and again in a
                            // refresh.
                            continue;
                        }
                        processedPurchases.add(purchase);
                        String purchaseToken = purchase.b();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        ConsumeRequest consume_Params = new ConsumeRequest();
                        consume_Params.purchaseToken = purchaseToken;

                        ConsumeListener listener = new ConsumeListener(this, purchase);
                        // When billingClient.a() is false, the listener gets f.m at once and no
                        // consume task is started.
                        if (!billingClient.a()) {
                            listener.onConsumeResult(f.m);
                            continue;
                        }
                        // The task is passed to billingClient.j with a 30000 ms value and a
                        // ConsumeTimeout; a null return sends billingClient.i() to the listener
                        // instead.
                        if (billingClient.j(new ConsumeTask(billingClient, consume_Params, listener), 30000L, new ConsumeTimeout(consume_Params, listener), billingClient.g()) == null) {
                            listener.onConsumeResult(billingClient.i());
                        }
                        continue;
                    }
                    // Then this should be a non-consumable item
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        // optBoolean defaults to true, so a purchase whose JSON has no
                        // "acknowledged" key is treated as already acknowledged and is skipped.
                        String purchaseToken = purchase.b();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        AcknowledgeRequest acknowledgeParams = new AcknowledgeRequest();
                        acknowledgeParams.purchaseToken = purchaseToken;
                        AcknowledgeListener ack_purchase = new AcknowledgeListener(this, purchase);

                        // The checks run in order and the first one that fails sends its result to
                        // the listener: first a(), then an empty token, then the k flag, then a
                        // null return from j.
                        if (!billingClient.a()) {
                            ack_purchase.onAcknowledgeResult(f.m);
                        } else if (TextUtils.isEmpty(acknowledgeParams.purchaseToken)) {
                            zza.zzk("BillingClient", "Please provide a valid purchase token.");
                            ack_purchase.onAcknowledgeResult(f.j);
                        } else if (!billingClient.k) {
                            ack_purchase.onAcknowledgeResult(f.b);
                        } else if (billingClient.j(new AcknowledgeTask(billingClient, acknowledgeParams, ack_purchase), 30000L, new ResponseTimeout(ack_purchase, 0), billingClient.g()) == null) {
                            ack_purchase.onAcknowledgeResult(billingClient.i());
                        }
                    }
                    // The state update for PURCHASED purchases already ran after signature
                    // verification, so this skips the general update below.
                    continue;
                }
                // Purchases in any state other than PURCHASED are not signature-checked and only
                // update the posted SKU state.
                updateSkuStates(purchase);
            }

            // Sync the stored purchases of this type
            if (keepMissingSkus) {
                // Makes the stored rows for itemType match the list: every row is kept if its SKU
                // belongs to a purchase whose a() is 1, and the rest are deleted.
                if (this.applicationRef != null && this.applicationRef.get() != null) {

                    BillingRepository localData = BillingRepository.getInstance(this.applicationRef.get());
                    PurchaseDao purchaseDao = localData.database.purchaseDao();
                    // For example, a list holding one purchase in state 1 for SKU "x" keeps only
                    // the "x" rows of that type; an empty list deletes every row of the type.
                    if (purchasesList.size() > 0) {
                        ArrayList<String> cleanTable = new ArrayList<>();
                        for (Purchase purch : purchasesList) {
                            if (purch.a() == 1) {
                                for (String sku : purch.c()) {
                                    cleanTable.add(sku);
                                }
                            }
                        }
                        String skusAll[] = new String[cleanTable.size()];
                        skusAll = cleanTable.toArray(skusAll);
                        purchaseDao.deleteAllExcept(skusAll, itemType);
                    } else {
                        purchaseDao.deleteAll(itemType);
                    }
                    // The cache is cleared after either delete so it does not serve rows that were
                    // removed.
                    localData.cache.clear();
                }
            }
        } else {
            Log.d(TAG, "Empty purchase list.");
        }
        // This runs even for a null list, so a null list with SKUs to check posts UNPURCHASED for
        // all of them.
        if (skusToCheck != null) {
            for (String sku : skusToCheck) {
                if (!updatedSkus.contains(sku)) {
                    notifyStatusListener(sku, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }

    /**
     * Receives the result from {@link #querySkuDetails()}.
     * <p>
     * Store the SkuDetails and post them in the {@link #skuDetailsLiveDataMap}. This allows other
     * parts of the app to use the {@link SkuDetails} to show SKU information to the user.
     */
    public final void onSkuDetailsResponse(@NonNull com.android.billingclient.api.c_2 billingResult, ArrayList<SkuDetails> skuDetailsList, String skuType) {
        int responseCode = billingResult.a;
        String debugMessage = billingResult.b;
        eventLog.add("onSkuDetailsResponse: " + skuType + " " + responseCode + " " + debugMessage);
        switch (responseCode) {
            case 0:
                notifyStatusListener("Received Items For Sale");
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                // A response of 0 with no details still counts as success below, so the done flag
                // is set and the refresh time is updated.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Log.e(TAG, "onSkuDetailsResponse: " +
                            "Found null or empty SkuDetails. " +
                            "Check to see if the SKUs you requested are correctly published " +
                            "in the Google Play Console.");

                } else {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // Details whose productId has no LiveData entry are neither posted nor
                        // saved; known ones are posted, then saved as SkuEntity rows that
                        // processPurchaseHistory and processPurchases read.
                        String sku = skuDetails.b.optString("productId");
                        MutableLiveData<SkuDetails> skuDetailsMutableLiveData = skuDetailsLiveDataMap.get(sku);
                        if (null != skuDetailsMutableLiveData) {
                            skuDetailsMutableLiveData.postValue(skuDetails);
                            if (applicationRef != null && applicationRef.get() != null) {
                                SkuEntity skuRoomData = new SkuEntity(skuDetails);
                                BillingRepository.getInstance(applicationRef.get()).database.skuDao().insert(skuRoomData);
                            }
                        } else {
                            Log.e(TAG, "Unknown sku: " + sku);
                        }
                    }
                }
                break;
            // Every response code except 0 only logs here; the refresh timestamp is reset below so
            // the next onActive queries again.
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case 1:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            // These response codes are not expected.
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                notifyStatusListener("SKU Response Error");
        }
        // The done flag is set only on success, so a failed query keeps checkAllQueriesComplete
        // from passing until a later query succeeds.
        if (responseCode == 0) {
            lastSkuRefreshTime = SystemClock.elapsedRealtime();
            if (skuType.equals("subs")) {
                subsSkuDone = true;
                checkAllQueriesComplete(false);
            } else if (skuType.equals("inapp")) {
                inAppSkuDone = true;
                checkAllQueriesComplete(false);
            }
        } else {
            // Moving the timestamp back four hours makes the next onActive see the details as
            // stale at once.
            lastSkuRefreshTime = -TimeUnit.HOURS.toMillis(4);
        }
    }

    public final void querySkuDetails() {
        // An empty list marks its query done at once, so the completion check does not wait for a
        // callback that never comes; this is the case for inAppSkus right after construction.
        if (inAppSkus != null && !inAppSkus.isEmpty()) {
            inAppSkuDone = false;
            eventLog.add(" Quering for skuDetails of Type: inapp Skus: " + inAppSkus);
            com.android.billingclient.api.d.a_2 inAppParams = new com.android.billingclient.api.d.a_2();
            inAppParams.a = "inapp";
            inAppParams.b = new ArrayList<>(inAppSkus);
            // The anonymous listener passes a fixed type string, so onSkuDetailsResponse knows
            // which done flag to set.
            this.billingClient.e(inAppParams.a(), new SkuDetailsListener() {
                @Override
                public final void onSkuDetailsResult(@NonNull com.android.billingclient.api.c_2 billingResult, @Nullable ArrayList skuDetailsList) {
                    BillingDataSource.this.onSkuDetailsResponse(billingResult, skuDetailsList, "inapp");
                }
            });
        } else {
            inAppSkuDone = true;
        }

        if (subsSkus != null && !subsSkus.isEmpty()) {
            subsSkuDone = false;
            eventLog.add(" Quering for skuDetails of Type: subs Skus: " + subsSkus);
            com.android.billingclient.api.d.a_2 subsParams = new com.android.billingclient.api.d.a_2();
            subsParams.a = "subs";
            subsParams.b = new ArrayList<>(subsSkus);
            this.billingClient.e(subsParams.a(), new SkuDetailsListener() {
                @Override
                public final void onSkuDetailsResult(@NonNull com.android.billingclient.api.c_2 billingResult, @Nullable ArrayList skuDetailsList) {
                    BillingDataSource.this.onSkuDetailsResponse(billingResult, skuDetailsList, "subs");
                }
            });
        } else {
            subsSkuDone = true;
        }
    }

    /**
     * Re-queries the owned in-app and subscription purchases.
     */
    public final void refreshPurchases(boolean keepLocalRecords) {
        // Until both flags are set true again, checkAllQueriesComplete cannot pass, so listeners
        // are not notified in the middle of a refresh.
        inAppHistoryDone = false;
        subsHistoryDone = false;
        setupState = 3;

        // keepLocalRecords is passed to both listeners; the two requests run at the same time and
        // finish in either order.
        billingClient.d("inapp", new InAppPurchasesListener(this, keepLocalRecords));
        billingClient.d("subs", new SubsPurchasesListener(this, keepLocalRecords));
        Log.d(TAG, "Refreshing purchases started.");
    }

    public final void clearHistoryListener() {
        // A WeakReference whose referent has already been collected is left in place rather than
        // set to null.
        if (historyListener != null && historyListener.get() != null) {
            historyListener.clear();
            historyListener = null;
        }
    }

    public final void scheduleReconnect() {
        // Each failure doubles the delay for the next retry up to 15 minutes: 1, 2, 4, ... 512
        // seconds, then 900 seconds from the eleventh retry on.
        mainHandler.postDelayed(() -> billingClient.f(this),
                retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2,
                TimeUnit.MINUTES.toMillis(15));
    }

    /**
     * Sends a free-text status message only; it does not change any SKU state.
     */
    public final void notifyStatusListener(String justification) {
        if (statusListener != null && statusListener.get() != null) {
            statusListener.get().onStatusUpdate(justification);
        }
    }

    /**
     * postValue hands the state to the main thread, so observers see it only after the current
     * main-thread work has finished.
     */
    public final void notifyStatusListener(@NonNull String sku, final SkuState skuState) {
        MutableLiveData<SkuState> skuStateLiveData = skuLiveDataMap.get(sku);
        if (skuStateLiveData == null) {
            Log.e(TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.");
        } else {
            skuStateLiveData.postValue(skuState);
        }
    }

    /**
     * Take a {@link Purchase} and synchronize its corresponding {@link SkuState} with the one
     * inside this BillingDataSource.
     *
     * @param purchase an up-to-date object to set the state for the Sku
     */
    public final void updateSkuStates(@NonNull Purchase purchase) {
        // Every SKU of the purchase gets the same state; SKUs without an entry are only logged.
        for (String sku : purchase.c()) {
            MutableLiveData<SkuState> skuStateLiveData = skuLiveDataMap.get(sku);
            if (null == skuStateLiveData) {
                Log.e(TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.");
            } else {
                switch (purchase.a()) {
                    case Purchase.PurchaseState.PENDING:
                        skuStateLiveData.postValue(SkuState.SKU_STATE_PENDING);
                        break;
                    case Purchase.PurchaseState.UNSPECIFIED_STATE:
                        skuStateLiveData.postValue(SkuState.SKU_STATE_UNPURCHASED);
                        break;
                    case Purchase.PurchaseState.PURCHASED:
                        // As in processPurchases, a missing "acknowledged" key counts as
                        // acknowledged, so such a purchase is posted as
                        // PURCHASED_AND_ACKNOWLEDGED.
                        if (purchase.c.optBoolean("acknowledged", true)) {
                            skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                        } else {
                            skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED);
                        }
                        break;
                    default:
                        Log.e(TAG, "Purchase in unknown state: " + purchase.a());
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        Log.d(TAG, "ON_RESUME");

        // Skip the refresh while a purchase flow is in progress
        Boolean value = purchaseInProgress.getValue();
        boolean isPending = false;

        // A null value, before any value is set, counts as no purchase in progress.
        if (value != null) {
            isPending = value;
        }

        // Skipped while disconnected, because setup success already refreshes purchases, and
        // skipped while a flow is open, so the refresh does not race the flow's own update.
        if (connected && !isPending) {
            // Update the list of purchased items from Google Play Store in onResume
            // here in order to process changes to subscriptions which happened elsewhere--outside
            // the app.
            refreshPurchases(false);
        }
    }

    /**
     * Returns true for every SKU without consulting the client or the SKU lists.
     */
    public final boolean isSkuSupported(String sku) {
        return true;
    }
}
