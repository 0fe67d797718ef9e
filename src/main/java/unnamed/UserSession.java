/*
 * Reads the session values stored by PreferenceHelper and builds the common request parameters
 * from them; it holds no state of its own.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;

/** The stored session as the billing and upgrade requests use it (see PreferenceHelper). */
public final class UserSession {

    private UserSession() {
    }

    public static String getAccountKey(Context context) {
        // Returns null when no account key was stored.
        return PreferenceHelper.getString(context, PreferenceHelper.KEY_ACCOUNT_KEY, null);
    }

    /**
     * The parameters every account request starts with: the user id, and with withInstanceId the
     * device's ANDROID_ID (null under a test host, and then not sent).
     */
    public static ArrayList<NameValuePair> getDefaultParameters(Context context, boolean withInstanceId) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // The user id always comes first, so the instance id, when requested, is the second
        // parameter.
        params.add(new NameValuePair(PreferenceHelper.KEY_USER_ID, PreferenceHelper.getUserId(context)));
        if (withInstanceId) {
            params.add(new NameValuePair("instance_id",
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        }
        return params;
    }

    /** A session token is stored; with requireAccountKey an account key must be stored too. */
    public static boolean isLoggedIn(Context context, boolean requireAccountKey) {
        // The token is checked first. Without requireAccountKey the account key is never read, so
        // a session token alone counts as logged in.
        return PreferenceHelper.getSessionToken(context) != null
                && (!requireAccountKey || getAccountKey(context) != null);
    }
}
