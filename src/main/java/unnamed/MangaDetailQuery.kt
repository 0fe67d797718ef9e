package unnamed

/** What a detail page shows: a manga by id, or a series' volume by number; with its parent. */
data class MangaDetailQuery(
    val mangaId: String?,
    val parentMangaId: String?,
    val seriesId: String?,
    val volume: Int
)
