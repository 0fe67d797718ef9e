/*
 * Listener with one method that receives the throwable of a failure.
 */
package unnamed;

public interface ErrorCallback extends BaseListener {
    void onError(Throwable throwable);
}
