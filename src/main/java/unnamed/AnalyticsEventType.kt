/*
 * Enumerates the reader's progress milestones (open, five pages, three quartiles, completion),
 * content selection and the start of sign-up.
 */
package unnamed

/** The analytics events the app logs; AnalyticsConfig.eventNames gives each its logged name. */
enum class AnalyticsEventType {
    SELECT_CONTENT,
    SIGNUP_START,
    READER_5_PAGES,
    READER_FIRST_QUARTILE,
    READER_SECOND_QUARTILE,
    READER_THIRD_QUARTILE,
    READER_COMPLETE,
    READER_OPEN
}
