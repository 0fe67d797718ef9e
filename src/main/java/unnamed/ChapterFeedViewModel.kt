/*
 * Hands the DAO's chapter query straight to the screen, so the list follows changes to the manga
 * table.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

/** The chapters of a series, newest first, for Home's chapter rows. */
class ChapterFeedViewModel(private val repository: MangaRepository) : ViewModel() {
    fun chapters(seriesId: String): LiveData<List<Manga>> = repository.mangaDao.getChapters(seriesId)
}
