/*
 * Wraps a Firebase Remote Config instance. Callers read raw strings and the FF_ flags straight
 * from it. fetch pulls and activates new values and, when that succeeds, savePreferences copies a
 * fixed set of keys into the preferences store in one editor batch. Readers of those preferences
 * therefore see the values of the last successful fetch, not live config values.
 */
package unnamed

import android.graphics.Color
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The app's remote configuration (messages, banner lists and feature flags the server side can
 * change), and the preferences Home and the store read, written from it once it is fetched.
 */
class RemoteConfig(val remote: FirebaseRemoteConfig, val prefs: PrefsStore) {

    fun getString(key: String): String = remote.getString(key)

    /** The feature flags (keys FF_...). */
    val flags: Map<String, Any?>
        get() = remote.getKeysByPrefix("FF_").associateWith { remote.getBoolean(it) }

    /** Fetches and activates the configuration; once it is active, the preferences are written from it. */
    fun fetch(): Task<Boolean> = remote.fetchAndActivate().addOnCompleteListener { task ->
        if (task.isSuccessful) {
            // isSuccessful holds even when activation changed nothing, so the preferences are
            // rewritten from the current values after every successful fetch.
            savePreferences()
        }
    }

    /** Each preference takes its key's value; a key with no value, or one that does not parse, removes it. */
    fun savePreferences() {
        val editor = prefs.getPrefs().edit()
        for ((key, type) in PREFERENCES) {
            val value = getString(key)
            try {
                when {
                    value.isBlank() -> editor.remove(key)
                    // A colour such as "#80000000" is stored as its packed ARGB int, so readers
                    // must use getInt for these keys.
                    type == COLOR -> editor.putInt(key, Color.parseColor(value))
                    type == INT -> editor.putInt(key, value.toInt())
                    type == LONG -> editor.putLong(key, value.toLong())
                    else -> editor.putString(key, value)
                }
            } catch (e: IllegalArgumentException) {
                // toInt and toLong throw NumberFormatException, a subclass of
                // IllegalArgumentException, as parseColor does for an unknown colour; e.g.
                // preference_caught_up = "two" drops that preference instead of keeping an older
                // value.
                editor.remove(key)
            }
        }
        // One bad key only removes itself, and the rest of the batch is still saved; apply updates
        // memory at once and writes to disk in the background.
        editor.apply()
    }

    companion object {
        private const val STRING = 0
        private const val INT = 1
        private const val LONG = 2
        /** A colour, #RRGGBB or #AARRGGBB. */
        private const val COLOR = 3

        /** The preferences written from the configuration (same keys), by how they are read. */
        private val PREFERENCES = mapOf(
            "announcement_text" to STRING,
            "announcement_bg_color" to COLOR,
            "announcement_text_color" to COLOR,
            "announcement_url_string" to STRING,
            // epoch seconds
            "announcement_valid_from" to LONG,
            "announcement_valid_to" to LONG,
            "featured_section_series_id" to STRING,
            "featured_section_title" to STRING,
            "extra_store_rows" to STRING,
            "preference_caught_up" to INT
        )
    }
}

/** The same configuration under the names its callers use. */
typealias RemoteConfigImpl = RemoteConfig
typealias RemoteConfigProvider = RemoteConfig
typealias RemoteConfigManager = RemoteConfig
