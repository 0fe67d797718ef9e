package unnamed

/** A tag or genre that series are grouped under. */
data class SeriesTag(val id: String)
