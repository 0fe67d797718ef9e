/*
 * Holds the series list's fetch options and genre picker and turns them into SeriesListQuery
 * values on a replaying shared flow. requeryActionTables reads the current fields, so fetchOptions
 * and the picker's selections must be set before it is called. Collecting actionQueryFlow
 * registers a content observer that requeries on each catalogue change, and cancelling the
 * collection unregisters it.
 */
package unnamed

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The series list's query: the fetch options and genre picker of one screen. Each requery sends
 * the current query down resultsFlow; actionQueryFlow, while collected, requeries when the
 * catalogue's series or manga tables change.
 */
class SeriesQueryUseCase(private val context: Context, val preferences: PrefsStore) {

    var fetchOptions = FetchOptions()

    /**
     * Replay 1 hands the newest query to each new collector. With DROP_OLDEST, tryEmit never
     * fails, and a slow collector sees only the latest query.
     */
    private val queries = MutableSharedFlow<SeriesListQuery>(1, 0, BufferOverflow.DROP_OLDEST)

    val resultsFlow: Flow<SeriesListQuery> = queries

    val actionQueryFlow: Flow<Unit> = callbackFlow {
        // The observer's callbacks run on the main thread; the flow itself never sends a value.
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                requeryActionTables()
            }
        }
        val resolver = context.contentResolver
        resolver.registerContentObserver(IxlaTorMetadataProvider.SERIES_URI, true, observer)
        resolver.registerContentObserver(IxlaTorMetadataProvider.MANGA_URI, true, observer)
        awaitClose { resolver.unregisterContentObserver(observer) }
    }

    /** The genre picker: "All Genres" (selected at first) and the catalogue's genres by name. */
    var genresSelectableList: List<GenreItem> = emptyList()
        get() {
            // A list of fewer than two items holds no genre, so it is read again; with no genres
            // in the catalogue, every read queries anew.
            if (field.size < 2) {
                field = loadGenres()
            }
            return field
        }

    fun requeryActionTables() {
        // Keeps the picked genres except the "All Genres" item, matched ignoring case: All Genres
        // and Action picked give ["Action"], and All Genres alone gives [], meaning no genre
        // filter.
        val genres = genresSelectableList.filter { it.selected && it.name.lowercase() != ALL_GENRES }.map { it.name }
        queries.tryEmit(SeriesListQuery(fetchOptions, genres))
    }

    /** What the list is narrowed by: the genre picker's items. */
    fun getFetchDescription(): List<GenreItem> = genresSelectableList

    fun loadGenres(): List<GenreItem> {
        // The case-insensitive set keeps the first spelling seen: "Drama, Action" then
        // "action,Comedy" give Action, Comedy, Drama.
        val names = sortedSetOf<String>(String.CASE_INSENSITIVE_ORDER)
        context.contentResolver.query(IxlaTorMetadataProvider.SERIES_URI, arrayOf("genres"), "genres IS NOT NULL", null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                cursor.getString(0).split(",").map { it.trim() }.filterTo(names) { it.isNotEmpty() }
            }
        }
        return listOf(GenreItem("All Genres", true)) + names.map { GenreItem(it) }
    }

    private companion object {
        const val ALL_GENRES = "all genres"
    }
}

/** One request of the series list: the fetch options and the genres picked (none: all). */
data class SeriesListQuery(val options: FetchOptions, val genres: List<String>)
