/*
 * An unchecked exception that keeps the underlying failure as its cause.
 */
package unnamed;

/** A request that got no usable answer: the host could not be reached or the answer was not JSON. */
public class NetworkRequestException extends RuntimeException {

    public NetworkRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
