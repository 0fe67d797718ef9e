package unnamed

/** A genre in a genre picker; "All Genres" stands for no genre filter. */
class GenreItem(val name: String, var selected: Boolean = false)
