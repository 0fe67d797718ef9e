package unnamed

/** Marks the container that injects SeriesListFragment (it has no fields to inject). */
interface SeriesListComponent
