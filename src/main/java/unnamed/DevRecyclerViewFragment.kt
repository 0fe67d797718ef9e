/*
 * Inflates a layout that must contain a RecyclerView and fails at once if it does not; nothing
 * else is set up once the view exists.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.R

class DevRecyclerViewFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root =
            inflater.inflate(R.layout.fragment_dev_recyclerview, container, false)
        // Checking here makes a layout without the list fail at creation, and the message carries
        // that view's resource name.
        if (root.findViewById<RecyclerView?>(R.id.rv_dev) == null) {
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.rv_dev)))
        }
        // The cast throws if the layout's root is not a ConstraintLayout.
        return root as ConstraintLayout
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    }
}
