/*
 * A fun interface, so a Kotlin lambda can be passed wherever one is expected.
 */
package unnamed

/** Takes an item the user picked on the detail page: a series or a manga. */
fun interface ResultCallback {
    fun invoke(item: Any)
}
