package unnamed

import androidx.lifecycle.LiveData

/** Queries of LocalDatabase's manga table, which holds volumes and chapters. */
interface ChapterDao {
    /** The 30 newest published volumes. */
    fun getAllManga(): LiveData<List<Manga>>

    /** Published manga whose sale window holds the given times (epoch seconds). */
    fun getCurrentManga(saleStartBefore: Long, saleStopAfter: Long): LiveData<List<Manga>>

    /** The chapters of a series, newest first. */
    fun getChapters(seriesId: String): LiveData<List<Manga>>
}
