/*
 * Defaults describe an unfiltered browse: BROWSE mode, sort 0, no tags, the ALL filter and the
 * query %.
 */
package unnamed

/** What the series list asks of the local catalogue: which list, sort, favorites tags, filter and search pattern. */
data class FetchOptions(
    val mode: FetchMode = FetchMode.BROWSE,
    val sortOption: Int = 0,
    val tags: Set<String> = emptySet(),
    val filter: SeriesFilter = SeriesFilter.ALL,
    val query: String = "%",
)

/** The lists of the series list screen: every series, or those with downloads, purchases or the user's favorites. */
enum class FetchMode {
    BROWSE,
    DOWNLOADS,
    PURCHASES,
    FAVORITES,
}

/**
 * The filter has a single value, ALL, which is FetchOptions' default.
 */
enum class SeriesFilter {
    ALL,
}
