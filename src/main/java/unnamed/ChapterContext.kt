package unnamed

/**
 * An activity that hosts a manga's detail page: the next-chapter card and the volume card bind
 * their read buttons and reading progress against it.
 */
abstract class ChapterContext : BaseActivity()
