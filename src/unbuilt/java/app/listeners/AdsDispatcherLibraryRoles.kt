// Library roles cut from app/listeners/AdsDispatcher.kt: Glide stream readers, encoder, model-loader
// factory and fragment nodes, Volley delivery and request-queue internals, a Flow source, the billing
// proxy activity result and a coroutine Task continuation. They need internals that no served
// package has (see README). Kept here, out of the build.
    constructor(builder: com.bumptech.glide.e) {
        type = 6
        // Copies the builder's map into a fresh HashMap before wrapping it read-only, so later
        // changes to builder.a do not show through payload.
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
        // Reads two bytes big-endian: the left call runs first and becomes the high byte, so bytes
        // 0x12 then 0x34 give 0x1234 (4660); end of stream in either read propagates as
        // EndOfFileException from readUInt8.
        return (readUInt8().toInt() shl 8) or readUInt8().toInt()
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Wraps the downstream collector with the caller's coroutine context before handing it to
        // the stored suspend block.
        val safeCollector = ContextCollector(collector, coroutineContext)
        try {
            @Suppress("UNCHECKED_CAST")
            (payload as suspend (ContextCollector<Any?>) -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    @Throws(IOException::class)
    override fun readBytes(buffer: ByteArray, byteCount: Int): Int {
        var totalRead = 0
        var lastRead = 0
        // Keeps reading until byteCount bytes are in or the stream hits end, because a single
        // InputStream.read may return fewer bytes than asked.
        while (totalRead < byteCount) {
            lastRead = (payload as InputStream).read(buffer, totalRead, byteCount - totalRead)
            if (lastRead == -1) {
                break
            }
            totalRead += lastRead
        }
        // Throws only when nothing was read and end was reached; a short read such as 4 of 10
        // bytes before end returns 4, and byteCount 0 skips the loop and returns 0 without
        // throwing.
        if (totalRead == 0 && lastRead == -1) {
            throw EndOfFileException()
        }
        return totalRead
    }

    @Throws(IOException::class)
    override fun readUInt8(): Short {
        // InputStream.read yields 0..255 or -1, so after the end check the value always fits in a
        // Short.
        val read = (payload as InputStream).read()
        if (read == -1) {
            throw EndOfFileException()
        }
        return read.toShort()
    }

    fun postResponse(request: HttpRequest, response: HttpResponse, callback: DeliveryCallback) {
        // The delivered flag is set under the request's own lock before delivery is queued, then
        // the runnable is handed to the HandlerExecutor that the Handler constructor stores in
        // payload.
        synchronized(request.lock) {
            request.responseDelivered = true
        }
        request.addMarker("post-response")
        (payload as HandlerExecutor).execute(DeliveryRunnable(request, response, callback))
    }

    override fun encode(data: Any, file: File, options: EncodeOptions): Boolean {
        val stream = data as InputStream
        val pool = payload as ArrayPool
        // Borrows a 65536-byte buffer from the shared pool; the finally block always puts it back,
        // on success and on failure alike.
        val buffer = pool.get(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            // Copies in buffer-sized chunks until read returns -1, writing only the bytes actually
            // read.
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                outputStream.write(buffer, 0, read)
            }
            // success turns true only after close succeeds, so a failed flush on close reports
            // false.
            outputStream.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            // Closes the stream again when an exception skipped the close above; errors from this
            // second close are ignored.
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

    override fun build(registry: LoaderRegistry): ModelLoader {
        // Type 20 builds a DelegatingLoader from the stored delegate; every other type casts
        // payload to AdsDispatcher for a UrlLoader.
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
        // RESULT_OK is -1, so this logs whenever the activity did not return OK or the response
        // code is nonzero; the receiver is notified first either way.
        if (result.resultCode != -1 || responseCode != 0) {
            zzb.zzk(
                "ProxyBillingActivity",
                "Alternative billing only dialog finished with resultCode " + result.resultCode +
                    " and billing's responseCode: " + responseCode
            )
        }
        // The proxy activity always finishes, whatever the outcome.
        activity.finish()
    }

    override fun onComplete(task: Task<Any>) {
        val exception = task.exception
        @Suppress("UNCHECKED_CAST")
        val continuation = payload as TaskContinuation<Any?>
        // A task exception takes priority and resumes the continuation with failure; only without
        // one does cancellation cancel it, and otherwise the task result resumes it.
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

    @Throws(IOException::class)
    override fun skip(total: Long): Long {
        // A negative request skips nothing and returns 0.
        if (total < 0L) {
            return 0L
        }
        var remaining = total
        // InputStream.skip may return 0 without being at end, so a single read tells end apart
        // from a stalled skip: total 100 with skips of 60 then 0 and a byte read leaves remaining
        // 39 and tries again.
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
        // Returns the count actually skipped, which is less than total only when the stream ended.
        return total - remaining
    }

    override fun toString(): String {
        // Types 26 and 27 append the held fragment to the default description; other types use the
        // default alone.
        return when (type) {
            26 -> super.toString() + "{fragment=" + (payload as ManagerFragment) + "}"
            27 -> super.toString() + "{fragment=" + (payload as SupportManagerFragment) + "}"
            else -> super.toString()
        }
    }

            20 -> LoaderDelegate(7)
            21 -> ModelCache(500L)
            23 -> AdsDispatcher(21)
    fun request(context: Context, url: String, callback: RequestCallback) {
        // The dispatch queue is built on the first call and kept in payload, so later calls reuse
        // its workers.
        if ((payload as DispatchQueue?) == null) {
            val network = Holder(Component(6))
            val applicationContext = context.applicationContext
            val cacheDir = Holder(applicationContext)
            val queue = DispatchQueue(DiskCache(cacheDir), network)
            // Stops any cache worker and flags and interrupts any network workers before new ones
            // start, so each slot runs at most one worker thread from this setup.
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
            // Starts one network worker per slot in networkWorkers, each sharing the queue's
            // network queue, cache and delivery.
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
        // Registers the request under the currentRequests lock, then assigns a sequence number
        // from the atomic counter so requests keep their order.
        synchronized(queue.currentRequests) {
            queue.currentRequests.add(request)
        }
        request.sequence = queue.sequenceGenerator.incrementAndGet()
        request.addMarker("add-to-queue")
        queue.notifyRequestAdded()
        // Requests that should not be cached go straight to the network queue; the rest enter the
        // cache queue first.
        if (!request.shouldCache) {
            queue.networkQueue.add(request)
        } else {
            queue.cacheQueue.add(request)
        }
    }

    fun updateSelection(start: Int, end: Int, selected: Boolean, ignore: Boolean) {
        Log.i("updateSelection", " $start , $end , $selected , $ignore")
        // When ignore is true nothing changes, but the call is still logged.
        if (!ignore) {
            // The range is inclusive, so start 2 and end 4 touch positions 2, 3 and 4; locked
            // items keep their state and get no change notification.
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

// Imports of the cut roles:
import android.content.Intent
import android.os.Handler
import android.os.ResultReceiver
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.android.billingclient.api.ProxyBillingActivity
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser.Reader.EndOfFileException
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Collections
import kotlin.coroutines.coroutineContext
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
