// Members of unnamed/AppUtils.kt that no app code calls: library internals merged into that class
// (protobuf UTF-8 decoding, appcompat's resource-cache flush, ServiceLoader, compact hash tables,
// an HTTP client's Cache-Control parser, kotlinx-coroutines dispatch helpers). Kept out of the build.

        @JvmField
        var themedEntriesField: Field? = null
        @JvmField
        var themedEntriesFlag: Boolean = false
        @JvmField
        var themedResourceCacheClass: Class<*>? = null
        @JvmField
        var themedResourceCacheChecked: Boolean = false
        @JvmField
        var unthemedEntriesField: Field? = null
        @JvmField
        var unthemedEntriesChecked: Boolean = false
        @JvmField
        var themedEntriesFieldAlt: Field? = null
        @JvmField
        var themedEntriesFlagAlt: Boolean = false
        @JvmField
        val UNDEFINED_STATE = StateMarker("UNDEFINED", 3)
        @JvmField
        val REUSABLE_CLAIMED_STATE = StateMarker("REUSABLE_CLAIMED", 3)
        @JvmField
        val segmentPoolFirst = SegmentPoolA(3)
        @JvmField
        val segmentPoolSecond = SegmentPoolB(2)


        @JvmStatic
        fun buildConfig(changeOptions: (OptionsBuilder) -> Unit): Options {
            val builder = OptionsBuilder()
            changeOptions.invoke(builder)

            // The flag is set after the lambda runs, so changeOptions cannot leave it cleared.
            builder.hasFlag = true
            return Options(builder)
        }

        @JvmStatic
        fun convertEventsToBundles(events: ArrayList<AnalyticsEvent>): java.util.ArrayList<Bundle> {
            // The result has one Bundle per event, in the same order, carrying only type and
            // timestamp.
            val bundles = ArrayList<Bundle>()
            for (event in events) {
                val bundle = Bundle()
                bundle.putInt("event_type", event.eventType)
                bundle.putLong("event_timestamp", event.timestamp)
                bundles.add(bundle)
            }

            return bundles
        }

        // Decodes a four-byte UTF-8 sequence into a surrogate pair
        @JvmStatic
        @Throws(MalformedInputException::class)
        fun decodeUtf8FourByte(b0: Byte, b1: Byte, b2: Byte, b3: Byte, resultArr: CharArray, resultIdx: Int) {
            // Lead bytes are signed here. Shifting b0 left by 28 keeps its low bits at the top of
            // the int, and b1 + 112 is negative below 0x90. The sum shifted right by 30 is nonzero
            // for overlong forms below U+10000 and for values above U+10FFFF. For example, F0 80
            // gives -16 and F4 90 gives 1, and both are rejected.
            if (isMalformedTrailingByte(b1) or ((b1 + 112 + (b0.toInt() shl 28)) shr 30 != 0) or isMalformedTrailingByte(
                    b2
                ) or isMalformedTrailingByte(b3)
            ) {
                throw MalformedInputException.invalidUtf8()
            } else {
                val codePoint =
                    b0.toInt() and 0x07 shl 18 or (b1.toInt() and 0x3F shl 12) or (b2.toInt() and 0x3F shl 6) or (b3.toInt() and 0x3F)

                // 55232 is 0xD800 minus 0x40, which absorbs the 0x10000 offset. For example,
                // U+1F600 gives 0xD7C0 + 0x7D = 0xD83D here and 0xDC00 + 0x200 = 0xDE00 below.
                // This needs two free slots starting at resultIdx.
                resultArr[resultIdx] = (55232 + (codePoint ushr 10)).toChar()
                resultArr[resultIdx + 1] = (56320 + (codePoint and 0x03FF)).toChar()
            }
        }

        @JvmStatic
        @Throws(MalformedInputException::class)
        fun decodeUtf8TwoByte(b0: Byte, b1: Byte, resultArr: CharArray, resultIdx: Int) {
            // -62 is 0xC2. Lead bytes C0 and C1 could only encode overlong forms of ASCII.
            if ((b0 >= -62) and !isMalformedTrailingByte(b1)) {
                val codePoint: Int = b0.toInt() and 31 shl 6 or (b1.toInt() and 63)
                resultArr[resultIdx] = codePoint.toChar()
            } else {
                throw MalformedInputException.invalidUtf8()
            }
        }

        @JvmStatic
        @Throws(MalformedInputException::class)
        fun decodeUtf8ThreeByte(b0: Byte, b1: Byte, b2: Byte, resultArr: CharArray, resultIdx: Int) {
            // E0 followed by a byte below A0 would be an overlong form, and ED followed by A0 or
            // above would encode a surrogate in U+D800..U+DFFF. Both are rejected along with bad
            // continuation bytes.
            if (isMalformedTrailingByte(b1) or
                (b0.toInt() == -32 && b1 < -96) or
                (b0.toInt() == -19 && b1 >= -96) or
                isMalformedTrailingByte(b2)
            ) {
                throw MalformedInputException.invalidUtf8()
            } else {
                val codePoint =
                    b0.toInt() and 0x0F shl 12 or (b1.toInt() and 0x3F shl 6) or (b2.toInt() and 0x3F)
                resultArr[resultIdx] = codePoint.toChar()
            }
        }

        @JvmStatic
        fun toHexString(byteArray: ByteArray): String {

            val dataHex = StringBuilder(byteArray.size * 2)

            for (item in byteArray) {
                // %02x on a Byte prints it unsigned. For example, -1 becomes "ff", so the result
                // is always twice the array length.
                dataHex.append(String.format("%02x", item))
            }

            return dataHex.toString()
        }

        @JvmStatic
        fun checkNotNull(reference: Any?, errorMessage: String) {
            if (reference == null) {
                throw NullPointerException(errorMessage)
            }
        }

        @JvmStatic
        fun toLongArray(array: Serializable?): LongArray? {
            if (array is IntArray) {
                val result = LongArray(array.size)
                for (i in result.indices) {
                    result[i] = array[i].toLong()
                }

                return result
            }

            // A LongArray is returned as the same instance. Any type other than IntArray or
            // LongArray gives null.
            return if (array is LongArray) array else null
        }

        // Picks the smallest element type that can hold indices up to tableSize
        @JvmStatic
        fun newPowerOfTwoArray(tableSize: Int): Any {
            // Only powers of two in 2..2^30 pass, so callers can use tableSize - 1 as a bit mask.
            if (tableSize !in 2..1073741824 || Integer.highestOneBit(tableSize) != tableSize) {
                throw IllegalArgumentException(StringUtils.appendValue(tableSize, "must be power of 2 between 2^1 and 2^30: "))
            }
            if (tableSize <= 256) {
                return ByteArray(tableSize)
            }

            return if (tableSize <= 65536) ShortArray(tableSize) else IntArray(tableSize)
        }

        @JvmStatic
        fun escapeBytes(k: ByteString): String {
            // This is only an initial capacity. Escaped bytes take two to four characters.
            val escaped = StringBuilder(k.size())

            for (i in 0 until k.size()) {

                when (val b = k.byteAt(i)) {
                    34.toByte() -> escaped.append("\\\"")
                    39.toByte() -> escaped.append("\\'")
                    92.toByte() -> escaped.append("\\\\")
                    7.toByte() -> escaped.append("\\a")
                    8.toByte() -> escaped.append("\\b")
                    9.toByte() -> escaped.append("\\t")
                    10.toByte() -> escaped.append("\\n")
                    11.toByte() -> escaped.append("\\v")
                    12.toByte() -> escaped.append("\\f")
                    13.toByte() -> escaped.append("\\r")
                    else -> {
                        // This value is negative for bytes 0x80..0xFF. The masks below keep only
                        // the low eight bits, so -1 still becomes \377.
                        val unsignedByte = b.toInt()
                        if ((unsignedByte in 32..126)) {
                            escaped.append(unsignedByte.toChar())
                        } else {
                            // three-digit octal escape
                            escaped.append('\\')
                            escaped.append(((unsignedByte ushr 6 and 3) + 48).toChar())
                            escaped.append(((unsignedByte ushr 3 and 7) + 48).toChar())
                            escaped.append(((unsignedByte and 7) + 48).toChar())
                        }
                    }
                }
            }

            return escaped.toString()
        }

        @JvmStatic
        fun clearThemedResourceCache(th: Any?) {
            // Each reflective lookup is attempted once per process. The checked flags are set even
            // on failure, so a missing class or field is not searched again.
            if (!themedResourceCacheChecked) {
                try {
                    themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache")
                } catch (cnfe: ClassNotFoundException) {
                    Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", cnfe)
                }

                themedResourceCacheChecked = true
            }

            if (themedResourceCacheClass != null) {
                if (!unthemedEntriesChecked) {
                    try {
                        unthemedEntriesField = themedResourceCacheClass!!.getDeclaredField("mUnthemedEntries")
                        unthemedEntriesField!!.isAccessible = true
                    } catch (e: NoSuchFieldException) {

                        Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e)
                    }
                    unthemedEntriesChecked = true
                }

                if (unthemedEntriesField != null) {

                    var cache: LongSparseArray<*>? = null
                    try {
                        // th is read as a ThemedResourceCache instance. If reading fails, cache
                        // stays null and nothing is cleared.
                        cache = unthemedEntriesField!!.get(th) as LongSparseArray<*>?
                    } catch (e: IllegalAccessException) {
                        Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e)
                    }

                    // Emptying mUnthemedEntries forces those cached entries to be rebuilt on next
                    // use.
                    cache?.clear()
                }
            }
        }

        // UTF-8 continuation bytes lie in 0x80..0xBF
        @JvmStatic
        fun isMalformedTrailingByte(byte: Byte): Boolean {
            // As signed bytes, 0x80..0xBF are -128..-65, so any value above -65 is not a
            // continuation byte.
            return byte > -65
        }

        @JvmStatic
        fun <S : Any> loadServices(
            service: Class<S>,
            serviceConfigs: Iterable<Class<*>>,
            classLoader: ClassLoader,
            serviceFilter: ServiceFilter
        ): List<S> {

            var mappedServiceClasses: Iterable<S>? = null

            try {
                // The class is probed without initialising it. If it is found, ServiceLoader is
                // skipped and serviceConfigs is instantiated directly.
                Class.forName("android.app.Application", false, classLoader)
            } catch (e: Exception) {
                // Not on Android: look the services up through ServiceLoader
                val loader = ServiceLoader.load(service, classLoader)

                // If the given loader finds no provider, ServiceLoader.load(service) is tried,
                // which uses the thread's context class loader.
                mappedServiceClasses = if (!loader.iterator().hasNext()) {
                    ServiceLoader.load(service)
                } else {
                    loader
                }
            }

            if (mappedServiceClasses == null) {
                val classList = ArrayList<S>()

                for (configClazz in serviceConfigs) {

                    var config: S? = null
                    try {
                        // Classes that are not subtypes of service are skipped silently. Any other
                        // failure to construct one aborts the whole load.
                        config = configClazz.asSubclass(service).getConstructor().newInstance()
                    } catch (e: ClassCastException) {
                    } catch (t: Throwable) {
                        val format = String.format(
                            "Provider %s could not be instantiated %s",
                            configClazz.name,
                            t
                        )

                        throw ServiceConfigurationError(format, t)
                    }

                    if (config != null) {
                        classList.add(config)
                    }
                }

                mappedServiceClasses = classList
            }

            val filteredList = ArrayList<S>()

            for (serviceClass in mappedServiceClasses) {
                if (serviceFilter.isAvailable(serviceClass)) {
                    filteredList.add(serviceClass)
                }
            }

            // The list is sorted in reverse of ServiceComparator's order, and the caller gets an
            // unmodifiable view.
            Collections.sort(filteredList, Collections.reverseOrder(ServiceComparator(serviceFilter, 2)))

            return Collections.unmodifiableList(filteredList)
        }

        // Replaces the bits of dirty selected by mask with those of z
        @JvmStatic
        fun mergeMaskedBits(dirty: Int, z: Int, mask: Int): Int {
            // For example, dirty = 0xAB, z = 0x05 and mask = 0x0F give 0xA5.
            return dirty and mask.inv() or (z and mask)
        }

        @JvmStatic
        fun parseCacheControl(headers: Headers): CacheControl {
            var noCache = false
            var noStore = false
            var maxAgeSeconds = -1
            var sMaxAgeSeconds = -1
            var isPrivate = false
            var isPublic = false
            var mustRevalidate = false
            var maxStaleSeconds = -1
            var minFreshSeconds = -1
            var onlyIfCached = false
            var noTransform = false
            var immutable = false

            var canUseHeaderValue = true
            var headerValue: String? = null

            var hIdx = 0
            val headersSize = headers.size()

            while (hIdx < headersSize) {
                val name = headers.name(hIdx)
                val value = headers.value(hIdx)

                if (name.equals("Cache-Control", ignoreCase = true)) {
                    if (headerValue != null) {
                        canUseHeaderValue = false
                    } else {
                        headerValue = value
                    }
                } else if (!name.equals("Pragma", ignoreCase = true)) {
                    hIdx++
                    continue
                } else {

                    canUseHeaderValue = false
                }

                var pos = 0

                while (pos < value.length) {

                    val tokenStart = pos
                    while (pos < value.length && !StringHelpers.containsChar("=,;", value[pos])) {
                        pos++
                    }
                    val directive = StringHelpers.trimmed(value.substring(tokenStart, pos)).toString()
                    var parameter: String?

                    if (pos != value.length && value[pos] != ',' && value[pos] != ';') {
                        pos++
                        // skip spaces and tabs before the parameter
                        while (pos < value.length && (value[pos] == ' ' || value[pos] == '\t')) {
                            pos++
                        }

                        if (pos < value.length && value[pos] == '"') {
                            val parameterStart = ++pos
                            pos = StringHelpers.indexOfChar('"', parameterStart, 4, value)
                            parameter = value.substring(parameterStart, pos)
                            ++pos
                        } else {
                            val parameterStart = pos
                            while (pos < value.length && !StringHelpers.containsChar(",;", value[pos])) {
                                pos++
                            }
                            parameter = StringHelpers.trimmed(value.substring(parameterStart, pos)).toString()
                        }
                    } else {
                        // This steps over the separator, or past the end of the value.
                        ++pos
                        parameter = null
                    }

                    when {
                        "no-cache".equals(directive, ignoreCase = true) -> {
                            noCache = true
                        }
                        "no-store".equals(directive, ignoreCase = true) -> {
                            noStore = true
                        }
                        "max-age".equals(directive, ignoreCase = true) -> {
                            maxAgeSeconds = HttpUtils.parseSeconds(-1, parameter)
                        }
                        "s-maxage".equals(directive, ignoreCase = true) -> {
                            sMaxAgeSeconds = HttpUtils.parseSeconds(-1, parameter)
                        }
                        "private".equals(directive, ignoreCase = true) -> {
                            isPrivate = true
                        }
                        "public".equals(directive, ignoreCase = true) -> {
                            isPublic = true
                        }
                        "must-revalidate".equals(directive, ignoreCase = true) -> {
                            mustRevalidate = true
                        }
                        "max-stale".equals(directive, ignoreCase = true) -> {
                            // A max-stale with no usable number means any staleness is accepted,
                            // hence Integer.MAX_VALUE. The other numeric directives use -1 for
                            // absent.
                            maxStaleSeconds = HttpUtils.parseSeconds(Integer.MAX_VALUE, parameter)
                        }
                        "min-fresh".equals(directive, ignoreCase = true) -> {
                            minFreshSeconds = HttpUtils.parseSeconds(-1, parameter)
                        }
                        "only-if-cached".equals(directive, ignoreCase = true) -> {
                            onlyIfCached = true
                        }
                        "no-transform".equals(directive, ignoreCase = true) -> {
                            noTransform = true
                        }
                        "immutable".equals(directive, ignoreCase = true) -> {
                            immutable = true
                        }
                    }
                }
                hIdx++
            }

            val resultHeaderValue = if (canUseHeaderValue) {
                headerValue
            } else {
                null
            }

            return CacheControl(
                noCache,
                noStore,
                maxAgeSeconds,
                sMaxAgeSeconds,
                isPrivate,
                isPublic,
                mustRevalidate,
                maxStaleSeconds,
                minFreshSeconds,
                onlyIfCached,
                noTransform,
                immutable,
                resultHeaderValue
            )

        }

        // Unlinks the matching entry from its bucket chain; returns its index, or -1 if absent
        @JvmStatic
        fun findEntryIndex(
            key: Any?,
            value: Any?,
            hash: Int,
            tableMap: Any?,
            nextValues: IntArray,
            largerKeys: Array<Any?>,
            smallerValues: Array<Any?>?
        ): Int {

            val intHash = HashUtils.smearedHash(key)
            val tableIndex = intHash and hash

            // Slots hold an entry index plus one, so 0 marks an empty bucket, and the same
            // convention ends a chain.
            var nextTableIndex = getArrayValue(tableIndex, tableMap)

            if (nextTableIndex == 0) {
                return -1
            }

            // Stored links keep the hash bits outside the mask in their upper part. Comparing
            // those bits first skips most key comparisons.
            val hashPrefix = hash.inv() and intHash
            var result = nextTableIndex - 1
            var lastResult = -1

            while (true) {
                val nextHash = nextValues[result]

                if ((nextHash and hash.inv()) == hashPrefix &&
                    ObjectUtils.safeEquals(key, largerKeys[result]) &&
                    (smallerValues == null || ObjectUtils.safeEquals(value, smallerValues[result]))
                ) {
                    // Unlinking copies the removed entry's link into its predecessor. The
                    // predecessor is either the bucket slot or the previous entry. mergeMaskedBits
                    // leaves that entry's own high hash bits intact.
                    val next = nextHash and hash
                    if (lastResult == -1) {
                        setArrayValue(tableIndex, next, tableMap)
                    } else {
                        nextValues[lastResult] = mergeMaskedBits(nextValues[lastResult], next, hash)
                    }
                    return result
                }

                nextTableIndex = nextHash and hash

                if (nextTableIndex == 0) {
                    return -1
                }

                lastResult = result
                result = nextTableIndex - 1
            }
        }

        @JvmStatic
        fun dispatchResume(continuation: Continuation<*>, result: Any?) {
            if (continuation is DispatchedContinuation<*>) {
                val dispatcher = continuation.dispatcher
                val delegate = continuation.continuation

                val error = ResultUtils.exceptionOrNull(result)
                // A failed result is wrapped in CompletedExceptionally so the stored state can
                // carry the error to the dispatched resume.
                val local = if (error == null) result else CompletedExceptionally(false, error)

                if (safeIsDispatchNeeded(dispatcher, delegate.context)) {
                    // State must be stored before dispatching, because the dispatched block may
                    // run on another thread right away.
                    continuation.state = local
                    continuation.resumeMode = 1

                    safeDispatch(dispatcher, delegate.context, continuation)
                } else {
                    val eventLoop = EventLoopHolder.current()
                    // A use count of 2^32 or more makes the continuation go through
                    // eventLoop.dispatchUnconfined instead of resuming on this stack. Its state is
                    // set first so it can be resumed later.
                    if (eventLoop.useCount >= 4294967296L) {
                        continuation.state = local
                        continuation.resumeMode = 1
                        eventLoop.dispatchUnconfined(continuation)
                    } else {

                        // Every increment is matched by a decrement. The one in the catch covers a
                        // throwing handleFatalException, and the one after the try covers every
                        // other exit.
                        eventLoop.incrementUseCount(true)
                        try {
                            val job = delegate.context.get(ImageSourceKey.KEY) as RecycleState?

                            if (job != null && !job.isActive()) {
                                val undispatchedError = job.getCancellationException()
                                continuation.resumeWith(ResultFactory.failure(undispatchedError))
                            } else {
                                val countOrElement = continuation.countOrElement
                                val coroutineContext = delegate.context
                                // The coroutine's thread context is installed only for the
                                // duration of this resume. It is restored in the finally unless
                                // the undispatched completion state says otherwise.
                                val oldValue = ThreadContextHelper.updateThreadContext(coroutineContext, countOrElement)

                                var state: UndispatchedMarker? = null

                                if (oldValue !== ThreadContextHelper.NO_THREAD_ELEMENTS) {
                                    state = CoroutineContextSupport.updateUndispatchedCompletion(delegate, coroutineContext, oldValue)
                                }

                                try {
                                    delegate.resumeWith(result)
                                } finally {
                                    if (state == null || state.clearThreadContext()) {
                                        ThreadContextHelper.restoreThreadContext(coroutineContext, oldValue)
                                    }
                                }
                            }

                            // Unconfined work queued during the resume is drained before the use
                            // count is released.
                            while (eventLoop.processUnconfinedEvent()) {
                            }
                        } catch (t: Throwable) {
                            try {
                                continuation.handleFatalException(t)
                            } catch (tr: Throwable) {
                                eventLoop.decrementUseCount(true)
                                throw tr
                            }
                        }
                        eventLoop.decrementUseCount(true)
                    }
                }
            } else {
                continuation.resumeWith(result)
            }
        }

        @JvmStatic
        fun safeDispatch(dispatcher: CoroutineDispatcher, context: CoroutineContext, block: Runnable) {
            try {
                // Any failure from the dispatcher is rethrown wrapped, with the dispatcher and
                // context attached.
                dispatcher.dispatch(context, block)
            } catch (e: Throwable) {
                throw CoroutineDispatchException(e, dispatcher, context)
            }
        }

        @JvmStatic
        fun safeIsDispatchNeeded(dispatcher: CoroutineDispatcher, context: CoroutineContext): Boolean {
            try {
                return dispatcher.isDispatchNeeded(context)
            } catch (e: Throwable) {
                throw CoroutineDispatchException(e, dispatcher, context)
            }
        }

        @JvmStatic
        fun getArrayValue(i: Int, tableMap: Any?): Int {
            // Masking reads narrow slots back as unsigned. A byte holding 200 is stored as -56 and
            // comes back as 200.
            return when (tableMap) {
                is ByteArray -> tableMap[i].toInt() and 0xFF
                is ShortArray -> tableMap[i].toInt() and 0xFFFF
                else -> (tableMap as IntArray)[i]
            }
        }

        @JvmStatic
        fun setArrayValue(i: Int, value: Int, tableMap: Any?) {
            when (tableMap) {
                is ByteArray -> tableMap[i] = value.toByte()
                is ShortArray -> tableMap[i] = value.toShort()
                else -> (tableMap as IntArray)[i] = value
            }
        }
    }

    abstract fun getName(): String
    abstract fun openConnection(uri: URI, options: ConnectionOptions): Connection
}
