/*
 * Shows the user's continue-reading series in a grid backed by ContinueReadingViewModel, and
 * offers an edit mode where series can be selected and deleted. onCreate builds the view binding
 * by hand, observes the view model's items and selection, and wires the adapter and an
 * ItemTouchHelper to the RecyclerView. The edit state lives in three places: the activity, the
 * adapter and the touch callback. setEditMode keeps all three in step. The support action mode is
 * started lazily by updateSelectionTitle, and its callbacks here handle deletion and teardown.
 */
package com.ixlator.android.vizmangalib.continuereading.view.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.view.ActionMode
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.ixlator.android.R
import java.util.LinkedHashSet
import unnamed.ActivityObserver
import unnamed.BaseActivity
import unnamed.ContinueAdapter
import unnamed.ContinueReadingBinding
import unnamed.ContinueReadingViewModel
import unnamed.GridItemTouchHelperCallback
import unnamed.InsetsListener
import unnamed.MultiCallback
import unnamed.PrefUtils

/**
 * The activity is its own ActionMode.Callback, so the action mode started in updateSelectionTitle
 * reports menu creation, clicks and destruction back to this class.
 */
class ContinueReadingActivity : BaseActivity(), ActionMode.Callback {

    // region Variables
    lateinit var binding: ContinueReadingBinding
    lateinit var mContinueAdapter: ContinueAdapter
    lateinit var mContinueReadingViewModel: ContinueReadingViewModel
    lateinit var gridItemTouchHelperCallback: GridItemTouchHelperCallback

    /**
     * Starts false, so the grid opens in normal viewing; setEditMode copies it into the adapter
     * and the touch callback.
     */
    @JvmField
    var editMode: Boolean = false

    /**
     * Stays null while no action mode is showing; updateSelectionTitle sets it and
     * onDestroyActionMode clears it.
     */
    @JvmField
    var actionMode: ActionMode? = null

    // endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setup binding for layout of activity
        val view = layoutInflater.inflate(R.layout.continue_reading_view, null, false)
        val rootLayout = view as ConstraintLayout
        // Holds the ID of the child currently being looked up (first the recycler view, then the
        // toolbar), so the exception below names the first one that was not found.
        var missingViewId = R.id.rv_continue_reading
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_continue_reading)
        if (recyclerView != null) {
            missingViewId = R.id.toolbar_continue
            val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.toolbar_continue)
            if (toolbar != null) {
                binding = ContinueReadingBinding(rootLayout, recyclerView, toolbar)

                enableEdgeToEdge()
                // Status bar icons are drawn dark only when the app is not using its dark theme.
                WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !PrefUtils.isDarkTheme(this)

                // set view for layout to binding root
                setContentView(binding.root)

                // setup toolbar
                setSupportActionBar(binding.toolbarContinue)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                ViewCompat.setOnApplyWindowInsetsListener(
                    binding.toolbarContinue,
                    InsetsListener(17)
                )

                // setup ui behavior & view model observer
                mContinueReadingViewModel = ViewModelProvider(this)[ContinueReadingViewModel::class.java]
                mContinueReadingViewModel.items.observe(this, ActivityObserver(this, 0))
                mContinueReadingViewModel.selection.value
                    .observe(this, ActivityObserver(this, 1))

                // create adapter
                mContinueAdapter = ContinueAdapter(mContinueReadingViewModel, MultiCallback(this, 13))

                // Inside this block `this` is the RecyclerView, so the activity is referenced
                // explicitly for the context and resources.
                with(binding.rvContinueReading) {
                    setAdapter(mContinueAdapter)
                    setLayoutManager(
                        GridLayoutManager(
                            this@ContinueReadingActivity,
                            this@ContinueReadingActivity.getResources()
                                .getInteger(R.integer.seriesGridCellsAcross)
                        )
                    )
                    gridItemTouchHelperCallback = GridItemTouchHelperCallback(mContinueAdapter)
                    // Copies the activity's current flag, which is false on a fresh create, so
                    // touch behaviour starts out matching normal viewing.
                    gridItemTouchHelperCallback.editMode = editMode
                    ItemTouchHelper(gridItemTouchHelperCallback).attachToRecyclerView(this)
                }
                // Returning here on success is the only way to skip the throw below; reaching it
                // means a required view lookup failed.
                return
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingViewId)
        )
    }

    // endregion

    // region Menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.contreading_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle edit action
        return if (item.itemId == R.id.continue_reading_edit) {
            // Only flips the edit state; the action mode itself appears when updateSelectionTitle
            // is called.
            setEditMode(true)

            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
    // endregion

    // region Action Mode
    override fun onPrepareActionMode(
        mode: ActionMode,
        menu: Menu
    ): Boolean {
        return true
    }

    override fun onCreateActionMode(
        mode: ActionMode,
        menu: Menu
    ): Boolean {
        // updateSelectionTitle later shows or hides item INDEX_ZERO of this menu, so the delete
        // entry is expected to come first.
        mode.menuInflater.inflate(R.menu.cont_reading_delete_actionmode_menu, menu)

        return true
    }

    override fun onActionItemClicked(
        mode: ActionMode,
        item: MenuItem
    ): Boolean {

        // delete the selected series from the database in chunks
        if (item.itemId == R.id.continue_reading_delete) {
            val viewModel = mContinueReadingViewModel
            val selectedSeries = mContinueAdapter.selectedSeries
            // The selection is snapshotted before setEditMode(false) clears the adapter's set;
            // with 1000 selected, chunked(499) gives 499, 499 and 2, so deleteSeries is called
            // three times.
            selectedSeries.toList().chunked(499).forEach { seriesList ->
                viewModel.repository.deleteSeries(viewModel.scope, seriesList)
            }
            // clear the selection and return to normal viewing
            viewModel.selection.value.setValue(LinkedHashSet())
            setEditMode(false)
            mode.finish()
            return true
        }
        // Any other action item is also reported as handled, with no action taken.
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // return to normal viewing
        setEditMode(false)
        mode!!.finish()
        actionMode = null
    }
    // endregion

    // region Selection

    companion object {
        const val INDEX_ZERO = 0
    }

    /**
     * Lazily starts the action mode on the first call; e.g. count 3 shows the delete item and a
     * title built from edit_num_selected with "3", while count 0 hides it and uses edit_mode.
     */
    fun updateSelectionTitle(count: Int) {
        if (actionMode == null) {
            actionMode = delegate.startSupportActionMode(this@ContinueReadingActivity)
        }
        if (count > 0) {
            actionMode!!.menu.getItem(INDEX_ZERO).run {
                isVisible = true
            }
            actionMode!!.setTitle(getString(R.string.edit_num_selected, count.toString()))
        } else {
            actionMode!!.menu.getItem(INDEX_ZERO).run {
                isVisible = false
            }
            actionMode!!.setTitle(getString(R.string.edit_mode))
        }
    }

    // endregion

    // region Helper Functions

    fun setEditMode(enabled: Boolean) {
        // if there is no difference to editing mode, do nothing
        if (enabled == editMode) {
            editMode = enabled
        } else {
            editMode = enabled

            mContinueAdapter.editMode = enabled

            // Entering edit mode publishes a fresh empty set through the view model, while leaving
            // it clears the adapter's own selectedSeries.
            if (enabled) {
                mContinueReadingViewModel.selection.value.setValue(LinkedHashSet())
            } else {
                mContinueAdapter.selectedSeries.clear()
            }

            gridItemTouchHelperCallback.editMode = editMode
            // A full refresh rebinds every visible cell, so each one reflects the new editMode.
            mContinueAdapter.notifyDataSetChanged()
        }
    }

    // endregion
}
