/*
 * Stand-in for core-ktx's bundleOf (androidx.core is not usable here: see ContextCompat). Puts
 * each pair into a new Bundle (the app passes strings).
 */
package androidx.core.os

import android.os.Bundle

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
    val bundle = Bundle(pairs.size)
    for ((key, value) in pairs) {
        // Only null and String are taken here; the library also puts numbers, booleans, arrays and
        // Parcelables.
        when (value) {
            null -> bundle.putString(key, null)
            is String -> bundle.putString(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
        }
    }
    return bundle
}
