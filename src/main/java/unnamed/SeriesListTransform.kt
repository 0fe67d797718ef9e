/*
 * Maps one series-list value by kind, and any kind other than 15 to 18 throws. Kind 15 passes null
 * through as null.
 */
package unnamed

/**
 * The series list's value mappings: 15 an error to its message, 16 a series to its A-Z section
 * (the first letter of its sort title, "#" for any other character), 17 the list state to its
 * rows, 18 the list state to whether it has no rows.
 */
class SeriesListTransform(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        15 -> value?.toString()
        16 -> {
            val series = value as Series
            // The sort title is used before the title, and leading spaces are dropped: "  harbor"
            // gives "H", "9 Lives" gives "#", and a series with neither title gives "#".
            val first = (series.titleSort ?: series.title ?: "").trim().firstOrNull()?.uppercaseChar()
            if (first != null && first in 'A'..'Z') first.toString() else "#"
        }
        17 -> (value as SeriesListUiState).series
        18 -> (value as SeriesListUiState).series.isEmpty()
        else -> throw IllegalArgumentException("Unknown kind $kind")
    }
}
