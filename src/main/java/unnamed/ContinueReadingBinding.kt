package unnamed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar

/** The views of layout continue_reading_view, as view binding would generate them. */
class ContinueReadingBinding(
    val root: ConstraintLayout,
    val rvContinueReading: RecyclerView,
    val toolbarContinue: MaterialToolbar
)
