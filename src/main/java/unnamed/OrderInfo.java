/*
 * Reads the account key out of an order's JSON string and keeps it as a final field.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** What the app reads from a store order's JSON: the account the order was made for. */
public final class OrderInfo {

    public final String accountKey;

    private OrderInfo(String accountKey) {
        this.accountKey = accountKey;
    }

    /** Throws JSONException when the JSON does not parse or names no account. */
    public static OrderInfo parse(String json) throws JSONException {
        // Only this one field is read; everything else in the order's JSON is ignored.
        return new OrderInfo(new JSONObject(json).getString("obfuscatedAccountId"));
    }
}
