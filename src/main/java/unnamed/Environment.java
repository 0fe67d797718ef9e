/*
 * Holds a constant endpoint string. The private constructor prevents instances because the class
 * has only static members.
 */
package unnamed;

/** Server addresses that are not ApiClient's. */
public final class Environment {

    /** The user's subscription state: never subscribed, lapsed or active, with its limits. */
    public static final String API_SUBSCRIPTION_INFO = "https://api.service.example/manga/subscription_info";

    private Environment() {
    }
}
