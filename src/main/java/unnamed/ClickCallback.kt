/*
 * Forwards a tapped tile to the adapter's recommendedHandler. caseId is checked on each tap, so
 * any value but 18 throws only when tapped.
 */
package unnamed

/** A tap on a series tile of a MangaDetailAdapter goes to its recommendedHandler; kind 18 is the only one. */
class ClickCallback(private val adapter: MangaDetailAdapter, private val caseId: Int) : ResultCallback {
    override fun invoke(item: Any) {
        if (caseId != 18) {
            throw IllegalArgumentException("Unknown case $caseId")
        }
        adapter.recommendedHandler.invoke(item)
    }
}
