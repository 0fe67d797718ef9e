package unnamed

import androidx.lifecycle.LiveData
import com.android.billingclient.api.BillingClient
import com.ixlator.android.vizmangalib.VizApp
import com.ixlator.android.vizmangalib.datastore.LocalDatabase

/** The catalogue as the screens read it (LocalDatabase), and the store's billing connection. */
class MangaRepository(val app: VizApp) {

    val seriesDao: SeriesDao get() = LocalDatabase.sharedConfig.getInstance(app).getSeriesDao()

    val mangaDao: ChapterDao get() = LocalDatabase.sharedConfig.getInstance(app).getChapterDao()

    val playStoreBillingClient: BillingClient = BillingClient.newBuilder(app).build()

    fun searchByTag(tag: String): LiveData<List<Series>> = seriesDao.getSeriesByTag(tag)
}
