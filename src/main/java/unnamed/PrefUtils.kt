/*
 * Wraps the SharedPreferences from PreferenceHelper with typed getters and setters. It also has
 * device checks (theme, tablet, network, display size, density), link opening, and the storing of
 * subscription fields. Every setter writes with apply, which updates memory at once and disk in
 * the background, so a read right after a put already sees the new value. startupState lives only
 * in memory and starts at 0 again in each new process.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import java.net.URI
import org.json.JSONObject

/** The app's preferences, all kept in the AUTH_PREFRENCES file, and small helpers around them. */
object PrefUtils {

    /** 0 = the user was not prompted to sign in yet, 1 = start-up is done, 2 = prompted. */
    @JvmStatic
    var startupState: Int = 0

    /** The link schemes the app opens besides https. */
    @JvmField
    val allowedSchemes: Set<String> = setOf("ixlator")

    /**
     * Every helper below goes through this one lookup, so they all read and write the same file.
     */
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences = PreferenceHelper.getPreferences(context)

    @JvmStatic
    fun getInt(key: String, context: Context, defaultValue: Int): Int = getPreferences(context).getInt(key, defaultValue)

    @JvmStatic
    fun putInt(key: String, context: Context, value: Int) {
        getPreferences(context).edit().putInt(key, value).apply()
    }

    /**
     * The argument order differs from getLong: value comes first, then context, then key.
     */
    @JvmStatic
    fun putLong(value: Long, context: Context, key: String) {
        getPreferences(context).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getLong(context: Context, key: String, defaultValue: Long): Long = getPreferences(context).getLong(key, defaultValue)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        getPreferences(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getString(context: Context, key: String, defaultValue: String? = null): String? =
        getPreferences(context).getString(key, defaultValue)

    @JvmStatic
    fun findActivity(context: Context): Activity? = UiUtils.findActivity(context)

    /**
     * Signed in means PreferenceHelper has a logged-in user; the auth flag that getAuth reads is a
     * separate pref.
     */
    @JvmStatic
    fun isSignedIn(context: Context): Boolean = PreferenceHelper.getLoggedInUser(context) != null

    /** The signed-in user's id, or null. */
    @JvmStatic
    fun getLoginId(context: Context): String? = PreferenceHelper.getUserId(context)

    /** Whether the night theme is showing. */
    @JvmStatic
    fun isDarkTheme(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** Whether the screen is a tablet's (at least 600dp on its shorter side). */
    @JvmStatic
    fun isTabletDevice(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** True when the device has no network connection. */
    @JvmStatic
    fun isOfflineMode(context: Context): Boolean {
        // activeNetwork is null only when no default network is up, so a network that is up but
        // cannot reach the internet still counts as online.
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivity.activeNetwork == null
    }

    /** Opens a link in the app that handles it; newTask starts that app in a task of its own. */
    @JvmStatic
    fun openUri(activity: Activity, uri: URI, newTask: Boolean) {
        // The java.net.URI is turned into a string and parsed again as an Android Uri for the
        // intent.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()))
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With no app to open the link, the failure is only printed and the call returns
            // normally.
            e.printStackTrace()
        }
    }

    /**
     * Returns the ImageLoader object itself.
     */
    @JvmStatic
    fun getImageLoader(): ImageLoader = ImageLoader
    /** The stored login name, or null. */
    @JvmStatic
    fun login(context: Context): String? = getString(context, PreferenceHelper.KEY_LOGIN)

    /** The auth flag: true while a session is stored. */
    @JvmStatic
    fun getAuth(context: Context): Boolean = getPreferences(context).getBoolean(PreferenceHelper.KEY_AUTH, false)

    /** Subscription prefs from the subscription-info answer: the answer's field, then the pref key. */
    private val subscriptionInts = mapOf(
        "status" to "subscription_status_vm",
        "chapter_archive_remaining_vm" to "chapter_archive_remaining_vm",
        "chapter_archive_limit_vm" to "chapter_archive_limit_vm",
        "chapter_download_limit_vm" to "chapter_download_limit_vm",
        "deactivate_sj_product" to "deactivate_sj_product"
    )
    private val subscriptionLongs = mapOf(
        "expiration" to "subscription_expiration_vm",
        "chapter_archive_next_reset_time_vm" to "chapter_archive_next_reset_time_vm",
        "chapter_archive_reset_seconds_vm" to "chapter_archive_reset_seconds_vm",
        "chapter_download_expire_seconds_vm" to "chapter_download_expire_seconds_vm"
    )
    private val subscriptionStrings = mapOf(
        "subscription_id" to "subscription_id_vm",
        "auto_renew_type" to "auto_renew_type_vm",
        "monthly_price_vm" to "monthly_price_vm"
    )

    /** Stores the fields the subscription-info answer carries; a JSON null removes the pref. */
    @JvmStatic
    fun saveSubscriptionInfo(context: Context, answer: JSONObject) {
        // One editor collects every change and applies them all together at the end.
        val editor = getPreferences(context).edit()
        // The three maps are joined, and no field appears in two of them, so each field is written
        // once, with its type chosen by the map it came from.
        for ((field, key) in subscriptionInts + subscriptionLongs + subscriptionStrings) {
            when {
                // A missing field leaves the stored pref as it is, while a JSON null removes it:
                // {"status": null} removes subscription_status_vm, and {"status": 2} stores 2
                // under it.
                !answer.has(field) -> {}
                answer.isNull(field) -> editor.remove(key)
                field in subscriptionInts -> editor.putInt(key, answer.getInt(field))
                field in subscriptionLongs -> editor.putLong(key, answer.getLong(field))
                else -> editor.putString(key, answer.getString(field))
            }
        }
        // has_upgraded_to_vm is stored under its own name, and only when the answer has it.
        if (answer.has("has_upgraded_to_vm")) {
            editor.putBoolean("has_upgraded_to_vm", answer.getBoolean("has_upgraded_to_vm"))
        }
        editor.apply()
    }

    /**
     * These overloads take the SharedPreferences directly, and their key and default sit in
     * different places from the Context forms above.
     */
    @JvmStatic
    fun getInt(defaultValue: Int, preferences: SharedPreferences, key: String): Int = preferences.getInt(key, defaultValue)

    @JvmStatic
    fun putInt(value: Int, preferences: SharedPreferences, key: String) {
        preferences.edit().putInt(key, value).apply()
    }

    /**
     * Rounds to the nearest pixel: 16dp at density 2.75 gives 44.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)
    /** The display's size in pixels, as the current orientation shows it. */
    @JvmStatic
    fun getDisplaySize(context: Context): Point {
        // The metrics follow the current orientation, so a screen that reads 1080x2340 in portrait
        // reads 2340x1080 in landscape.
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
