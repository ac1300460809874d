/*
 * Routes network, consent and reward callbacks to ad loaders, with the integer type choosing which
 * loader payload holds and which branch runs. request() sends a GET through a Volley queue kept in
 * payload and passes the reply to a RequestCallback. onResponse parses the JSON reply, while
 * onError writes the next server key into shared preferences and fetches again while the loader's
 * retryCount is below 2. The loaders' retryCount, preferences and weak references are state shared
 * with this class. getInstance keeps one static dispatcher, rebuilt once its weakly held context
 * is gone, whose payload request() or showToast() fill on first use.
 */
package app.listeners

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import android.view.ViewGroup
import android.widget.Toast
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.ump.FormError
import com.dorvinia.textro.PremiumActivity
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.ads.AdManager as ConsentHelper
import app.ads.InHouseInterstitialAd as InterstitialLoader
import app.ads.InHouseMoreAppsAd as MoreAppsLoader
import app.ads.RewardedAdLoader
import app.ads.InterstitialAdManager as AppConfigLoader
import app.ads.SharedConfig
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import network.RequestCallback
import listeners.TextureFrameListener

class AdsDispatcher : RequestCallback, OnUserEarnedRewardListener, TextureFrameListener {

    // Selects which role this instance plays.
    @JvmField
    val type: Int

    /**
     * Holds the object the active role works on: in onError and onResponse, type 11 casts it to
     * the config loader, 13 to the interstitial loader and any other type to the more-apps loader.
     * The consent, reward, request and toast paths cast it to their own types, so a mismatch
     * throws ClassCastException at the cast.
     */
    @JvmField
    var payload: Any?

    constructor(payload: Any?, type: Int) {
        this.type = type
        this.payload = payload
    }

    /**
     * getInstance uses this with type 19, and payload starts null so request() can later store a
     * RequestQueue there or showToast() a Toast.
     */
    constructor(type: Int) {
        this.type = type
        payload = when (type) {
            19 -> null
            else -> null
        }
    }

    // Switches to the next ad server and retries the request.
    override fun onError() {
        when (type) {
            11 -> {
                val loader = payload as AppConfigLoader
                val reference = loader.contextRef
                // If the context has been collected, the connectivity check is skipped and the
                // retry still runs; with a live context and no connected network, nothing is
                // retried.
                if (reference.get() != null) {
                    val activeNetworkInfo: NetworkInfo? = ((reference.get() as Context)
                        .getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                        return
                    }
                }
                // Each branch stores the key that goes with the URL it is about to call. Trace:
                // stored cool with retryCount 0 writes free, raises the count to 1 and fetches the
                // free URL. The next error meets count 1, writes aegis, raises it to 2 and fetches
                // the aegis URL. A third error finds 2 and stops.
                if (loader.retryCount < 2) {
                    val string = loader.prefs.getString("Server_Config", null)
                    val url: String
                    if (loader.retryCount == 1) {
                        loader.prefsEditor.putString("Server_Config", "aegis")
                        loader.retryCount++
                        url = "https://host-a.example/ads/InHouseAds/AppConfig.php"
                    } else if (!string!!.equals("free", ignoreCase = true)) {
                        if (string.equals("cool", ignoreCase = true)) {
                            loader.prefsEditor.putString("Server_Config", "free")
                            loader.retryCount++
                            url = "https://host-b.example/InHouseAds/AppConfig.php"
                        } else if (!string.equals("aegis", ignoreCase = true)) {
                            // A value other than cool, free or aegis leaves the preference and
                            // retryCount as they are and fetches the URL the free branch pairs
                            // with cool.
                            url = "https://host-c.example/InHouseAds/AppConfig.php"
                        } else {
                            // aegis moves to free without raising retryCount, so from aegis with
                            // count 0 the chain runs free, cool, aegis before it stops.
                            loader.prefsEditor.putString("Server_Config", "free")
                            url = "https://host-b.example/InHouseAds/AppConfig.php"
                        }
                    } else {
                        loader.prefsEditor.putString("Server_Config", "cool")
                        loader.retryCount++
                        url = "https://host-c.example/InHouseAds/AppConfig.php"
                    }
                    // commit() writes synchronously after apply() queues the change, so the new
                    // key is stored before the fetch starts.
                    loader.prefsEditor.apply()
                    loader.prefsEditor.commit()
                    loader.fetchConfig(url)
                }
                return
            }
            13 -> {
                val loader = payload as InterstitialLoader
                // The interstitial path relies on the loader's own network check and then rotates
                // Server_Interstitial in the same way as the config branch.
                if (InterstitialLoader.isNetworkAvailable(loader) && loader.retryCount < 2) {
                    val string = loader.prefs.getString("Server_Interstitial", null)
                    val url: String
                    if (loader.retryCount == 1) {
                        loader.prefsEditor.putString("Server_Interstitial", "aegis")
                        loader.retryCount++
                        url = "https://host-a.example/ads/InHouseAds/Interstitial.php"
                    } else if (!string!!.equals("free", ignoreCase = true)) {
                        if (string.equals("cool", ignoreCase = true)) {
                            loader.prefsEditor.putString("Server_Interstitial", "free")
                            loader.retryCount++
                            url = "https://host-b.example/InHouseAds/Interstitial.php"
                        } else if (!string.equals("aegis", ignoreCase = true)) {
                            url = "https://host-c.example/InHouseAds/Interstitial.php"
                        } else {
                            loader.prefsEditor.putString("Server_Interstitial", "free")
                            url = "https://host-b.example/InHouseAds/Interstitial.php"
                        }
                    } else {
                        loader.prefsEditor.putString("Server_Interstitial", "cool")
                        loader.retryCount++
                        url = "https://host-c.example/InHouseAds/Interstitial.php"
                    }
                    loader.prefsEditor.apply()
                    loader.prefsEditor.commit()
                    loader.loadAd(url)
                }
                return
            }
            else -> {
                val loader = payload as MoreAppsLoader
                val reference = loader.contextRef
                if (reference.get() != null) {
                    val activeNetworkInfo: NetworkInfo? = ((reference.get() as Context)
                        .getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                        return
                    }
                }
                if (loader.retryCount < 2) {
                    // Reloads the default preferences from the live context before reading
                    // Server_MoreApps, and returns without retrying if the context is gone.
                    loader.prefs = PreferenceManager.getDefaultSharedPreferences(loader.contextRef.get() ?: return)
                    val string = loader.prefs.getString("Server_MoreApps", null)
                    val url: String
                    if (loader.retryCount == 1) {
                        loader.prefsEditor.putString("Server_MoreApps", "aegis")
                        loader.retryCount++
                        url = "https://host-a.example/ads/InHouseAds/MoreApps.php"
                    } else if (!string!!.equals("free", ignoreCase = true)) {
                        // As in the config and interstitial branches, the "cool" and "free" paths
                        // raise retryCount, so the retries end after two.
                        if (string.equals("cool", ignoreCase = true)) {
                            loader.prefsEditor.putString("Server_MoreApps", "free")
                            loader.retryCount++
                            url = "https://host-b.example/InHouseAds/MoreApps.php"
                        } else if (!string.equals("aegis", ignoreCase = true)) {
                            url = "https://host-c.example/InHouseAds/MoreApps.php"
                        } else {
                            loader.prefsEditor.putString("Server_MoreApps", "free")
                            url = "https://host-b.example/InHouseAds/MoreApps.php"
                        }
                    } else {
                        loader.prefsEditor.putString("Server_MoreApps", "cool")
                        loader.retryCount++
                        url = "https://host-c.example/InHouseAds/MoreApps.php"
                    }
                    loader.prefsEditor.apply()
                    loader.prefsEditor.commit()
                    loader.loadMoreApps(url)
                }
                return
            }
        }
    }

    /**
     * Logs any form error and starts ads through the helper only when a consent manager exists and
     * reports that ads may be requested. It then reads the IAB TCF purpose-consent string from
     * default preferences and logs it.
     */
    fun onConsentFormError(formError: FormError?) {
        if (formError != null) {
            Log.w("Ads", "${formError.errorCode}: ${formError.message}")
        }
        val helper = payload as ConsentHelper
        val consentState = helper.consentManager
        if (consentState != null && consentState.consentInformation.canRequestAds()) {
            helper.initAds()
        }
        val string = PreferenceManager.getDefaultSharedPreferences(helper.contextRef.get() as Context)
            .getString("IABTCF_PurposeConsents", "")
        if (!string!!.isEmpty()) {
            string[0].toString() == "1"
        }
        Log.i("Ads", "Purpose Content String $string")
    }

    override fun onResponse(response: String?) {
        when (type) {
            11 -> {
                val loader = payload as AppConfigLoader
                if (response != null) {
                    try {
                        val json = JSONObject(response)
                        if (json.optString("response") == "success") {
                            val array: JSONArray? = json.optJSONArray("data")
                            for (index in 0 until (array?.length() ?: 0)) {
                                // Each element of data replaces sharedConfig, so with three
                                // entries only the object built from index 2 remains; a missing
                                // data array gives length 0 and leaves sharedConfig untouched.
                                AppConfigLoader.sharedConfig = SharedConfig(array!!.getJSONObject(index))
                            }
                        }
                    } catch (e: JSONException) {
                        // Parse failures go to the loader's listener, cast to CrashReporter, only
                        // while that reference is still live.
                        e.printStackTrace()
                        if (loader.listenerRef.get() != null) {
                            (loader.listenerRef.get() as CrashReporter).logError("JSONException", e)
                        }
                    }
                }
                // Reset after every reply, including a null or malformed body, so the next failure
                // starts the server rotation again from a count of 0.
                loader.retryCount = 0
                return
            }
            13 -> {
                // Nothing from a success body is kept in this branch, and retryCount is not reset
                // here; a malformed body is reported to the listener.
                if (response != null) {
                    try {
                        JSONObject(response).optString("response") == "success"
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        val loader = payload as InterstitialLoader
                        if (loader.listenerRef.get() != null) {
                            (loader.listenerRef.get() as CrashReporter).logError("JSONException", e)
                        }
                    }
                }
                return
            }
            else -> {
                val loader = payload as MoreAppsLoader
                if (response != null) {
                    try {
                        if (JSONObject(response).optString("response") == "success") {
                            // The raw body goes into the shared static cache. If state is 3 and
                            // both the activity and container references still resolve, the ad is
                            // shown now with the close-button flag and config saved on the loader.
                            MoreAppsLoader.moreAppsJson = response
                            if (loader.state == 3) {
                                val activityRef = loader.activityRef
                                if (activityRef != null && loader.containerRef != null && activityRef.get() != null && loader.containerRef.get() != null) {
                                    loader.showMoreAppsAd(
                                        loader.activityRef.get() as Activity,
                                        loader.containerRef.get() as ViewGroup,
                                        loader.showCloseButton,
                                        loader.adConfig
                                    )
                                }
                            }
                            // State becomes 4 after any success, whether or not the ad was shown;
                            // a non-success reply, a parse error or a null body each set 5.
                            loader.state = 4
                        } else {
                            loader.state = 5
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        loader.state = 5
                        val errorListenerRef = loader.listenerRef
                        if (errorListenerRef.get() != null) {
                            (errorListenerRef.get() as CrashReporter).logError("JSONException", e)
                        }
                    }
                } else {
                    loader.state = 5
                }
                return
            }
        }
    }

    /**
     * Builds the Volley queue on first use from the application context, so it holds no Activity;
     * payload must be null or a RequestQueue here.
     */
    fun request(context: Context, url: String, callback: RequestCallback) {
        if (payload == null) payload = Volley.newRequestQueue(context.applicationContext)
        val request = StringRequest(Request.Method.GET, url, { callback.onResponse(it) }, { callback.onError() })
        // A 10-second timeout with zero Volley retries allows one attempt per call, so any further
        // attempt comes from the callback's onError.
        request.retryPolicy = DefaultRetryPolicy(10000, 0, 1f)
        (payload as RequestQueue).add(request)
    }

    /**
     * Keeps a single Toast in payload: the first call creates it from the companion contextRef,
     * which getInstance must have set, and later calls reuse it with new text and a reset
     * duration.
     */
    fun showToast(text: String) {
        val toast = payload as Toast?
        if (toast == null) {
            payload = Toast.makeText(contextRef!!.get(), text, Toast.LENGTH_SHORT)
        } else {
            toast.setText(text)
            (payload as Toast).duration = Toast.LENGTH_SHORT
        }
        (payload as Toast).show()
    }

    /**
     * Marks the reward on the loader in every case, and on the hosting PremiumActivity only while
     * its reference is live.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        val loader = payload as RewardedAdLoader
        val listenerRef = loader.hostRef
        if (listenerRef != null && listenerRef.get() != null) {
            (loader.hostRef.get() as PremiumActivity).isGetRewarded = true
        }
        loader.rewarded = true
    }

    companion object {
        @JvmField
        var contextRef: WeakReference<Context>? = null

        @JvmField
        var instance: AdsDispatcher? = null

        /**
         * Makes a new type-19 dispatcher with null payload when none exists or the stored context
         * was collected. Otherwise the old instance comes back, the passed context is ignored, and
         * any queue or toast built earlier is reused.
         */
        @JvmStatic
        fun getInstance(context: Context): AdsDispatcher? {
            if (instance == null || contextRef?.get() == null) {
                val dispatcher = AdsDispatcher(19)
                contextRef = WeakReference(context)
                instance = dispatcher
            }
            return instance
        }
    }
}
