/*
 * Names each destination a settings item can open; the declared order fixes each constant's
 * ordinal.
 */
package unnamed

/**
 * What a settings item opens. NavigationHandler dispatches on the ordinal, so the constants stay
 * in this order.
 */
enum class SettingsItemId {
    ACCOUNT,
    FEEDBACK,
    COPYRIGHTS,
    RATINGS,
    PRIVACY,
    TRACKING_PREFS,
    ABOUT,
    VM,
    SJ,
    CONTINUE_READING,
    THEME,
    DOWNLOADS,
    DEV_TOOLS,
    REVIEW,
    NOTIFICATIONS
}
