package unnamed

/** What the series list shows: its rows, and whether it can be searched and filtered. */
data class SeriesListUiState(
    val isFiltering: Boolean = false,
    val canSearch: Boolean = false,
    val canFilter: Boolean = false,
    val extraContext: String = "SERIES_LIST_EXTRA_CONTEXT_BROWSE",
    val series: List<Series> = emptyList(),
)

/** The list's filter, search text, sort and tags (favorites tags, or the genre picker's items). */
data class SeriesListFilterState(
    val filter: SeriesFilter,
    val query: String,
    val sort: Int,
    val tags: Collection<Any>,
)
