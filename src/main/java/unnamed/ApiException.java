/*
 * Carries the HTTP status of a failed backend call; the message adds the method, the URL and the
 * body.
 */
package unnamed;

/** The server answered with a status outside 2xx; statusCode is that status. */
public class ApiException extends RuntimeException {

    public final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
