/*
 * Runs one of two timer tasks for a shared keepalive owner, chosen by kind. Kind 0 moves the owner
 * to state 6 once and fails its transport as unavailable. Any other kind advances a timeout step:
 * it either schedules the next ping and notifies the transport, or reschedules itself for the time
 * left. All reads and writes of the owner's fields happen under the owner's monitor, and transport
 * calls are made only after that monitor is released.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class KeepAliveRunnable implements Runnable {
    public final int kind;
    public final KeepAliveHandle owner;

    public KeepAliveRunnable(KeepAliveHandle owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private void onKeepaliveFailed() {
        // Set under the lock but acted on outside it, so repeated firings fail the transport only
        // once.
        boolean shouldNotify = false;
        synchronized (owner) {
            KeepAliveHandle handle = owner;
            if (handle.state != 6) {
                handle.state = 6;
                shouldNotify = true;
            }
        }
        if (shouldNotify) {
            ((Transport) owner.transportHolder.transport).fail(CallStatus.UNAVAILABLE.withDescription(
                    "Keepalive failed. The connection is likely gone"));
        }
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                onKeepaliveFailed();
                return;

            default:
                boolean shouldPing = false;
                synchronized (owner) {
                    KeepAliveHandle handle = owner;
                    // The timeout that triggered this run has fired, so its handle is cleared
                    // before any branch stores a new one.
                    handle.timeoutFuture = null;
                    if (handle.state == 2) {
                        handle.state = 4;
                        owner.pingFuture = owner.scheduler.schedule(owner.pingTask, owner.pingDelayNanos, TimeUnit.NANOSECONDS);
                        shouldPing = true;
                    } else if (handle.state == 3) {
                        // Reschedule for the time remaining until the deadline.
                        owner.timeoutFuture = owner.scheduler.schedule(
                                owner.timeoutTask,
                                owner.deadlineNanos - owner.ticker.read(),
                                TimeUnit.NANOSECONDS);
                        // Example: a deadline 5,000,000 ns past the current ticker reading
                        // reschedules the timeout 5 ms out and returns the owner to state 2.
                        owner.state = 2;
                    }
                }
                if (shouldPing) {

                    // The ping notification runs on the transport's executor only after the
                    // monitor is released.
                    ConnectionHolder holder = owner.transportHolder;
                    ((Transport) holder.transport).execute(new PingNotifier(holder));
                }
                return;
        }
    }
}
