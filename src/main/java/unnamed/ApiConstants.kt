package unnamed

/** The host of the backend's web pages (the copyright page). */
object ApiConstants {
    @JvmField
    val apiBase = "https://api.comics.example"
}
