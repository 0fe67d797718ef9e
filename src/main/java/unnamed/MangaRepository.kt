package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import com.android.billingclient.api.BillingClient
import com.ixlator.android.vizmangalib.VizApp
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider
import com.ixlator.android.vizmangalib.datastore.LocalDatabase
import com.ixlator.android.vizmangalib.datastore.SeriesWrapperWithComputedCols

/** The catalogue as the screens read it (LocalDatabase), and the store's billing connection. */
class MangaRepository(val app: VizApp) {

    val seriesDao: SeriesDao get() = LocalDatabase.sharedConfig.getInstance(app).getSeriesDao()

    val mangaDao: ChapterDao get() = LocalDatabase.sharedConfig.getInstance(app).getChapterDao()

    val playStoreBillingClient: BillingClient = BillingClient.newBuilder(app).build()

    fun searchByTag(tag: String): LiveData<List<Series>> = seriesDao.getSeriesByTag(tag)

    /** Series the catalogue features (those with a featured volume), by title. */
    fun getRecommendedShows(): List<Series> =
        app.contentResolver.query(
            IxlaTorMetadataProvider.SERIES_URI, null,
            "id IN (SELECT manga_series_common_id FROM manga WHERE featured = 1)", null, "title COLLATE NOCASE"
        )!!.use { cursor -> generateSequence { if (cursor.moveToNext()) Series.fromCursor(cursor) else null }.toList() }

    /** The manga a detail page names (by id, or by series and volume number) and its parent. */
    fun getManga(query: MangaDetailQuery): LiveData<List<Manga>> {
        val parentId = query.parentMangaId ?: ""
        return when {
            query.mangaId != null -> mangaDao.getMangaByIds(query.mangaId, parentId)
            query.seriesId != null -> mangaDao.getVolumeByNumber(query.seriesId, query.volume, parentId)
            else -> mangaDao.getMangaByIds(parentId, parentId)
        }
    }

    fun getVolumes(seriesId: String): LiveData<List<Manga>> = mangaDao.getVolumes(seriesId)

    /** The series, once its row is there. */
    fun getSeries(seriesId: String): LiveData<SeriesWrapperWithComputedCols> {
        val series = MediatorLiveData<SeriesWrapperWithComputedCols>()
        series.addSource(seriesDao.getSeriesByIds(listOf(seriesId))) { rows ->
            rows.firstOrNull()?.let { series.value = SeriesWrapperWithComputedCols(it) }
        }
        return series
    }

    fun getRecommended(seriesId: String): LiveData<List<SeriesWrapperWithComputedCols>> =
        seriesDao.getRecommendedSeries(seriesId).map { rows -> rows.map { SeriesWrapperWithComputedCols(it) } }
}
