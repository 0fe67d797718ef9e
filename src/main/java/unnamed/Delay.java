/*
 * Declares two timed calls: resume a continuation, or run a block, after a delay in milliseconds.
 */
package unnamed;

public interface Delay {
    void scheduleResumeAfterDelay(long timeMillis, x20 continuation);

    i11 invokeOnTimeout(long timeMillis, s55 block, gm0 context);
}
