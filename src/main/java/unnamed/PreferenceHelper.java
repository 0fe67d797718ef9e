/*
 * Stores the session in one private SharedPreferences file. saveLoginData writes a login or
 * register answer and signs FirebaseAuth in with the token, and clearSession removes the session
 * and signs out. The getters all read the same file, so they see a saved session at once.
 * getLoggedInUser and getRequestHeaders both depend on the session token being present.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The user's session, kept in the preferences file AUTH_PREFRENCES: what the login and register
 * answers carry (login, user id, session token, account key) and the auth flag. Requests carry the
 * session token in their headers.
 */
public final class PreferenceHelper {

    /**
     * Every method opens the file by this name as it is spelled; another name would open a
     * separate, empty file.
     */
    public static final String PREFS_NAME = "AUTH_PREFRENCES";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_SESSION_TOKEN = "session_token";
    public static final String KEY_ACCOUNT_KEY = "account_key";
    /** True while a session is stored. */
    public static final String KEY_AUTH = "auth";

    private PreferenceHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /** Stores the session from a login or register answer, and signs it in to the sign-in service. */
    public static void saveLoginData(Context context, JSONObject data) {
        // All values go in one edit and are applied together. A null passed to putString removes
        // that key, while auth becomes true even when no token came.
        getPreferences(context).edit()
                .putString(KEY_LOGIN, JsonUtils.getStringOrNull(KEY_LOGIN, data))
                .putString(KEY_USER_ID, JsonUtils.getStringOrNull(KEY_USER_ID, data))
                .putString(KEY_SESSION_TOKEN, JsonUtils.getStringOrNull(KEY_SESSION_TOKEN, data))
                .putString(KEY_ACCOUNT_KEY, JsonUtils.getStringOrNull(KEY_ACCOUNT_KEY, data))
                .putBoolean(KEY_AUTH, true)
                .apply();
        // apply() updates the in-memory values at once, so this read already sees the token just
        // saved.
        String token = getSessionToken(context);
        if (token != null) {
            // The session token doubles as the custom token; the returned task is not waited for.
            FirebaseAuth.getInstance().signInWithCustomToken(token);
        }
    }

    public static String getSessionToken(Context context) {
        return getString(context, KEY_SESSION_TOKEN, null);
    }

    public static String getUserId(Context context) {
        return getString(context, KEY_USER_ID, null);
    }

    /** The logged-in user's login, or null when no session is stored. */
    public static String getLoggedInUser(Context context) {
        // With a login stored but no token, this returns null.
        return getSessionToken(context) == null ? null : getString(context, KEY_LOGIN, null);
    }

    /** The headers of every API request: the session token, when there is one. */
    public static Map<String, String> getRequestHeaders(Context context) {
        // A new map is built on each call; with no token it stays empty.
        Map<String, String> headers = new HashMap<>();
        String token = getSessionToken(context);
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    /** Logs out: forgets the session and signs out of the sign-in service. */
    public static void clearSession(Context context) {
        // auth is written false rather than removed; the other four keys are deleted.
        getPreferences(context).edit()
                .remove(KEY_LOGIN)
                .remove(KEY_USER_ID)
                .remove(KEY_SESSION_TOKEN)
                .remove(KEY_ACCOUNT_KEY)
                .putBoolean(KEY_AUTH, false)
                .apply();
        FirebaseAuth.getInstance().signOut();
    }

    /** Whether the "vm" subscription is active, from the subscription info the server last sent. */
    public static boolean isSubscribed(Context context) {
        return VmPreferenceReader.INSTANCE.isSubscriptionActive(context, "vm");
    }
}
