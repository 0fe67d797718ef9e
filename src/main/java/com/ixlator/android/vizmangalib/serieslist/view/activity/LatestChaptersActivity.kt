/*
 * Shows the latest chapters as a grid under a toolbar. onCreate checks the two required views and
 * asks the GridViewModel to load the LATEST grid. It then places a ChapterGridFragment in the
 * container with this activity's listener attached, reusing one restored by the fragment manager.
 */
package com.ixlator.android.vizmangalib.serieslist.view.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.commit
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.ixlator.android.R
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ActivityLatestChaptersBinding
import unnamed.ChapterAdapter
import unnamed.ChapterGridFragment
import unnamed.GridType
import unnamed.GridViewModel
import unnamed.LatestChapterListener
import unnamed.LoadGridEvent
import unnamed.ViewInsetsListener

@AndroidEntryPoint
class LatestChaptersActivity : AppCompatActivity() {

    private val viewModel: GridViewModel by viewModels()
    /**
     * Built once per activity instance and handed to the grid fragment in onCreate; a recreated
     * activity builds a new one.
     */
    private val listener = LatestChapterListener(this, 29)
    private var chapterAdapter: ChapterAdapter? = null

    private lateinit var binding: ActivityLatestChaptersBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_latest_chapters, null, false)
        val layout = view as ConstraintLayout
        // Every child view of the layout is required; the id of the first missing one is reported
        var missingId = R.id.fl_grid_container
        if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.fl_grid_container) != null) {
            val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.mt_toolbar)
            if (toolbar != null) {
                binding = ActivityLatestChaptersBinding(layout, toolbar)
                setContentView(layout)

                setSupportActionBar(binding.toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar, ViewInsetsListener(11))

                // Sent on every onCreate; viewModels returns the same GridViewModel after a
                // configuration change, so a recreated activity sends LATEST again to that
                // instance.
                viewModel.onEvent(LoadGridEvent(GridType.LATEST))
                // After recreation the fragment manager has the grid fragment back: it gets this
                // activity's listener and no second fragment is added.
                val restored = supportFragmentManager.findFragmentById(R.id.fl_grid_container) as ChapterGridFragment?
                val fragment = restored ?: ChapterGridFragment()
                fragment.listener = listener

                // commit is asynchronous, so the new fragment is attached after onCreate returns,
                // with its listener already set.
                if (restored == null) supportFragmentManager.commit {
                    add(R.id.fl_grid_container, fragment)
                }
                return
            }
            missingId = R.id.mt_toolbar
        }
        // Reached only when a lookup fails: the grid container id if the container is absent,
        // otherwise the toolbar id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
