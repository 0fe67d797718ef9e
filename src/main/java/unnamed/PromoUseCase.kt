/*
 * Fetches promotion banners for each brand for the home rows.
 */
package unnamed

import org.json.JSONObject

/** The promotion banners of each brand, as the server lists them. */
class PromoUseCase {

    /** Asks the server; with no answer there are no banners. */
    val images: Map<String, List<Promo>>
        get() = try {
            // Every read of images sends a new request. The answer's promos object maps each brand
            // to an array of objects with id, image and url.
            val answer = ApiClient.request("GET", PROMOS_URL, emptyList(), emptyMap())
            val brands = answer.getJSONObject("promos")
            brands.keys().asSequence().associateWith { brand ->
                val list = brands.getJSONArray(brand)
                (0 until list.length()).map { i ->
                    val promo: JSONObject = list.getJSONObject(i)
                    Promo(promo.getString("id"), promo.getString("image"), promo.getString("url"))
                }
            }
        } catch (e: RuntimeException) {
            // A RuntimeException while requesting or reading gives an empty map, so no brand shows
            // banners.
            emptyMap()
        }

    companion object {
        const val PROMOS_URL = "https://api.service.example/manga/promos"
    }
}
