/*
 * Routes several unrelated jobs through one class, picking the job by which constructor built the
 * instance. An in-house interstitial request reports back through onResponse and onError, which
 * cast secondary to the loader and primary to the ad listener. getSkuDetails needs the
 * billing-database constructor, and putAdSetting needs the MainApplication constructor. Calling a
 * method on an instance built for another role fails with a ClassCastException from the cast.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.RectF
import androidx.collection.ArrayMap
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import media.SkuDetailsEntity
import com.quareto.android_module_billing.BillingDatabase_Impl
import com.dorvinia.textro.MainApplication
import com.dorvinia.textro.view.AutoResizeTextView
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference
import app.ads.InHouseInterstitialAd as InterstitialAdLoader
import app.ads.InterstitialAdManager as InterstitialAdListener
import app.listeners.CrashReporter
import network.RequestCallback

class TaskDispatcher : RequestCallback {

    // Selects which role this instance plays; primary and secondary hold that role's state.
    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    /**
     * Stores second in secondary and first in primary, the reverse of the argument order in the
     * four-argument constructor.
     */
    constructor(kind: Int, second: Any?, first: Any?) {
        this.kind = kind
        secondary = second
        primary = first
    }

    /**
     * The flag is ignored and both slots stay null, so any method that casts them fails until a
     * caller assigns primary and secondary.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Same result as the three-argument constructor, but first goes to primary and second to
     * secondary; flag is not stored.
     */
    constructor(first: Any?, kind: Int, second: Any?, flag: Boolean) {
        this.kind = kind
        primary = first
        secondary = second
    }

    /**
     * Kind 9 keeps the private preferences file and one editor from it; putAdSetting writes
     * through that editor, so it only works on instances built here.
     */
    constructor(application: MainApplication) {
        kind = 9
        val sharedPreferences = application.getSharedPreferences("AdsPreferences", 0)
        primary = sharedPreferences
        secondary = sharedPreferences.edit()
    }

    /**
     * Every kind takes the else branch, so each instance gets a fresh empty reference and an empty
     * map.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            else -> {
                primary = AtomicReference<Any?>()
                secondary = ArrayMap<Any?, Any?>()
            }
        }
    }

    /**
     * Kind 0 keeps the database in primary, which getSkuDetails casts back to run its query.
     */
    constructor(database: BillingDatabase_Impl) {
        kind = 0
        primary = database
        secondary = DatabaseWriter(database, DatabaseWriter.SKU_DETAILS)
    }

    /**
     * Kind 10 pairs the text view with an empty RectF that starts at all zeros.
     */
    constructor(textView: AutoResizeTextView) {
        kind = 10
        secondary = textView
        primary = RectF()
    }

    /**
     * Retries at most twice while the network is up, choosing the next endpoint from the stored
     * "Server_Interstitial" value; otherwise tells the listener the ad failed. Example: retryCount
     * 0 with "free" stored writes "cool" and raises the count to 1. The next failure takes the
     * retryCount == 1 branch, writes "aegis" and raises the count to 2. A third failure then calls
     * onAdFailed.
     */
    override fun onError() {
        val loader = secondary as InterstitialAdLoader
        if (InterstitialAdLoader.isNetworkAvailable(loader) && loader.retryCount < 2) {
            val string = loader.prefs.getString("Server_Interstitial", null)
            val url: String
            // A second failure always goes to the first endpoint, whatever value is stored.
            if (loader.retryCount == 1) {
                loader.prefsEditor.putString("Server_Interstitial", "aegis")
                loader.retryCount++
                url = "https://server-one.example/AdsApi/webservices/InHouseAds/Interstitial.php"
            } else if (!string!!.equals("free", ignoreCase = true)) {
                if (string.equals("cool", ignoreCase = true)) {
                    loader.prefsEditor.putString("Server_Interstitial", "free")
                    loader.retryCount++
                    url = "https://server-two.example/webservices/InHouseAds/Interstitial.php"
                } else if (!string.equals("aegis", ignoreCase = true)) {
                    url = "https://server-three.example/webservices/InHouseAds/Interstitial.php"
                } else {
                    loader.prefsEditor.putString("Server_Interstitial", "free")
                    url = "https://server-two.example/webservices/InHouseAds/Interstitial.php"
                }
            } else {
                loader.prefsEditor.putString("Server_Interstitial", "cool")
                loader.retryCount++
                url = "https://server-three.example/webservices/InHouseAds/Interstitial.php"
            }
            // The value is saved before loadAd runs, so the next onError call reads the server
            // just chosen.
            loader.prefsEditor.apply()
            loader.prefsEditor.commit()
            loader.loadAd(url)
        } else {
            (primary as InterstitialAdListener).onAdFailed()
        }
    }

    /**
     * Only a JSON body whose "response" field equals "success" reaches the parser, and a null
     * parse result still counts as a failure. Malformed JSON fails the ad and is also sent to the
     * crash reporter when one is registered.
     */
    override fun onResponse(response: String?) {
        val loader = secondary as InterstitialAdLoader
        val listener = primary as InterstitialAdListener
        if (response != null) {
            try {
                val json = JSONObject(response)
                if (json.optString("response") == "success") {
                    val ad = InterstitialAdLoader.parseResponse(loader, response)
                    if (ad != null) {
                        listener.onAdLoaded(ad)
                    } else {
                        listener.onAdFailed()
                    }
                } else {
                    json.optString("response")
                    listener.onAdFailed()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                e.message
                listener.onAdFailed()
                // The listener reference may be empty, so the reporter is called only when get()
                // returns a value.
                if (loader.listenerRef.get() != null) {
                    (loader.listenerRef.get() as CrashReporter).logError("JSONException", e)
                }
            }
        } else {
            listener.onAdFailed()
        }
    }

    /**
     * Returns the first row whose sku column equals the argument, or null when no row matches.
     */
    fun getSkuDetails(sku: String?): SkuDetailsEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM SkuDetails WHERE sku = (?)", 1)
        // A null sku binds SQL NULL, and "sku = NULL" is never true in SQL, so a null argument
        // always yields null.
        if (sku == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, sku)
        }
        val database: RoomDatabase = primary as BillingDatabase_Impl
        // Room rejects this blocking query while a suspending transaction is running on the
        // current thread.
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = query(database, query, false, null)
        val entity: SkuDetailsEntity? = try {
            // Column indices are looked up once, before reading. A missing column throws here, and
            // the finally block still releases the cursor and the query.
            val tokenIndex = getColumnIndexOrThrow(cursor, "skuDetailsToken")
            val skuIndex = getColumnIndexOrThrow(cursor, "sku")
            val packageNameIndex = getColumnIndexOrThrow(cursor, "packageName")
            val typeIndex = getColumnIndexOrThrow(cursor, "type")
            val priceIndex = getColumnIndexOrThrow(cursor, "price")
            val priceMicrosIndex = getColumnIndexOrThrow(cursor, "price_amount_micros")
            val currencyIndex = getColumnIndexOrThrow(cursor, "price_currency_code")
            val subscriptionPeriodIndex = getColumnIndexOrThrow(cursor, "subscriptionPeriod")
            val freeTrialIndex = getColumnIndexOrThrow(cursor, "freeTrialPeriod")
            val introMicrosIndex = getColumnIndexOrThrow(cursor, "introductoryPriceAmountMicros")
            val introPeriodIndex = getColumnIndexOrThrow(cursor, "introductoryPricePeriod")
            val introPriceIndex = getColumnIndexOrThrow(cursor, "introductoryPrice")
            val introCyclesIndex = getColumnIndexOrThrow(cursor, "introductoryPriceCycles")
            val titleIndex = getColumnIndexOrThrow(cursor, "title")
            val descriptionIndex = getColumnIndexOrThrow(cursor, "description")
            val originalPriceIndex = getColumnIndexOrThrow(cursor, "original_price")
            val originalMicrosIndex = getColumnIndexOrThrow(cursor, "original_price_micros")
            val iconUrlIndex = getColumnIndexOrThrow(cursor, "iconUrl")
            // Only the first row is read; any later rows with the same sku are ignored.
            if (cursor.moveToFirst()) {
                val details = SkuDetailsEntity()
                details.skuDetailsToken = if (cursor.isNull(tokenIndex)) null else cursor.getString(tokenIndex)
                details.sku = if (cursor.isNull(skuIndex)) null else cursor.getString(skuIndex)
                details.packageName = if (cursor.isNull(packageNameIndex)) null else cursor.getString(packageNameIndex)
                details.skuType = if (cursor.isNull(typeIndex)) null else cursor.getString(typeIndex)
                details.price = if (cursor.isNull(priceIndex)) null else cursor.getString(priceIndex)
                // Numeric columns are read directly without a null check, unlike the text columns
                // around them.
                details.priceAmountMicros = cursor.getLong(priceMicrosIndex)
                details.priceCurrencyCode = if (cursor.isNull(currencyIndex)) null else cursor.getString(currencyIndex)
                details.subscriptionPeriod = if (cursor.isNull(subscriptionPeriodIndex)) null else cursor.getString(subscriptionPeriodIndex)
                details.freeTrialPeriod = if (cursor.isNull(freeTrialIndex)) null else cursor.getString(freeTrialIndex)
                details.introductoryPriceAmountMicros = cursor.getLong(introMicrosIndex)
                details.introductoryPricePeriod = if (cursor.isNull(introPeriodIndex)) null else cursor.getString(introPeriodIndex)
                details.introductoryPrice = if (cursor.isNull(introPriceIndex)) null else cursor.getString(introPriceIndex)
                details.introductoryPriceCycles = cursor.getInt(introCyclesIndex)
                details.title = if (cursor.isNull(titleIndex)) null else cursor.getString(titleIndex)
                details.description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                details.originalPrice = if (cursor.isNull(originalPriceIndex)) null else cursor.getString(originalPriceIndex)
                details.originalPriceMicros = cursor.getLong(originalMicrosIndex)
                details.iconUrl = if (cursor.isNull(iconUrlIndex)) null else cursor.getString(iconUrlIndex)
                details
            } else {
                null
            }
        } finally {
            // The cursor is closed before the query is released back to Room's pool, on both
            // success and exception paths.
            cursor.close()
            query.release()
        }
        return entity
    }

    /**
     * Maps slot numbers 1 to 10 to preference keys; any other slot throws NullPointerException
     * before anything is written.
     */
    fun putAdSetting(slot: Int, value: Int) {
        val key: String = when (slot) {
            1 -> "ads_audiolistactivity_topbanner"
            2 -> "ads_galleryactivity_bottombanner"
            3 -> "ads_shareactivity_bottombanner"
            4 -> "ads_introtextactivity_topbanner"
            5 -> "ads_introtextactivity_native"
            6 -> "ads_shareactivity_interstitial"
            7 -> "ads_galleryactivity_interstitial"
            8 -> "ads_mainactivity_interstitial"
            9 -> "ads_premiumactivity_rewarded"
            10 -> "ads_open_ads"
            else -> throw NullPointerException()
        }
        val editor = secondary as SharedPreferences.Editor
        editor.putInt(key, value)
        // apply() writes the value asynchronously and returns immediately, so no error reaches the
        // caller.
        editor.apply()
    }

}
