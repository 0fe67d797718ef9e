package unnamed

import android.content.Context
import java.util.Locale

/** The app's strings and locale, for view models. */
class AndroidResources(val context: Context) {

    fun getString(resId: Int): String = context.getString(resId)

    val defaultLocale: Locale
        get() = context.resources.configuration.locales[0]
}
