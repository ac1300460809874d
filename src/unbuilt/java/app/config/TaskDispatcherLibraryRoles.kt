// Library roles cut from app/config/TaskDispatcher.kt: Glide internals (bitmap pool map, decoder
// registry, write locks, source fetch callbacks, encoders, animated WebP decode), Volley network
// internals, a Flow, and the billing library internals (transport logger, purchases receiver,
// flow params builder). They need internals that no served package has (see README). Kept here,
// out of the build.
    constructor(context: Context, clientInfo: zzio?) {
        // The kind number picks which role this instance plays; only toString reads it, and it
        // singles out 21. This constructor makes a billing logger: a client info that may be null
        // goes in primary, and a holder in secondary whose value is the transport built below.
        kind = 13
        val holder = ValueHolder()
        try {
            // If initialize or the transport lookup throws, holder.value keeps whatever
            // ValueHolder starts with and the constructor still completes.
            TransportRuntime.initialize(context)
            // The transport is named "PLAY_BILLING_LIBRARY", carries zziv messages, and encodes
            // them as "proto" through ProtoTransformer.
            holder.value = TransportRuntime.getInstance().newFactory(CCTDestination.INSTANCE)
                .getTransport("PLAY_BILLING_LIBRARY", zziv::class.java, Encoding.of("proto"), ProtoTransformer.INSTANCE)
        } catch (e: Throwable) {
            // Every Throwable is caught, errors included, so building a logger never fails; the
            // flag is the only record that setup failed.
            holder.flag = true
        }
        secondary = holder
        primary = clientInfo
    }

    /**
     * Receiver role: primary holds the context, and secondary holds a BillingReceiver that gets
     * this instance as its owner. registerReceiver later reads the context and the receiver back
     * through receiver.owner.
     */
    constructor(context: Context, handler: PurchasesHandler?, listener: TaskDispatcher?) {
        kind = 14
        primary = context
        secondary = BillingReceiver(this, handler, listener)
    }

    /**
     * Role 27 starts with an empty map in primary and keeps the loader registry in secondary.
     */
    constructor(registry: LoaderRegistry) {
        kind = 27
        primary = HashMap<Any?, Any?>()
        secondary = registry
    }

    /**
     * Network role: performRequest sends every request through the stack in primary. It reuses the
     * buffer in secondary each time it reads a response body.
     */
    constructor(stack: HttpStack) {
        kind = 16
        val pool = ResponseBuffer()
        primary = stack
        secondary = pool
    }

    /**
     * Cache-root role: primary stays null until getCacheRoot first fills it.
     */
    constructor(context: Context) {
        kind = 18
        secondary = context
        primary = null
    }

    /**
     * The stream records a read failure, and this rethrows it after decoding. A bitmap that was
     * decoded anyway goes back to the pool first, so the failed decode does not keep it. With no
     * recorded exception the method does nothing.
     */
    override fun onDecodeComplete(bitmap: Bitmap?, pool: BitmapPool) {
        val exception = (secondary as ExceptionPassthroughStream).exception
        if (exception != null) {
            if (bitmap != null) {
                pool.put(bitmap)
            }
            throw exception
        }
    }

    /**
     * The failure is passed on only while the generator is still on this exact LoadData, compared
     * by identity. A callback that arrives after the generator has moved to other load data is
     * dropped.
     */
    override fun onLoadFailed(e: Exception) {
        val generator = secondary as SourceFetchGenerator
        val loadData = primary as LoadData
        val current = generator.loadData
        if (current != null && current === loadData) {
            val fetcher = loadData.fetcher
            generator.callback.onDataFetcherFailed(generator.originalKey, e, fetcher, fetcher.dataSource)
        }
    }

    /**
     * The collector is wrapped so each value goes through the BinaryFunction in secondary together
     * with the value from p_2(). The suspend marker is passed back unchanged so the caller
     * suspends. Any other finished result becomes Unit.
     */
    override fun collect(collector: FlowCollector, continuation: Continuation): Any? {
        val ref = p_2()
        val comparingCollector = ComparingCollector(ref, collector, secondary as BinaryFunction)
        val result = (primary as SourceFlow).collect(comparingCollector, continuation)
        return if (result === CoroutineSingletons.COROUTINE_SUSPENDED) result else Unit
    }

    /**
     * The checks run in order: a list is present, it has no null, and with more than one SKU all
     * types and package names match. Only then are the token rules checked and the params built.
     */
    fun buildFlowParams(): ResponseParams {
        val detailsList = primary as ArrayList<*>?
        val z = true
        // hasDetails is 1 only for a list that is not null and not empty. A null or empty list
        // throws on the next line.
        val hasDetails: Int = if (detailsList != null && !detailsList.isEmpty()) 1 else 0
        if (hasDetails == 0) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        if (hasDetails == 0) {
            throw NullPointerException()
        }
        // A single null entry rejects the whole list, before any element is cast to SkuDetails.
        if ((primary as ArrayList<*>).contains(null)) {
            throw IllegalArgumentException("SKU cannot be null.")
        }
        // A single SKU skips both agreement loops. Each loop compares every element with element
        // 0, and element 0 always matches itself.
        if ((primary as ArrayList<*>).size > 1) {
            val details = (primary as ArrayList<*>)[0] as SkuDetails
            val type = details.type
            val typeList = primary as ArrayList<*>
            val typeCount = typeList.size
            for (index in 0 until typeCount) {
                val other = typeList[index] as SkuDetails
                // A type mismatch is allowed when either side is "play_pass_subs". Example: types
                // "subs" and "inapp" throw; "play_pass_subs" with "inapp" passes.
                if (type != "play_pass_subs" && other.type != "play_pass_subs" && type != other.type) {
                    throw IllegalArgumentException("SKUs should have the same type.")
                }
            }
            // Package names are read with optString, and the same "play_pass_subs" exemption
            // applies as for types.
            val packageName = details.b.optString("packageName")
            val packageList = primary as ArrayList<*>
            val packageCount = packageList.size
            for (index in 0 until packageCount) {
                val other = packageList[index] as SkuDetails
                if (type != "play_pass_subs" && other.type != "play_pass_subs"
                    && packageName != other.b.optString("packageName")
                ) {
                    throw IllegalArgumentException("All SKUs must have the same package name.")
                }
            }
        }
        val params = ResponseParams()
        // hasPackage is true only when the first SKU has a package name that is not empty.
        params.hasPackage =
            if (hasDetails == 0 || ((primary as ArrayList<*>)[0] as SkuDetails).b.optString("packageName").isEmpty()) false else z
        // In this role the holder value is the old purchase token, a String.
        val holder = secondary as ValueHolder
        val empty = TextUtils.isEmpty(holder.value as String?)
        var hasOldPurchase = 1
        if (empty && TextUtils.isEmpty(null)) {
            hasOldPurchase = 0
        }
        val noExternalId = TextUtils.isEmpty(null)
        if (hasOldPurchase != 0 && !noExternalId) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        // Example: with flag false, an empty token throws here; a token such as "abc" passes. With
        // flag true, no token is needed.
        if (!holder.flag && hasOldPurchase == 0 && noExternalId) {
            throw IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.")
        }
        // The token, which may be empty or null, is passed on inside UpdateParams(2).
        val updateParams = UpdateParams(2)
        updateParams.token = holder.value as String?
        params.updateParams = updateParams
        val copyList = primary as ArrayList<*>?
        params.detailsList = if (copyList != null) ArrayList(copyList) else ArrayList()
        params.productList = zzaf.zzk()
        return params
    }

    /**
     * The same identity check as onLoadFailed drops stale callbacks.
     */
    override fun onDataReady(data: Any?) {
        val generator = secondary as SourceFetchGenerator
        val loadData = primary as LoadData
        val current = generator.loadData
        if (current != null && current === loadData) {
            val strategy = generator.helper.diskCacheStrategy
            // Data that is not null and whose source the disk strategy caches is stored on the
            // generator, and the work is rescheduled with 2, so it is cached before use. Otherwise
            // it goes straight to the callback with both keys.
            if (data != null && strategy.isDataCacheable(loadData.fetcher.dataSource)) {
                generator.dataToCache = data
                generator.callback.reschedule(2)
            } else {
                val fetcher = loadData.fetcher
                generator.callback.onDataFetcherReady(loadData.sourceKey, data, fetcher, fetcher.dataSource, generator.originalKey)
            }
        }
    }

    /**
     * The monitor of the stream is held while the mark limit is raised to the current buffer
     * length.
     */
    override fun onObtainBounds() {
        val stream = primary as MarkableBufferedInputStream
        synchronized(stream) {
            stream.markLimit = stream.buffer.size
        }
    }

    /**
     * Precondition: the resource must hold a BitmapDrawable, or the cast throws
     * ClassCastException. Its bitmap is wrapped with the pool in primary and handed to the
     * BitmapEncoder in secondary.
     */
    override fun encode(data: Any?, file: File, options: Options): Boolean {
        val resource = data as Resource
        val bitmapResource = BitmapResource((resource.get() as BitmapDrawable).bitmap, primary as BitmapPool)
        return (secondary as BitmapEncoder).encode(bitmapResource, file, options)
    }

    /**
     * The directory "volley" under the app cache dir is computed on the first call and the same
     * File is returned after that. The call does not create the directory.
     */
    fun getCacheRoot(): File {
        if (primary as File? == null) {
            primary = File((secondary as Context).cacheDir, "volley")
        }
        return primary as File
    }

    override fun encodeStrategy(options: Options): Int {
        return 2
    }

    /**
     * Grouped map role (kind 21): each key has its own list of values, and entries form a ring
     * around the head sentinel in primary.
     */
    fun get(key: PoolKey): Any? {
        val entries = secondary as HashMap<PoolKey, LinkedEntry>
        var entry = entries[key]
        // Only a new entry keeps the passed key, so key.offer() is called only when an equal key
        // was already stored.
        if (entry == null) {
            entry = LinkedEntry(key)
            entries[key] = entry
        } else {
            key.offer()
        }
        // Unlink the entry and move it right after the head.
        val previous = entry.prev
        previous.next = entry.next
        entry.next.prev = previous
        val head = primary as LinkedEntry
        entry.prev = head
        entry.next = head.next
        entry.next.prev = entry
        entry.prev.next = entry
        // The most recently added value of the group is returned (last in, first out). Null is
        // returned when the group is empty, and the empty entry stays linked until removeLast
        // prunes it.
        val values = entry.values
        val size = values?.size ?: 0
        return if (size > 0) {
            entry.values.removeAt(size - 1)
        } else {
            null
        }
    }

    /**
     * Bucket names are kept in first-seen order in primary. The list returned is the live one
     * stored in the map, so a caller's additions go straight into the registry.
     */
    @Synchronized
    fun getOrAddEntries(bucket: String): MutableList<DecoderEntry> {
        val buckets = primary as ArrayList<String>
        if (!buckets.contains(bucket)) {
            buckets.add(bucket)
        }
        val entriesByBucket = secondary as HashMap<String, MutableList<DecoderEntry>>
        var list = entriesByBucket[bucket]
        if (list == null) {
            list = ArrayList()
            entriesByBucket[bucket] = list
        }
        return list
    }

    /**
     * Buckets are walked in the order they were first added. An entry matches when its data class
     * accepts dataClass and its resource class is resourceClass or a subtype of it. Example: an
     * entry for InputStream data matches FileInputStream. Duplicates are skipped, so first-seen
     * order holds.
     */
    @Synchronized
    fun getResourceClasses(dataClass: Class<*>, resourceClass: Class<*>): ArrayList<Class<*>> {
        val list = ArrayList<Class<*>>()
        for (bucket in primary as ArrayList<String>) {
            // A bucket name that has no entry list is skipped.
            val entries = (secondary as HashMap<String, MutableList<DecoderEntry>>)[bucket] ?: continue
            for (entry in entries) {
                if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass)
                    && !list.contains(entry.resourceClass)
                ) {
                    list.add(entry.resourceClass)
                }
            }
        }
        return list
    }

    /**
     * The loop runs until the request succeeds, returns 304, or throws. A failure that can be
     * retried goes round again with a longer timeout.
     */
    fun performRequest(request: Request): ResponseParams {
        val startTime = SystemClock.elapsedRealtime()
        while (true) {
            Collections.emptyList<Any>()
            var httpResponse: ResponseBuffer? = null
            var responseContents: ByteArray? = null
            val failure: IOException = try {
                val cacheEntry = request.cacheEntry
                val headers: Map<String, String>
                // Without a cache entry no conditional headers are sent. With one, the etag gives
                // If-None-Match, and a lastModified above 0 gives If-Modified-Since.
                if (cacheEntry == null) {
                    headers = Collections.emptyMap()
                } else {
                    val conditionalHeaders = HashMap<String, String>()
                    val etag = cacheEntry.etag
                    if (etag != null) {
                        conditionalHeaders["If-None-Match"] = etag
                    }
                    val lastModified = cacheEntry.lastModified
                    if (lastModified > 0L) {
                        // Locale.US and GMT keep the date in the HTTP date format whatever the
                        // device locale and time zone are.
                        val format: DateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                        format.timeZone = TimeZone.getTimeZone("GMT")
                        conditionalHeaders["If-Modified-Since"] = format.format(Date(lastModified))
                    }
                    headers = conditionalHeaders
                }
                val response = (primary as HttpStack).executeRequest(request, headers)
                httpResponse = response
                val statusCode = response.statusCode
                val responseHeaders = Collections.unmodifiableList(response.headers)
                // A 304 returns at once, before any body is read, with the elapsed time and the
                // response headers.
                if (statusCode == 304) {
                    return NetworkUtility.notModifiedResponse(request, SystemClock.elapsedRealtime() - startTime, responseHeaders)
                }
                val content = response.content as InputStream?
                val contents = if (content != null) {
                    // The body is read using the shared buffer from secondary. A response with no
                    // content stream gives an empty array.
                    NetworkUtility.inputStreamToBytes(content, response.contentLength, secondary as ResponseBuffer)
                } else {
                    ByteArray(0)
                }
                responseContents = contents
                val lifetime = SystemClock.elapsedRealtime() - startTime
                // The response is logged when verbose network logging is on, or when the request
                // took longer than 3000 ms.
                if (NetLog.enabled || lifetime > 3000L) {
                    val size: Any = if (responseContents != null) contents.size else "null"
                    NetLog.verbose(
                        "HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]",
                        request, lifetime, size, statusCode, request.retryPolicy.currentRetryCount
                    )
                }
                // A status outside 200..299 is thrown as a plain IOException. The failure handling
                // below then sees the response and the body that were already kept.
                if (statusCode < 200 || statusCode > 299) {
                    throw IOException()
                }
                return ResponseParams(statusCode, contents, false, SystemClock.elapsedRealtime() - startTime, responseHeaders)
            } catch (e: IOException) {
                // Only IOExceptions are caught, and the exception itself becomes the value of
                // failure.
                e
            }

            // Holds the retry marker in primary and the error to give up with in secondary.
            val retryInfo: TaskDispatcher
            // A socket timeout can be retried, under the marker "socket" with a TimeoutError.
            if (failure is SocketTimeoutException) {
                retryInfo = TaskDispatcher("socket", 17, TimeoutError(), false)
            } else {
                val url = request.url
                if (failure is MalformedURLException) {
                    // A bad URL is never retried and escapes as a RuntimeException.
                    throw RuntimeException("Bad URL $url", failure)
                }
                // No response at all throws NoConnectionError at once, without retrying.
                val response = httpResponse ?: throw NoConnectionError(failure)
                val statusCode = response.statusCode
                NetLog.error("Unexpected response code %d for %s", statusCode, url)
                if (responseContents != null) {
                    val headerList = Collections.unmodifiableList(response.headers)
                    SystemClock.elapsedRealtime()
                    if (headerList != null) {
                        if (headerList.isEmpty()) {
                            Collections.emptyMap<String, String>()
                        } else {
                            val map = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
                            for (header in headerList) {
                                map[header.name] = header.value
                            }
                        }
                    }
                    if (headerList != null) {
                        Collections.unmodifiableList(headerList)
                    }
                    // After a body was read, 401 and 403 can be retried as "auth". Any other 4xx
                    // throws ClientError and anything else throws ServerError, both at once.
                    if (statusCode != 401 && statusCode != 403) {
                        if (statusCode >= 400 && statusCode <= 499) {
                            throw ClientError(0)
                        }
                        throw ServerError(0)
                    }
                    retryInfo = TaskDispatcher("auth", 17, AuthFailureError(0), false)
                } else {
                    // A response whose body could not be read is retried as "network".
                    retryInfo = TaskDispatcher("network", 17, NetworkError(), false)
                }
            }
            // The TaskDispatcher built above carries the marker in primary and the error to give
            // up with in secondary.
            val marker = retryInfo.primary as String
            val retryPolicy = request.retryPolicy
            val timeout = retryPolicy.currentTimeoutMs
            try {
                val error = retryInfo.secondary as VolleyError
                val retryCount = ++retryPolicy.currentRetryCount
                // The timeout doubles on each attempt; example: 2500 ms becomes 5000 ms. The retry
                // count rises first, so a policy starting at 0 retries once and gives up on the
                // second failure.
                retryPolicy.currentTimeoutMs = (timeout * 1.0f).toInt() + timeout
                if (retryCount > 1) {
                    throw error
                }
            } catch (error: VolleyError) {
                // The give-up marker records the timeout that was in effect before it was doubled.
                // The stored error is then rethrown to the caller.
                request.addMarker("$marker-timeout-giveup [timeout=$timeout]")
                throw error
            }
            // The retry marker is added and the loop sends the request again with the same
            // headers.
            request.addMarker("$marker-retry [timeout=$timeout]")
        }
    }

    /**
     * New groups are linked at the tail, just before the head. get moves a group to just after the
     * head, and removeLast starts at the tail, so groups that have gone unread longest are emptied
     * first.
     */
    fun put(key: PoolKey, value: Any?) {
        val entries = secondary as HashMap<PoolKey, LinkedEntry>
        var entry = entries[key]
        if (entry == null) {
            entry = LinkedEntry(key)
            entry.prev = entry
            // Link the new entry in just before the head, at the tail.
            val head = primary as LinkedEntry
            entry.prev = head.prev
            entry.next = head
            head.prev = entry
            entry.prev.next = entry
            entries[key] = entry
        } else {
            key.offer()
        }
        // The value list is created on the first put. Values are appended, and get and removeLast
        // take from the end.
        if (entry.values == null) {
            entry.values = ArrayList()
        }
        entry.values.add(value)
    }

    /**
     * Write-lock role (kind 22): the lock count and the map change under this instance's monitor.
     * The lock itself is unlocked only after that monitor is left.
     */
    fun release(safeKey: String) {
        val writeLock = synchronized(this) {
            val found = (primary as HashMap<String, WriteLock>)[safeKey]
            Preconditions.checkNotNull(found, "Argument must not be null")
            val lock = found as WriteLock
            // Example: a count of 2 drops to 1 and the lock stays mapped; a count of 1 drops to 0
            // and the lock is removed. A count below 1 means the lock was never acquired, and that
            // throws.
            val interestedThreads = lock.interestedThreads
            if (interestedThreads < 1) {
                throw IllegalStateException(
                    "Cannot release a lock that is not held, safeKey: " + safeKey
                            + ", interestedThreads: " + lock.interestedThreads
                )
            }
            lock.interestedThreads = interestedThreads - 1
            if (lock.interestedThreads == 0) {
                val removed = (primary as HashMap<String, WriteLock>).remove(safeKey) as WriteLock
                if (removed != lock) {
                    throw IllegalStateException(
                        "Removed the wrong lock, expected to remove: " + lock
                                + ", but actually removed: " + removed + ", safeKey: " + safeKey
                    )
                }
                val pool = secondary as WriteLockPool
                synchronized(pool.queue) {
                    // At most 10 removed locks are kept for reuse. Any beyond that are simply
                    // dropped.
                    if (pool.queue.size < 10) {
                        pool.queue.offer(removed)
                    }
                }
            }
            lock
        }
        writeLock.lock.unlock()
    }

    /**
     * This walks from the tail toward the head and returns the last value of the first group that
     * has one. Each empty group it passes is unlinked, removed from the map, and has its key
     * offered back. Only the head left gives null.
     */
    fun removeLast(): Any? {
        val head = primary as LinkedEntry
        var last = head.prev
        while (true) {
            if (last == head) {
                return null
            }
            var removed: Any? = null
            val values = last.values
            val size = values?.size ?: 0
            if (size > 0) {
                removed = last.values.removeAt(size - 1)
            }
            if (removed != null) {
                return removed
            }
            val previous = last.prev
            previous.next = last.next
            last.next.prev = previous
            val entries = secondary as HashMap<PoolKey, LinkedEntry>
            val key = last.key
            entries.remove(key)
            key.offer()
            last = last.prev
        }
    }

    override fun toString(): String {
        when (kind) {
            // Groups are printed from the head onward, so the most recently read group comes
            // first. Example: "GroupedLinkedMap( {a:2}, {b:0} )". With no groups the text is
            // "GroupedLinkedMap(  )".
            21 -> {
                val sb = StringBuilder("GroupedLinkedMap( ")
                val head = primary as LinkedEntry
                var current = head.next
                var hadEntries = false
                while (current != head) {
                    sb.append('{')
                    sb.append(current.key)
                    sb.append(':')
                    val list = current.values
                    sb.append(list?.size ?: 0)
                    sb.append("}, ")
                    current = current.next
                    hadEntries = true
                }
                // This strips the trailing ", " after the last group.
                if (hadEntries) {
                    sb.delete(sb.length - 2, sb.length)
                }
                return sb.append(" )").toString()
            }

            else -> {
                return super.toString()
            }
        }
    }

    /**
     * A null event is ignored. The client info is added only if it is present. Any Throwable while
     * building or sending is logged as "Unable to log." and never reaches the caller.
     */
    fun logBillingEvent(event: zzhy?) {
        if (event == null) {
            return
        }
        try {
            val builder: zziu = zziv.zzv()
            val clientInfo = primary as zzio?
            if (clientInfo != null) {
                builder.zzk(clientInfo)
            }
            builder.zzi(event)
            (secondary as ValueHolder).send(builder.zzc() as zziv)
        } catch (e: Throwable) {
            zzb.zzk("BillingLogger", "Unable to log.")
        }
    }

    /**
     * This works the same as logBillingEvent but puts a result in the message instead of an event.
     */
    fun logBillingResult(result: zzic?) {
        if (result == null) {
            return
        }
        try {
            val builder: zziu = zziv.zzv()
            val clientInfo = primary as zzio?
            if (clientInfo != null) {
                builder.zzk(clientInfo)
            }
            builder.zzj(result)
            (secondary as ValueHolder).send(builder.zzc() as zziv)
        } catch (e: Throwable) {
            zzb.zzk("BillingLogger", "Unable to log.")
        }
    }

    fun registerReceiver() {
        // The filter listens for two actions, purchases updated and alternative billing.
        val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
        (primary as Context).applicationContext.packageName
        filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING")
        val receiver = secondary as BillingReceiver
        val context = primary as Context
        // The registered flag, checked under the receiver's monitor, makes repeat calls do
        // nothing. On API 33 and up the receiver is registered through a_2.q, and below that
        // through context.registerReceiver.
        synchronized(receiver) {
            if (!receiver.registered) {
                if (Build.VERSION.SDK_INT >= 33) {
                    a_2.q(context, receiver.owner.secondary as BillingReceiver, filter)
                } else {
                    (receiver.owner.primary as Context).applicationContext.packageName
                    context.registerReceiver(receiver.owner.secondary as BillingReceiver, filter)
                }
                receiver.registered = true
            }
        }
    }

    companion object {

        @JvmStatic
        @Throws(IOException::class)
        fun decodeAnimatedWebp(
            source: ImageDecoder.Source,
            width: Int,
            height: Int,
            options: Options
        ): AnimatedDrawableResource {
            // ImageDecoder exists only from API 28. The listener gets the requested width, height
            // and options when the header is decoded.
            val drawable: Drawable = ImageDecoder.decodeDrawable(source, HeaderDecodedListener(width, height, options))
            // A source that decodes to anything but an animated drawable fails with an IOException
            // naming the drawable it got.
            if (drawable !is AnimatedImageDrawable) {
                throw IOException("Received unexpected drawable type for animated webp, failing: $drawable")
            }
            return AnimatedDrawableResource(drawable, 2)
        }
    }
            /**
             * Role 2 starts with the bucket-order list and the per-bucket entry lists used by
             * getOrAddEntries and getResourceClasses.
             */
            2 -> {
                primary = ArrayList<String>()
                secondary = HashMap<String, MutableList<DecoderEntry>>()
            }

            /**
             * Role 21 starts with a head sentinel holding a null key and an empty key map, used by
             * get, put, removeLast and toString.
             */
            21 -> {
                primary = LinkedEntry(null)
                secondary = HashMap<PoolKey, LinkedEntry>()
            }

            /**
             * Role 22 starts with the map of held write locks and the pool that release returns
             * them to.
             */
            22 -> {
                primary = HashMap<String, WriteLock>()
                secondary = WriteLockPool(
                    0
                )
            }

// Imports of the cut roles:
import ads.InterstitialAdListener
import ads.InterstitialAdLoader
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import bitmap.BitmapPool
import bitmap.LinkedEntry
import bitmap.PoolKey
import com.android.billingclient.api.SkuDetails
import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.bumptech.glide.load.data.DataFetcher
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.cct.CCTDestination
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.gms.internal.ads.a_2
import com.google.android.gms.internal.play_billing.zzaf
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzhy
import com.google.android.gms.internal.play_billing.zzic
import com.google.android.gms.internal.play_billing.zzio
import com.google.android.gms.internal.play_billing.zziu
import com.google.android.gms.internal.play_billing.zziv
import coroutines.Continuation
import decode.HeaderDecodedListener
import engine.Resource
import engine.SourceFetchGenerator
import flow.ComparingCollector
import flow.Flow
import flow.FlowCollector
import flow.SourceFlow
import functions.BinaryFunction
import intrinsics.CoroutineSingletons
import kotlin.jvm.internal.p_2
import load.Options
import load.ResourceEncoder
import loader.LoaderRegistry
import lock.WriteLock
import lock.WriteLockPool
import model.LoadData
import netbase.NetLog
import network.Request
import network.ResponseBuffer
import networkutil.NetworkUtility
import params.UpdateParams
import purchase.PurchasesHandler
import registry.DecoderEntry
import report.ErrorReporter
import resource.AnimatedDrawableResource
import resource.BitmapEncoder
import resource.BitmapResource
import resource.DecodeCallbacks
import resource.MarkableBufferedInputStream
import server.ServerCallback
import shared.BillingReceiver
import shared.ProtoTransformer
import shared.ResponseParams
import shared.ValueHolder
import stack.HttpStack
import util.ExceptionPassthroughStream
import util.Preconditions
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
