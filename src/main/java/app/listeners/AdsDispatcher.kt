package app.listeners

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.ResultReceiver
import android.util.Log
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.preference.PreferenceManager
import com.android.billingclient.api.ProxyBillingActivity
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser.Reader.EndOfFileException
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.ump.FormError
import com.dorvinia.textro.PremiumActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.Collections
import kotlin.coroutines.coroutineContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ads.AppConfig
import ads.AppConfigLoader
import ads.ConsentHelper
import ads.InterstitialLoader
import ads.MoreAppsLoader
import ads.RewardedAdLoader
import collectors.ContextCollector
import core.Component
import coroutines.TaskContinuation
import encoding.DataEncoder
import encoding.EncodeOptions
import flow.FlowCollector
import flow.FlowSource
import fragments.ManagerFragment
import fragments.SupportManagerFragment
import fragments.TreeNode
import http.DiskCache
import http.HttpRequest
import httploader.UrlLoader
import imaging.ImageSource
import modelloader.DelegatingLoader
import modelloader.LoaderDelegate
import modelloader.LoaderRegistry
import modelloader.ModelCache
import modelloader.ModelLoader
import modelloader.ModelLoaderFactory
import network.CallbackAdapter
import network.RequestCallback
import pool.ArrayPool
import queue.CacheWorker
import queue.DispatchQueue
import queue.HandlerExecutor
import queue.NetworkWorker
import queue.TimeoutPolicy
import response.HttpResponse
import selectable.SelectableItem
import selection.SelectionHelper
import storage.ContextStore
import support.Holder

/**
 * One class plays many unrelated roles. The type value picks the role, and each method casts
 * payload to that role's object, so calling a method meant for another type fails with a cast
 * error.
 */
class AdsDispatcher : ByteReader, FlowSource<Any?>, ActivityResultCallback<ActivityResult>,
    OnCompleteListener<Any>, RequestCallback, OnUserEarnedRewardListener, ModelLoaderFactory,
    DataEncoder, ImageSource, TreeNode {

    // Selects which role this instance plays.
    @JvmField
    val type: Int

    @JvmField
    var payload: Any?

    constructor(payload: Any?, type: Int) {
        this.type = type
        this.payload = payload
    }

    /**
     * Types 19 and unlisted ones leave payload null. Type 23 nests a type-21 dispatcher.
     */
    constructor(type: Int) {
        this.type = type
        payload = when (type) {
            19 -> null
            20 -> LoaderDelegate(7)
            21 -> ModelCache(500L)
            23 -> AdsDispatcher(21)
            else -> null
        }
    }

    /**
     * The map is copied, so later changes to the builder do not show here, and the wrapper is
     * read-only.
     */
    constructor(builder: com.bumptech.glide.e) {
        type = 6
        payload = Collections.unmodifiableMap(HashMap(builder.a))
    }

    constructor(context: Context) {
        type = 17
        val store = ContextStore(context, 0)
        payload = store
    }

    constructor(handler: Handler) {
        type = 10
        payload = HandlerExecutor(handler)
    }

    @Throws(IOException::class)
    override fun readUInt16(): Int {
        // Big-endian, and Kotlin evaluates the left read first. Bytes 0x12 then 0x34 give 0x1234.
        return (readUInt8().toInt() shl 8) or readUInt8().toInt()
    }

    // Switches to the next ad server and retries the request.
    override fun onError() {
        when (type) {
            11 -> {
                val loader = payload as AppConfigLoader
                val reference = loader.contextRef
                // Without a live context the connectivity check is skipped and the retry still
                // goes out. With one, an offline device gives up without retrying.
                if (reference.get() != null) {
                    val activeNetworkInfo: NetworkInfo? = ((reference.get() as Context)
                        .getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                        return
                    }
                }
                // At most two counted retries. An uncounted branch leaves retryCount at 0, so the
                // next error takes the rotation path again.
                if (loader.retryCount < 2) {
                    val string = loader.preferences.getString("Server_Config", null)
                    val url: String
                    // The second failure always switches to aegis on host-a and lifts retryCount
                    // to 2, which stops further retries.
                    if (loader.retryCount == 1) {
                        loader.editor.putString("Server_Config", "aegis")
                        loader.retryCount++
                        url = "https://host-a.example/ads/InHouseAds/AppConfig.php"
                    } else if (!string!!.equals("free", ignoreCase = true)) {
                        if (string.equals("cool", ignoreCase = true)) {
                            loader.editor.putString("Server_Config", "free")
                            loader.retryCount++
                            url = "https://host-b.example/InHouseAds/AppConfig.php"
                        } else if (!string.equals("aegis", ignoreCase = true)) {
                            url = "https://host-c.example/InHouseAds/AppConfig.php"
                        } else {
                            loader.editor.putString("Server_Config", "free")
                            url = "https://host-b.example/InHouseAds/AppConfig.php"
                        }
                    } else {
                        loader.editor.putString("Server_Config", "cool")
                        loader.retryCount++
                        url = "https://host-c.example/InHouseAds/AppConfig.php"
                    }
                    loader.editor.apply()
                    loader.editor.commit()
                    loader.request(url)
                }
                return
            }
            13 -> {
                val loader = payload as InterstitialLoader
                if (InterstitialLoader.isConnected(loader) && loader.retryCount < 2) {
                    val string = loader.preferences.getString("Server_Interstitial", null)
                    val url: String
                    if (loader.retryCount == 1) {
                        loader.editor.putString("Server_Interstitial", "aegis")
                        loader.retryCount++
                        url = "https://host-a.example/ads/InHouseAds/Interstitial.php"
                    } else if (!string!!.equals("free", ignoreCase = true)) {
                        if (string.equals("cool", ignoreCase = true)) {
                            loader.editor.putString("Server_Interstitial", "free")
                            loader.retryCount++
                            url = "https://host-b.example/InHouseAds/Interstitial.php"
                        } else if (!string.equals("aegis", ignoreCase = true)) {
                            url = "https://host-c.example/InHouseAds/Interstitial.php"
                        } else {
                            loader.editor.putString("Server_Interstitial", "free")
                            url = "https://host-b.example/InHouseAds/Interstitial.php"
                        }
                    } else {
                        loader.editor.putString("Server_Interstitial", "cool")
                        loader.retryCount++
                        url = "https://host-c.example/InHouseAds/Interstitial.php"
                    }
                    loader.editor.apply()
                    loader.editor.commit()
                    loader.request(url)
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
                    loader.preferences = PreferenceManager.getDefaultSharedPreferences(loader.contextRef.get() as Context)
                    val string = loader.preferences.getString("Server_MoreApps", null)
                    val url: String
                    if (loader.retryCount == 1) {
                        loader.editor.putString("Server_MoreApps", "aegis")
                        loader.retryCount++
                        url = "https://host-a.example/ads/InHouseAds/MoreApps.php"
                    } else if (!string!!.equals("free", ignoreCase = true)) {
                        // Unlike the config and interstitial branches, no branch here raises
                        // retryCount from 0, so only the retryCount 1 path ends the retries.
                        if (string.equals("cool", ignoreCase = true)) {
                            loader.editor.putString("Server_MoreApps", "free")
                            url = "https://host-b.example/InHouseAds/MoreApps.php"
                        } else if (!string.equals("aegis", ignoreCase = true)) {
                            url = "https://host-c.example/InHouseAds/MoreApps.php"
                        } else {
                            loader.editor.putString("Server_MoreApps", "free")
                            url = "https://host-b.example/InHouseAds/MoreApps.php"
                        }
                    } else {
                        loader.editor.putString("Server_MoreApps", "cool")
                        url = "https://host-c.example/InHouseAds/MoreApps.php"
                    }
                    loader.editor.apply()
                    loader.editor.commit()
                    loader.request(url)
                }
                return
            }
        }
    }

    fun onConsentResult(formError: FormError?) {
        // A form error is only logged, and ads still start when consent allows.
        if (formError != null) {
            Log.w("Ads", "${formError.errorCode}: ${formError.message}")
        }
        val helper = payload as ConsentHelper
        val consentState = helper.consentState
        if (consentState != null && consentState.consentInformation.canRequestAds()) {
            helper.initializeAds()
        }
        // A missing IABTCF_PurposeConsents reads as empty and is logged either way.
        val string = PreferenceManager.getDefaultSharedPreferences(helper.contextRef.get() as Context)
            .getString("IABTCF_PurposeConsents", "")
        if (!string!!.isEmpty()) {
            string[0].toString() == "1"
        }
        Log.i("Ads", "Purpose Content String $string")
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        val safeCollector = ContextCollector(collector, coroutineContext)
        try {
            @Suppress("UNCHECKED_CAST")
            (payload as suspend (ContextCollector<Any?>) -> Unit).invoke(safeCollector)
        } finally {
            // The wrapped collector is released even when the block throws or is cancelled.
            safeCollector.releaseIntercepted()
        }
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
                            // Each element of data overwrites config, so the last entry wins. A
                            // missing data array leaves config unchanged.
                            for (index in 0 until (array?.length() ?: 0)) {
                                AppConfigLoader.config = AppConfig(array!!.getJSONObject(index))
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        if (loader.errorListenerRef.get() != null) {
                            (loader.errorListenerRef.get() as ErrorReporter).report("JSONException", e)
                        }
                    }
                }
                // Any response resets retryCount, even a failed or unparsable one, so the next
                // error starts the rotation over.
                loader.retryCount = 0
                return
            }
            13 -> {
                if (response != null) {
                    try {
                        JSONObject(response).optString("response") == "success"
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        val loader = payload as InterstitialLoader
                        if (loader.errorListenerRef.get() != null) {
                            (loader.errorListenerRef.get() as ErrorReporter).report("JSONException", e)
                        }
                    }
                }
                return
            }
            else -> {
                val loader = payload as MoreAppsLoader
                if (response != null) {
                    try {
                        // State 3 triggers the deferred show with the stored argument and option,
                        // but only while both the activity and the container are still alive.
                        // Success ends at state 4. A failed, null or unparsable response ends at
                        // 5.
                        if (JSONObject(response).optString("response") == "success") {
                            MoreAppsLoader.cachedResponse = response
                            if (loader.state == 3) {
                                val activityRef = loader.activityRef
                                if (activityRef != null && loader.containerRef != null && activityRef.get() != null && loader.containerRef.get() != null) {
                                    loader.show(
                                        loader.activityRef.get() as Activity,
                                        loader.containerRef.get() as ViewGroup,
                                        loader.pendingArgument,
                                        loader.pendingOption
                                    )
                                }
                            }
                            loader.state = 4
                        } else {
                            loader.state = 5
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        loader.state = 5
                        val errorListenerRef = loader.errorListenerRef
                        if (errorListenerRef.get() != null) {
                            (errorListenerRef.get() as ErrorReporter).report("JSONException", e)
                        }
                    }
                } else {
                    loader.state = 5
                }
                return
            }
        }
    }

    @Throws(IOException::class)
    override fun readBytes(buffer: ByteArray, byteCount: Int): Int {
        var totalRead = 0
        var lastRead = 0
        // InputStream.read may return fewer bytes than asked, so it loops. End of stream gives a
        // short count, and it throws only when nothing was read. A byteCount of 0 returns 0
        // without reading.
        while (totalRead < byteCount) {
            lastRead = (payload as InputStream).read(buffer, totalRead, byteCount - totalRead)
            if (lastRead == -1) {
                break
            }
            totalRead += lastRead
        }
        if (totalRead == 0 && lastRead == -1) {
            throw EndOfFileException()
        }
        return totalRead
    }

    @Throws(IOException::class)
    override fun readUInt8(): Short {
        // read returns 0 to 255, or -1 at end of stream, which throws instead of being returned.
        val read = (payload as InputStream).read()
        if (read == -1) {
            throw EndOfFileException()
        }
        return read.toShort()
    }

    fun postResponse(request: HttpRequest, response: HttpResponse, callback: DeliveryCallback) {
        // The delivered flag is set under the request's lock before the delivery is posted to the
        // handler.
        synchronized(request.lock) {
            request.responseDelivered = true
        }
        request.addMarker("post-response")
        (payload as HandlerExecutor).execute(DeliveryRunnable(request, response, callback))
    }

    override fun encode(data: Any, file: File, options: EncodeOptions): Boolean {
        val stream = data as InputStream
        val pool = payload as ArrayPool
        // The 64 KiB buffer is borrowed from the pool, and the finally block returns it on every
        // path.
        val buffer = pool.get(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                outputStream.write(buffer, 0, read)
            }
            // Closing here lets a close failure count as an error. The later close is only cleanup
            // and ignores failures.
            outputStream.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (ignored: IOException) {
                }
            }
            pool.put(buffer)
        }
        return success
    }

    fun request(context: Context, url: String, callback: RequestCallback) {
        // The queue is built on the first request and kept in payload, and later calls reuse it.
        if ((payload as DispatchQueue?) == null) {
            val network = Holder(Component(6))
            val applicationContext = context.applicationContext
            val cacheDir = Holder(applicationContext)
            val queue = DispatchQueue(DiskCache(cacheDir), network)
            // Any existing workers are stopped before fresh ones start: one cache worker, plus one
            // network worker per slot.
            queue.cacheWorker?.quit()
            val workers = queue.networkWorkers
            for (worker in workers) {
                if (worker != null) {
                    worker.quitRequested = true
                    worker.interrupt()
                }
            }
            val cacheWorker = CacheWorker(queue.cacheQueue, queue.networkQueue, queue.cache, queue.delivery)
            queue.cacheWorker = cacheWorker
            cacheWorker.start()
            for (index in queue.networkWorkers.indices) {
                val worker = NetworkWorker(queue.networkQueue, queue.network, queue.cache, queue.delivery)
                queue.networkWorkers[index] = worker
                worker.start()
            }
            payload = queue
        }
        val request = HttpRequest(url, CallbackAdapter(callback), CallbackAdapter(callback))
        request.retryPolicy = TimeoutPolicy(10000)
        val queue = payload as DispatchQueue
        request.requestQueue = queue
        synchronized(queue.currentRequests) {
            queue.currentRequests.add(request)
        }
        request.sequence = queue.sequenceGenerator.incrementAndGet()
        request.addMarker("add-to-queue")
        queue.notifyRequestAdded()
        // Requests that skip the cache go straight to the network workers. The others pass through
        // the cache worker first.
        if (!request.shouldCache) {
            queue.networkQueue.add(request)
        } else {
            queue.cacheQueue.add(request)
        }
    }

    fun showToast(text: String) {
        // One Toast is reused, so a new message replaces the one showing instead of stacking. The
        // first call needs getInstance to have set contextRef.
        val toast = payload as Toast?
        if (toast == null) {
            payload = Toast.makeText(contextRef!!.get(), text, Toast.LENGTH_SHORT)
        } else {
            toast.setText(text)
            (payload as Toast).duration = Toast.LENGTH_SHORT
        }
        (payload as Toast).show()
    }

    fun updateSelection(start: Int, end: Int, selected: Boolean, ignore: Boolean) {
        Log.i("updateSelection", " $start , $end , $selected , $ignore")
        if (!ignore) {
            // The range includes end. Locked items keep their state, and ignore skips the whole
            // range.
            for (position in start..end) {
                val helper = payload as SelectionHelper
                if (!(helper.items[position] as SelectableItem).locked) {
                    (helper.items[position] as SelectableItem).selected = selected
                    helper.onSelectionChanged(position)
                    helper.adapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Type 20 wraps its LoaderDelegate, and every other type expects payload to be an
     * AdsDispatcher.
     */
    override fun build(registry: LoaderRegistry): ModelLoader {
        return when (type) {
            20 -> DelegatingLoader(payload as LoaderDelegate, 1)
            else -> UrlLoader(payload as AdsDispatcher)
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        val activity = payload as ProxyBillingActivity
        val data: Intent? = result.data
        val responseCode = zzb.zzc(data, "ProxyBillingActivity")
        val resultReceiver: ResultReceiver? = activity.f_3
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, data?.extras)
        }
        // Logs unless the result is RESULT_OK (-1) and the response code is 0. The proxy activity
        // always finishes.
        if (result.resultCode != -1 || responseCode != 0) {
            zzb.zzk(
                "ProxyBillingActivity",
                "Alternative billing only dialog finished with resultCode " + result.resultCode +
                    " and billing's responseCode: " + responseCode
            )
        }
        activity.finish()
    }

    /**
     * A failure wins over cancellation, and a task that is neither resumes with its result.
     */
    override fun onComplete(task: Task<Any>) {
        val exception = task.exception
        @Suppress("UNCHECKED_CAST")
        val continuation = payload as TaskContinuation<Any?>
        if (exception == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
            } else {
                continuation.resumeWith(Result.success(task.result))
            }
        } else {
            continuation.resumeWith(Result.failure(exception))
        }
    }

    /**
     * The loader is always flagged. The listener activity is flagged only while it is still alive.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        val loader = payload as RewardedAdLoader
        val listenerRef = loader.listenerRef
        if (listenerRef != null && listenerRef.get() != null) {
            (loader.listenerRef.get() as PremiumActivity).rewardEarned = true
        }
        loader.rewarded = true
    }

    @Throws(IOException::class)
    override fun skip(total: Long): Long {
        // Negative counts skip nothing. When skip makes no progress, one read() separates end of
        // stream from a stall, so the loop cannot spin forever. For total 100 with skip giving 60
        // then 0 and read succeeding, remaining becomes 39.
        if (total < 0L) {
            return 0L
        }
        var remaining = total
        while (remaining > 0L) {
            val stream = payload as InputStream
            val skipped = stream.skip(remaining)
            if (skipped > 0L) {
                remaining -= skipped
                continue
            }
            if (stream.read() == -1) {
                break
            }
            remaining -= 1L
        }
        // This is the number of bytes actually skipped, and it is less than total only at end of
        // stream.
        return total - remaining
    }

    override fun toString(): String {
        return when (type) {
            26 -> super.toString() + "{fragment=" + (payload as ManagerFragment) + "}"
            27 -> super.toString() + "{fragment=" + (payload as SupportManagerFragment) + "}"
            else -> super.toString()
        }
    }

    companion object {
        @JvmField
        var contextRef: WeakReference<Context>? = null

        @JvmField
        var instance: AdsDispatcher? = null

        /**
         * A new instance is made only when none exists or the held context has been collected. A
         * live old context is kept even if a different one is passed. The new instance is type 19
         * with a null payload.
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
