/*
 * Shows the continue-reading series in a grid and lets the user pick series to delete through an
 * edit mode. onCreate connects the view model's list and selection to observers, gives the
 * RecyclerView an adapter and a grid layout, and attaches a touch helper. The options menu turns
 * edit mode on. The contextual action bar appears once updateActionModeTitle is called, and its
 * delete action removes the chosen series through the view model's repository.
 */
package com.ixlator.android.vizmangalib.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.ixlator.android.R
import unnamed.BaseActivity
import unnamed.ContinueAdapter
import unnamed.ContinueAdapterListener
import unnamed.ContinueReadingObserver
import unnamed.ContinueReadingViewModel
import unnamed.ContinueSettings
import unnamed.GridItemTouchHelperCallback

class ContinueReadingActivity : BaseActivity(1), ActionMode.Callback {
    //API
    lateinit var continueReadingViewModel: ContinueReadingViewModel
    lateinit var continueAdapter: ContinueAdapter
    lateinit var gridItemTouchHelperCallback: GridItemTouchHelperCallback

    //UI
    private var editMode = false

    //Stored settings
    var continueSettings: ContinueSettings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.continue_reading_view)
        setSupportActionBar(findViewByIdCached<MaterialToolbar>(R.id.toolbar_continue))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // ViewModelProvider returns the same view model across configuration changes, so the list
        // and selection survive a rotation.
        continueReadingViewModel = ViewModelProvider(this)[ContinueReadingViewModel::class.java]
        continueReadingViewModel.continueList.observe(
            this,
            ContinueReadingObserver(this, 0)
        )
        continueReadingViewModel.selectedSeries.value.observe(
            this,
            ContinueReadingObserver(this, 1)
        )

        continueAdapter = ContinueAdapter(
            continueReadingViewModel,
            ContinueAdapterListener(this, 0)
        )

        findViewByIdCached<RecyclerView>(R.id.rv_continue_reading)!!.adapter = continueAdapter
        // The column count comes from an integer resource, so it can differ between screen
        // configurations.
        findViewByIdCached<RecyclerView>(R.id.rv_continue_reading)!!.layoutManager =
            GridLayoutManager(
                this,
                resources.getInteger(R.integer.seriesGridCellsAcross)
            )

        gridItemTouchHelperCallback =
            GridItemTouchHelperCallback(
                continueAdapter
            )
        gridItemTouchHelperCallback.setEditMode(editMode)
        ItemTouchHelper(gridItemTouchHelperCallback).attachToRecyclerView(findViewByIdCached(R.id.rv_continue_reading))
    }

    //Caches looked-up views by id
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Looks a view up once and returns the stored one afterwards, so the first call must come
     * after setContentView. The cast is unchecked, so asking for the wrong type fails only where
     * the result is used.
     */
    fun <T : View> findViewByIdCached(id: Int): T? {
        return viewCache.getOrPut(id) { this.findViewById(id) } as T?
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.contreading_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.continue_reading_edit -> {
                setEditMode(true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        mode!!.menuInflater?.inflate(R.menu.cont_reading_delete_actionmode_menu, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.continue_reading_delete -> {
                // The selection is read from the adapter, not from the view model.
                val toBeDeletedSeriesSet = continueAdapter.getToBeDeleted()
                //delete in batches of 499 series
                for (chunk in toBeDeletedSeriesSet.toList().chunked(499)) {
                    // Each chunk is one repository call, so 1000 selected series give three calls
                    // of 499, 499 and 2.
                    continueReadingViewModel.repository.deleteSeries(
                        continueReadingViewModel.database,
                        chunk
                    )
                }
                // An empty set clears the selection before edit mode ends.
                continueReadingViewModel.selectedSeries.value.value = mutableSetOf()
                setEditMode(false)
                mode.finish()
            }
        }
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        setEditMode(false)
        mode!!.finish()
        // Clearing the reference makes the next updateActionModeTitle call start a new action
        // mode.
        actionMode = null
    }

    private var actionMode: ActionMode? = null

    fun setEditMode(set: Boolean) {
        // Acting only on a change means repeated calls do not clear state or redraw twice. Both
        // the delete action and onDestroyActionMode call this.
        if (set != editMode) {
            editMode = set
            continueAdapter.isEditMode = editMode
            if (editMode) {
                //start editing
                continueReadingViewModel.selectedSeries.value.value =
                    mutableSetOf()
            } else {
                //done editing
                continueAdapter.getToBeDeleted().clear()
            }
            gridItemTouchHelperCallback.setEditMode(editMode)
            // Rebinds every item so the adapter's new isEditMode is applied across the grid.
            continueAdapter.notifyDataSetChanged()
        }
    }

    fun updateActionModeTitle(selectedSize: Int) {
        if (actionMode == null) {
            // The action mode starts on the first selection update and is kept until it is
            // destroyed.
            actionMode = delegate.startSupportActionMode(this)
        }
        // With nothing selected, the delete item at DEFAULT_INDEX is hidden and the plain edit
        // title is shown. With 3 selected, the item is visible and the title is built from "3".
        if (selectedSize > 0) {
            actionMode!!.menu.getItem(DEFAULT_INDEX).isVisible = true
            actionMode!!.title = getString(R.string.edit_num_selected, selectedSize.toString())
        } else {
            actionMode!!.menu.getItem(DEFAULT_INDEX).isVisible = false
            actionMode!!.title = getString(R.string.edit_mode)
        }
    }

    companion object {
        /**
         * Menu position of the item that updateActionModeTitle shows or hides.
         */
        const val DEFAULT_INDEX = 0
    }
}
