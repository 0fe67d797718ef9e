package unnamed

/** A tap on a tile of a detail-page list; caseId 18: a series tile of a MangaDetailAdapter. */
class ClickCallback(private val adapter: MangaDetailAdapter, private val caseId: Int) : ResultCallback {
    override fun invoke(item: Any) {
        if (caseId != 18) {
            throw IllegalArgumentException("Unknown case $caseId")
        }
        adapter.recommendedHandler.invoke(item)
    }
}
