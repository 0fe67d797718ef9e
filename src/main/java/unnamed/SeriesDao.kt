package unnamed

import androidx.lifecycle.LiveData

/** Series queries of LocalDatabase. */
interface SeriesDao {
    /** Series with chapters that are not links to another series, latest chapters first. */
    fun getAllSeries(): LiveData<List<Series>>

    fun getSeriesByTag(tag: String): LiveData<List<Series>>

    fun getSeriesByGenre(genre: String): LiveData<List<Series>>

    fun getSeriesByIds(ids: List<String>): LiveData<List<Series>>

    /** Up to 6 other series with published manga that are not mature, picked at random. */
    fun getRecommendedSeries(seriesId: String): LiveData<List<Series>>
}
