package unnamed

/** The container's resources provider, which the account view models name AndroidResources. */
typealias AndroidResources = PackageInfoProvider
