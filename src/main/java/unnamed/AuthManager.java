/*
 * Reads the signed-in user from the SharedPreferences given at construction. Each getUser call
 * builds a new User from the stored id and login, so it reflects later writes.
 */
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

    /** The signed-in user as the preferences hold it; both fields are empty when no one is. */
    public User getUser() {
        User user = new User();
        // Keys absent from the preferences give empty strings, not null.
        user.id = preferences.getString(PreferenceHelper.KEY_USER_ID, "");
        user.login = preferences.getString(PreferenceHelper.KEY_LOGIN, "");
        return user;
    }

    /**
     * A plain holder; changing its fields writes nothing back to the preferences.
     */
    public static final class User {
        public String id;
        public String login;
    }
}
