/*
 * ThreadFactory decorator that takes each thread from a delegate and then optionally renames it
 * and sets its daemon flag. A null nameFormat or a null daemon leaves that property as the
 * delegate set it.
 */
package unnamed;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory
implements ThreadFactory {
    public final String nameFormat;
    public final Boolean daemon;
    public final AtomicLong counter;
    public final ThreadFactory delegate;

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.delegate.newThread(runnable);
        Objects.requireNonNull(thread);
        String nameFormat = this.nameFormat;
        // Each named thread takes the next counter value, so with the format "worker-%d" and the
        // counter at 0 the first two threads are worker-0 and worker-1. Locale.ROOT keeps the
        // digits independent of the device locale.
        if (nameFormat != null) {
            AtomicLong counter = this.counter;
            // A name format without a counter throws here.
            Objects.requireNonNull(counter);
            Object[] args = new Object[1];
            args[0] = counter.getAndIncrement();
            thread.setName(String.format(Locale.ROOT, nameFormat, args));
        }
        Boolean daemon = this.daemon;
        if (daemon != null) {
            thread.setDaemon(daemon);
        }
        return thread;
    }

    public NamedThreadFactory(ThreadFactory delegate, String nameFormat, AtomicLong counter, Boolean daemon) {
        this.delegate = delegate;
        this.nameFormat = nameFormat;
        this.counter = counter;
        this.daemon = daemon;
    }
}
