package unnamed;

import android.content.SharedPreferences;

/** The signed-in user's session, kept in the AUTH_PREFRENCES preferences. */
public final class AuthManager {

    public final SharedPreferences preferences;

    /** How the signed-in user's profile is read. */
    public FirebaseProfileParser profileParser;

    public AuthManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
