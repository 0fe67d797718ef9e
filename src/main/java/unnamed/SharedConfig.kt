/*
 * Creates the process's single LocalDatabase lazily and keeps it in LocalDatabase.INSTANCE for
 * reuse.
 */
package unnamed

import android.content.Context
import androidx.room.Room
import com.ixlator.android.vizmangalib.datastore.LocalDatabase

/** Builds the one LocalDatabase of the process (LocalDatabase.sharedConfig). */
class SharedConfig(val kind: Int) {

    fun getInstance(context: Context): LocalDatabase =
        LocalDatabase.INSTANCE ?: synchronized(this) {
            LocalDatabase.INSTANCE ?: Room.databaseBuilder(context.applicationContext, LocalDatabase::class.java, "ixlator_metadata.db")
                .build().also { LocalDatabase.INSTANCE = it }
        }
}
