/*
 * Reads one remote-config string per screen and turns it into a list of banner URLs.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONException

/**
 * The banner images of a screen's carousel: the remote configuration's value under the screen's
 * name, a JSON array of image URLs. No value, no banners.
 */
class CarouselImagesUseCase(private val remoteConfig: RemoteConfigProvider) {

    operator fun invoke(screenViewType: String): List<String> {
        val value = remoteConfig.getString(screenViewType)
        if (value.isBlank()) return emptyList()
        return try {
            val urls = JSONArray(value)
            (0 until urls.length()).map { urls.getString(it) }
        } catch (e: JSONException) {
            emptyList()
        }
    }
}
