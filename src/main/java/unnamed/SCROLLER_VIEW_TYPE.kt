/*
 * Two constants with no data, compared by identity or in a when.
 */
package unnamed

/** Which kind of Home row a series tile was tapped in. */
@Suppress("ClassName")
enum class SCROLLER_VIEW_TYPE {
    SERIES,
    SERIES_PROGRESS
}
