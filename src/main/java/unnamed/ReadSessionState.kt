/*
 * Process-wide: the sets start empty in each new process, and isEnabled starts true.
 */
package unnamed

/** What was read in this app session, so each first read of a series is reported once. */
object ReadSessionState {
    var isEnabled: Boolean = true
    val chapterSeriesRead = HashSet<String>()
    val vaultChapterSeriesRead = HashSet<String>()
    val previewSeriesRead = HashSet<String>()
}
