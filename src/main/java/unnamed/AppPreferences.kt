package unnamed

/** The app's preference store, under the name VizApp gives it. */
typealias AppPreferences = PrefsStore
