package unnamed

/** The app configuration Home's screen is given: the app's preference store. */
typealias AppConfig = PrefsStore
