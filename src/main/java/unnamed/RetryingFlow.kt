/*
 * Wraps an upstream flow source and, on collect, applies its handler in one of four ways chosen by
 * the mode fixed at construction. Mode 0 passes any non-null cause returned by
 * CoreUtils.catchErrors to a CatchAction, and mode 1 re-collects the upstream while a
 * RetryPredicate agrees, counting attempts from zero. Mode 2 collects through a FunctionSink, and
 * other modes collect through a ForwardingSink.
 */
package unnamed

class RetryingFlow : FlowSource {
    @JvmField
    val mode: Int
    @JvmField
    val upstream: FlowSource
    @JvmField
    val handler: Any?

    constructor(upstream: FlowSource, handler: Any?, mode: Int) {
        this.mode = mode
        this.upstream = upstream
        this.handler = handler
    }

    /**
     * This constructor always selects mode 2, and the handler must also be a SuspendMarker or the
     * cast throws.
     */
    constructor(upstream: FlowSource, handler: TwoArgFunction) {
        this.mode = 2
        this.upstream = upstream
        this.handler = handler as SuspendMarker
    }

    override suspend fun collect(collector: FlowSink) {
        when (mode) {
            0 -> {
                val cause = CoreUtils.catchErrors(upstream, collector)
                if (cause != null) {
                    (handler as CatchAction).handle(collector, cause)
                }
            }
            1 -> {
                var attempt = 0L
                while (true) {
                    // A null cause means the upstream completed without error, so the retry loop
                    // ends.
                    val cause = CoreUtils.catchErrors(upstream as UpstreamFlow, collector) ?: return
                    if (!(handler as RetryPredicate).shouldRetry(collector, cause, attempt)) {
                        throw cause
                    }
                    attempt++
                }
            }
            2 -> {
                upstream.collect(FunctionSink(collector, handler as SuspendMarker as TwoArgFunction))
            }
            else -> {
                (upstream as RetryingFlow).collect(ForwardingSink(collector, handler as SinkHandler))
            }
        }
    }
}
