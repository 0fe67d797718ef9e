package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

/** The app's preferences, all kept in the AUTH_PREFRENCES file, and small helpers around them. */
object PrefUtils {

    /** 0 = the user was not prompted to sign in yet, 1 = start-up is done, 2 = prompted. */
    @JvmStatic
    var startupState: Int = 0

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("AUTH_PREFRENCES", Context.MODE_PRIVATE)

    @JvmStatic
    fun getInt(key: String, context: Context, defaultValue: Int): Int = getPreferences(context).getInt(key, defaultValue)

    @JvmStatic
    fun putInt(key: String, context: Context, value: Int) {
        getPreferences(context).edit().putInt(key, value).apply()
    }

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
}
