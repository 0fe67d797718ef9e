/*
 * One class serves five LiveData observers of the series list fragment, switching on kind to
 * update the fragment's views from each emitted value. Kinds outside 0 to 4 do nothing. It returns
 * Unit for every value so that it fits the (Any?) -> Any? function type.
 */
package unnamed

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.google.firebase.auth.FirebaseAuth
import com.ixlator.android.R

/**
 * The series list's observers: 0 a tap outside the list's panels (hides the keyboard), 1 an error
 * message (shown as a toast), 2 the rows, 3 whether there are none (the no-content panel instead
 * of the list), 4 the list state (the no-content message and login button of its list).
 */
class SeriesListObserver(private val fragment: SeriesListFragment, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // Only a Boolean true hides the keyboard; false, null, or a fragment without a view
            // are ignored.
            0 -> if (value == true) {
                val view = fragment.view
                if (view != null) {
                    val keyboard = fragment.requireContext().getSystemService(InputMethodManager::class.java)
                    keyboard?.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
            1 -> if (value != null) {
                // A value that is not null must be a String, or the cast throws.
                Toast.makeText(fragment.requireContext(), value as String, Toast.LENGTH_LONG).show()
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                fragment.adapter.items = value as List<Series>
            }
            3 -> {
                // True hides the list and shows the no-content panel; a null value makes this cast
                // throw.
                val empty = value as Boolean
                fragment.contentLayout?.visibility = if (empty) View.GONE else View.VISIBLE
                fragment.noContentLayout?.visibility = if (empty) View.VISIBLE else View.GONE
            }
            4 -> {
                val state = value as SeriesListUiState
                // purchases belong to the app's account, favorites to the signed-in Firebase user
                val purchasesUser = PrefUtils.isSignedIn(fragment.requireContext())
                val favoritesUser = FirebaseAuth.getInstance().currentUser != null
                // For example, the favorites context with no signed-in user shows
                // favorites_not_logged_in and, below, makes the login button visible; downloads
                // and unknown contexts never show the button.
                val text = when (state.extraContext) {
                    "SERIES_LIST_EXTRA_CONTEXT_DOWNLOADS" -> R.string.downloads_no_content
                    "SERIES_LIST_EXTRA_CONTEXT_PURCHASES" -> if (purchasesUser) R.string.purchases_no_content else R.string.purchases_not_logged_in
                    "SERIES_LIST_EXTRA_CONTEXT_FAVORITES" -> if (favoritesUser) R.string.favorites_no_content else R.string.favorites_not_logged_in
                    else -> R.string.series_no_content_label_default_text
                }
                fragment.noContentText?.setText(text)
                val needsLogin = (state.extraContext == "SERIES_LIST_EXTRA_CONTEXT_PURCHASES" && !purchasesUser) ||
                    (state.extraContext == "SERIES_LIST_EXTRA_CONTEXT_FAVORITES" && !favoritesUser)
                fragment.loginButton?.visibility = if (needsLogin) View.VISIBLE else View.GONE
            }
        }
        return Unit
    }
}
