/*
 * Returns the repository's LiveData of series for a genre, unchanged.
 */
package unnamed

import androidx.lifecycle.LiveData

/** Finds the series of a genre. */
class GenreUseCase(private val repository: MangaRepository) {
    fun search(genre: String): LiveData<List<Series>> = repository.seriesDao.getSeriesByGenre(genre)
}
