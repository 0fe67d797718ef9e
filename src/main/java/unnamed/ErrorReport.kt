package unnamed

/** An error to report, with its level (0 the least). */
data class ErrorReport(val message: String, val level: Int)
