/*
 * Types of the series page. SeriesUiState holds what the page shows, and everything in it stays
 * null or empty until loaded. SeriesViewEvent subclasses carry what the page asks: flipping a
 * list's order, picking an option or action, navigating, or opening another series. The enums name
 * the tabs, their list states and the sort targets, and SeriesQuery describes one page view for
 * logging.
 */
package unnamed

/** What the series page shows: the series, its genres and the series like it. */
data class SeriesUiState(
    val details: SeriesDetails? = null,
    val genres: List<String> = emptyList(),
    val moreLikeThis: List<Series> = emptyList(),
)

class SeriesDetails(@JvmField val series: SeriesInfo)

/** The series page's tabs, in order. */
enum class SeriesTab {
    CHAPTERS,
    VOLUMES,
    MORE_LIKE_THIS,
}

/** A tab's list: shown (the first two, with a sort arrow), or not there yet or empty. */
enum class TabState {
    LOADED,
    REFRESHING,
    LOADING,
    EMPTY,
}

/** The tabs the page has, and whether it is still loading. */
data class LoadState(val tabs: List<SeriesTab>, val loading: Boolean)

/** The lists whose order flips. */
enum class SortTarget {
    VOLUMES,
    CHAPTERS,
}

enum class ViewContext {
    SERIES,
}

enum class ContentCategory {
    GN,
}

/** A view of a series page as it is logged. */
data class SeriesQuery(val id: String, val viewContext: ViewContext, val category: ContentCategory, val isGrid: Boolean)

/** Where the series page's options and actions lead. */
object DialogRequest
object OptionDestination
object ActionDestination
object DefaultDestination

/** What the series page asks its view model. */
sealed class SeriesViewEvent

/**
 * Carries which list to flip, the chapters or the volumes.
 */
class SortToggleEvent(val target: SortTarget) : SeriesViewEvent()

class OptionSelectedEvent(val option: Enum<*>) : SeriesViewEvent()

class ActionSelectedEvent(val action: Enum<*>) : SeriesViewEvent()

object NavigateEvent : SeriesViewEvent()

class OpenSeriesEvent(val seriesId: String, val viewContext: ViewContext) : SeriesViewEvent()
