/*
 * Writes and reads the signed-in user's per-series documents in Firestore under
 * users/{uid}/series. Each call looks up the current Firebase user; with no user signed in it does
 * nothing or returns nothing. The favorite flags written here are read back by favoriteSeriesIds,
 * which ViewModelFactories hands to SeriesListVM.
 */
package unnamed

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

/**
 * The signed-in user's documents in the document store: users/{uid}/series/{seriesKey}, with the
 * series key and isFavorited. kind 0 is the only store the app uses, the user's series.
 */
class UserDataStore(private val kind: Int) {

    /** Marks the series a favorite of the signed-in user, or not; nothing without a user. */
    fun setFavoriteSeries(context: Context, seriesKey: String, documentId: String, favorited: Boolean) {
        val user = FirebaseAuth.getInstance().currentUser ?: return
        // Merging keeps any other fields of the document. The write is sent but not awaited, so
        // the method returns before the write completes.
        FirebaseFirestore.getInstance().collection("users").document(user.uid).collection("series")
            .document(documentId).set(mapOf("seriesKey" to seriesKey, "isFavorited" to favorited), SetOptions.merge())
    }

    companion object {
        /** The signed-in user's document of a series; null without a user. */
        @JvmStatic
        fun seriesDocument(seriesKey: String): DocumentReference? {
            val user = FirebaseAuth.getInstance().currentUser ?: return null
            // Only a reference is built here; nothing is read or written.
            return FirebaseFirestore.getInstance().collection("users").document(user.uid).collection("series").document(seriesKey)
        }

        /** The keys of the signed-in user's favorite series; none without a user. */
        @JvmStatic
        fun favoriteSeriesIds(context: Context): Set<String> {
            val user = FirebaseAuth.getInstance().currentUser ?: return emptySet()
            val documents = FirebaseFirestore.getInstance().collection("users").document(user.uid).collection("series")
                .get().result.documents
            // Only documents whose isFavorited is the Boolean true count; missing or false values
            // are left out, and duplicate keys collapse in the set.
            return documents.filter { it.data?.get("isFavorited") == true }.map { it.data!!["seriesKey"] as String }.toSet()
        }
    }
}
