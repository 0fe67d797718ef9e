package unnamed

/** The container's resources provider, which some callers name ResourceProvider. */
typealias ResourceProvider = PackageInfoProvider
