/*
 * Runs three content-store queries in order, each built on the result of the one before, and posts
 * one ReaderState at the end. postValue lets the state be set from the background thread this runs
 * on.
 */
package unnamed

import android.app.Application
import android.content.ContentResolver
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The reader's manga load, run off the main thread: the manga from the content store,
 * the one after it in its series (the next volume of a volume, the next chapter of a chapter) and
 * its stored bookmark, posted as the view model's state. The store links no chapter to a volume,
 * so there is no parent.
 */
class LoadMangaTask(
    private val model: PageViewState,
    private val mangaId: String?,
    completion: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val resolver = model.getApplication<Application>().contentResolver
        // A null mangaId leaves both current and next null.
        val current = mangaId?.let { first(resolver, "id = ?", arrayOf(it), null) }
        val next = current?.let {
            if (it.isChapter) {
                // Picks the first chapter of the same series with a higher number, ordered by
                // chapter. For chapter 12.0 with chapters 13 and 15 stored, 13 wins.
                first(resolver, "manga_series_common_id = ? AND is_chapter = 1 AND chapter > ?",
                    arrayOf(it.seriesId, it.chapterNumber.toString()), "chapter")
            } else {
                // Volumes are matched the same way: after volume 2, the lowest volume above 2 is
                // taken.
                first(resolver, "manga_series_common_id = ? AND is_chapter = 0 AND volume > ?",
                    arrayOf(it.seriesId, it.volume.toString()), "volume")
            }
        }
        // -1 means no stored bookmark. It stays -1 when the query returns null or no rows.
        var bookmarkPage = -1
        resolver.query(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, arrayOf("page"), "manga_id = ?", arrayOf(mangaId), null)
            ?.use { if (it.moveToFirst()) bookmarkPage = it.getInt(0) }
        // A single post carries all the values, so observers never see a partial state.
        model.state.postValue(ReaderState(current, next, null, bookmarkPage))
    }

    private fun first(resolver: ContentResolver, selection: String, args: Array<String?>, order: String?): Manga? =
        resolver.query(IxlaTorMetadataProvider.MANGA_URI, null, selection, args, order)?.use {
            // Only the first row counts. A null cursor or an empty one gives null, and use closes
            // the cursor in both cases.
            if (it.moveToFirst()) Manga.fromCursor(it) else null
        }
}
