/*
 * Three process-wide maps from a string key to a cached answer, shared by every caller.
 */
package unnamed

/** In-memory caches of server answers for one app session; VizApp clears them after a long break. */
object SessionCache {
    val itemCache = HashMap<String, Any>()
    val listCache = HashMap<String, Any>()
    val detailCache = HashMap<String, Any>()
}
