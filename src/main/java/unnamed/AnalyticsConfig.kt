/*
 * Holds process-wide analytics settings in a Kotlin object: a mutable user id that stays empty
 * until something assigns it, and a fixed table from each event type to the name
 * Analytics.logScreenView writes.
 */
package unnamed

/** Analytics settings: the user id sent with events and the logged name of each event. */
object AnalyticsConfig {
    /** The signed-in user's id as analytics knows it. */
    var userId: String = ""

    /**
     * Has an entry for every AnalyticsEventType constant; a new constant needs an entry here, or
     * its lookups return null.
     */
    val eventNames: Map<AnalyticsEventType, String> = mapOf(
        AnalyticsEventType.SELECT_CONTENT to "select_content",
        AnalyticsEventType.SIGNUP_START to "sign_up_start",
        AnalyticsEventType.READER_5_PAGES to "reader_5_pages",
        AnalyticsEventType.READER_FIRST_QUARTILE to "reader_first_quartile",
        AnalyticsEventType.READER_SECOND_QUARTILE to "reader_second_quartile",
        AnalyticsEventType.READER_THIRD_QUARTILE to "reader_third_quartile",
        AnalyticsEventType.READER_COMPLETE to "reader_complete",
        AnalyticsEventType.READER_OPEN to "reader_open"
    )
}
