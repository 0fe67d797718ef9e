/*
 * Sealed, so a when over these intents can be exhaustive; each class carries only the data its
 * action needs.
 */
package unnamed

/** What the series list screen asks its view model to do. */
sealed class SeriesListIntent

class FavoritesTagsIntent(val tags: Array<String>?) : SeriesListIntent()

object SeriesListIdleIntent : SeriesListIntent()

class SeriesFilterIntent(val filter: SeriesFilter) : SeriesListIntent()

class SortIntent(val sortOption: Int) : SeriesListIntent()

class SearchIntent(val search: String) : SeriesListIntent()

class GenreToggleIntent(val key: String) : SeriesListIntent()
