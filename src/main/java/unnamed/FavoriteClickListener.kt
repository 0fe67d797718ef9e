/*
 * Keeps the favourite state in this listener, starting from the value it was given.
 */
package unnamed

import android.view.View
import com.google.android.material.button.MaterialButton
import com.ixlator.android.R

/** A favourite button: each tap flips its state and label, then hands the new state to action. */
class FavoriteClickListener(
    private var favorited: Boolean,
    private val button: MaterialButton,
    private val action: (Any?) -> Any?
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The state is flipped first so that the label, the icon and action all see the new value.
        // Starting from false, one tap shows Favorited with the filled icon and passes true to
        // action.
        favorited = !favorited
        button.text = if (favorited) "Favorited" else "Add Favorite"
        button.setIconResource(if (favorited) R.drawable.ic_favorite else R.drawable.ic_favorite_open)
        action(favorited)
    }
}
