/*
 * Holds static helpers only; the private constructor prevents instances.
 */
package unnamed;

import org.json.JSONObject;

/** Helpers for reading the server's JSON answers. */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** The string under key, or null when the key is absent or JSON null. */
    public static String getStringOrNull(String key, JSONObject json) {
        // The optString fallback is null, and a present non-string value comes back in its string
        // form.
        return json.isNull(key) ? null : json.optString(key, null);
    }
}
