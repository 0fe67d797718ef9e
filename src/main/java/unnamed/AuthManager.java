package unnamed;

import android.content.SharedPreferences;

/** The signed-in user's session, kept in the AUTH_PREFRENCES preferences. */
public final class AuthManager {

    public final SharedPreferences preferences;

    public AuthManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
