/*
 * Counts closed calls as succeeded or failed on the tracker of the owning call.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class CounterListener extends CallStatusListener {
    public final TrackedCall owner;

    public CounterListener(TrackedCall owner) {
        this.owner = owner;
    }

    @Override
    public final void onClose(CallStatus status) {
        CallTracker tracker = this.owner.tracker;
        boolean isOk = status.isOk();
        TrackerConfig config = tracker.config;
        // nothing observes the counters
        if (config.listener == null && config.callback == null) {
            return;
        }
        // status.isOk() chooses the counter. Both counters are AtomicLong, so closes on different
        // threads increment without losing updates.
        if (isOk) {
            ((AtomicLong) tracker.counters.succeeded).getAndIncrement();
        } else {
            ((AtomicLong) tracker.counters.failed).getAndIncrement();
        }
    }
}
