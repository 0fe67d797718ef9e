/*
 * Holds process-wide store loading flags and wraps the preference, cursor and metadata-refresh
 * calls the store uses. The loading flag is set by startStoreInitialization and resumeStoreLoading
 * and cleared only by finishStoreLoading, so each start needs a matching finish.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata

/** The store's loading state and helpers. */
object StoreUtils {
    /** 0 nothing loaded yet, 2 the first load is under way, 1 every row has loaded. */
    @JvmField
    var storeState = 0

    /** The series of a purchase whose metadata the store refreshes on its next RefreshStore. */
    @JvmField
    var newEntitlementId: String? = null

    /** Whether the store is loading its rows now. */
    @JvmField
    var loading = false

    private const val STORE_INITIALIZED = "store_initialized"

    /** Whether the store has loaded its rows before (on this device). */
    @JvmStatic
    fun isStoreInitialized(context: Context, defaultValue: Boolean): Boolean =
        PreferenceHelper.getPreferences(context).getBoolean(STORE_INITIALIZED, defaultValue)

    /** The first load of the store began. */
    @JvmStatic
    fun startStoreInitialization(context: Context) {
        // The flag is stored as soon as the first load starts. From then on isStoreInitialized
        // returns true, even if that load never finishes.
        PrefUtils.putBoolean(context, STORE_INITIALIZED, true)
        loading = true
    }

    /** Loads again what the store still lacks: the catalogue, unless it was synced lately. */
    @JvmStatic
    fun resumeStoreLoading(context: Context) {
        loading = true
        RefreshIxlaTorMetadata.start(context, false)
    }

    @JvmStatic
    fun finishStoreLoading() {
        loading = false
    }

    @JvmStatic
    fun getPreference(context: Context, key: String): String? = PrefUtils.getString(context, key)

    @JvmStatic
    fun getCursorString(cursor: Cursor, index: Int): String? = cursor.getString(index)

    @JvmStatic
    fun refreshSeries(context: Context, seriesId: String) {
        // Asks the metadata refresh service to reload one series' data.
        RefreshIxlaTorMetadata.refreshSeries(context, seriesId)
    }

    /** The cover shown while a cover loads. */
    @JvmStatic
    fun coverLoaderResource(): Int = R.drawable.loader_cover
}
