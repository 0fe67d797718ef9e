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

    /** The manga with either id. */
    fun getMangaByIds(mangaId: String, otherMangaId: String): LiveData<List<Manga>>

    /** A series' volume by its number, and the manga with the other id. */
    fun getVolumeByNumber(seriesId: String, volume: Int, otherMangaId: String): LiveData<List<Manga>>

    /** The published volumes of a series, by number. */
    fun getVolumes(seriesId: String): LiveData<List<Manga>>
}
