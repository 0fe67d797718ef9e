/*
 * Keeps the favourite flag of each series in preferences and shows the flag of the series on show.
 * seriesState follows vanityUrl: each new URL switches to that series' cached LiveData, which is
 * read from preferences on first use. setFavorite writes the preference and then updates the same
 * cached LiveData, so observers see the change.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

/**
 * The favourite state of the series on show (by its vanity URL), kept in the app's preferences
 * for the signed-in user, or for the device when nobody is signed in.
 */
class MangaViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * seriesState reads this lazy value during construction, so the holder is created together
     * with the view model.
     */
    @JvmField val vanityUrl = lazy { MutableLiveData<String>() }

    /**
     * There is one LiveData per vanity URL, so the flag setFavorite updates is the one seriesState
     * is watching.
     */
    private val states = HashMap<String, MutableLiveData<Boolean>>()

    /** Whether the series on show is a favourite. */
    @JvmField val seriesState: LiveData<Boolean> = vanityUrl.value.switchMap { stateOf(it) }

    fun setFavorite(vanityUrl: String, favorite: Boolean) {
        PrefUtils.putBoolean(getApplication(), keyOf(vanityUrl), favorite)
        stateOf(vanityUrl).value = favorite
    }

    private fun stateOf(vanityUrl: String): MutableLiveData<Boolean> = states.getOrPut(vanityUrl) {
        // A series with no stored flag is not a favourite.
        MutableLiveData(PreferenceHelper.getPreferences(getApplication()).getBoolean(keyOf(vanityUrl), false))
    }

    private fun keyOf(vanityUrl: String): String =
        "favorite_series_" + (PrefUtils.getLoginId(getApplication()) ?: "") + "_" + vanityUrl
}
