package unnamed

/** The repository Home's screen is given: the catalogue repository. */
typealias HomeRepository = MangaRepository
