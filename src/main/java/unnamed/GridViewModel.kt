/*
 * Loads the LATEST grid from the metadata content provider on the IO dispatcher and publishes the
 * result through items. Each onEvent starts a new load in viewModelScope, so running loads are
 * cancelled when the view model is cleared.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A grid of manga: LATEST is the catalogue's newest chapters, newest first. */
class GridViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableItems = MutableLiveData<List<Manga>>()
    val items: LiveData<List<Manga>> = mutableItems

    fun onEvent(event: LoadGridEvent) {
        viewModelScope.launch {
            // withContext returns to the scope's main dispatcher before value is assigned, as
            // LiveData.setValue requires.
            mutableItems.value = withContext(Dispatchers.IO) { load(event.type) }
        }
    }

    private fun load(type: GridType): List<Manga> = when (type) {
        // Selects published chapters with the newest epoch_pub_date first. The LIMIT is written
        // into the sort-order string, so at most LATEST_COUNT rows, 30, are returned.
        GridType.LATEST -> getApplication<Application>().contentResolver.query(
            IxlaTorMetadataProvider.MANGA_URI, null, "is_chapter = 1 AND published = 1", null, "epoch_pub_date DESC LIMIT $LATEST_COUNT"
        )?.use { cursor ->
            generateSequence {
                // generateSequence stops at the first null, so rows are read until moveToNext
                // returns false. use then closes the cursor, and a null cursor gives an empty
                // list.
                if (cursor.moveToNext()) {
                    Manga.fromCursor(cursor)
                } else {
                    null
                }
            }.toList()
        } ?: emptyList()
    }

    private companion object {
        const val LATEST_COUNT = 30
    }
}

enum class GridType {
    LATEST,
}

class LoadGridEvent(val type: GridType)
