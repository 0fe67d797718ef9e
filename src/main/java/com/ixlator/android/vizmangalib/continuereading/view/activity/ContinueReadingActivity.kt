package com.ixlator.android.vizmangalib.continuereading.view.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.ixlator.android.R
import java.util.ArrayList
import java.util.LinkedHashSet
import unnamed.ActionModeCallback
import unnamed.ActivityComponentManager
import unnamed.ActivityContextCallback
import unnamed.ActivityDependency
import unnamed.ActivityObserver
import unnamed.ActivitySupport
import unnamed.CacheStore
import unnamed.ClassReflection
import unnamed.ComponentHolder
import unnamed.ComponentManagerHolder
import unnamed.ContinueAdapter
import unnamed.ContinueReadingBinding
import unnamed.ContinueReadingViewModel
import unnamed.GridItemTouchHelperCallback
import unnamed.InsetsCompat
import unnamed.InsetsControllerImpl
import unnamed.InsetsControllerImpl26
import unnamed.InsetsControllerImpl30
import unnamed.InsetsControllerImpl35
import unnamed.InsetsListener
import unnamed.ItemGestureListener
import unnamed.ItemTouchDragHelper
import unnamed.ModelProvider
import unnamed.MultiCallback
import unnamed.MutableStateFlowHolder
import unnamed.PrefUtils
import unnamed.ServiceScope
import unnamed.SupportActionMode
import unnamed.SwipeRecoverAnimation
import unnamed.ToolbarActivity
import unnamed.ViewLookup
import unnamed.ViewModelFactory

class ContinueReadingActivity : ToolbarActivity(), ActionModeCallback, ComponentManagerHolder {

    @JvmField
    var componentHolder: ComponentHolder? = null

    @JvmField
    val componentLock = Any()

    @JvmField
    var injected = false

    @Volatile
    @JvmField
    var componentManager: ActivityComponentManager? = null

    lateinit var dependency: ActivityDependency

    // region Variables
    lateinit var binding: ContinueReadingBinding
    lateinit var mContinueAdapter: ContinueAdapter
    lateinit var mContinueReadingViewModel: ContinueReadingViewModel
    lateinit var gridItemTouchHelperCallback: GridItemTouchHelperCallback

    @JvmField
    var editMode: Boolean = false

    @JvmField
    var actionMode: SupportActionMode? = null

    // endregion

    init {
        addOnContextAvailableListener(ActivityContextCallback(this, 4))
    }

    // lazily creates the component manager with double-checked locking
    fun getComponentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this as Activity)
                }
            }
        }
        return componentManager!!
    }

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelFactory {
        return ActivitySupport.createViewModelFactory(this, super.getDefaultViewModelProviderFactory())
    }

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateWithInjection(savedInstanceState)

        // setup binding for layout of activity
        val view = layoutInflater.inflate(R.layout.continue_reading_view, null, false)
        val rootLayout = view as ConstraintLayout
        // Holds the ID of the view being looked up, so the exception below names whichever
        // required view was missing.
        var missingViewId = R.id.rv_continue_reading
        val recyclerView = ViewLookup.findChildViewById(view, R.id.rv_continue_reading) as RecyclerView?
        if (recyclerView != null) {
            missingViewId = R.id.toolbar_continue
            val toolbar = ViewLookup.findChildViewById(view, R.id.toolbar_continue) as MaterialToolbar?
            if (toolbar != null) {
                binding = ContinueReadingBinding(rootLayout, recyclerView, toolbar)

                CacheStore.enable(this)
                val window = window
                val decorView = window.decorView
                val controller = ServiceScope(decorView)
                // Uses the newest insets controller the running API level supports: 35, 30, 26, or
                // a fallback below 26.
                val insetsController = if (Build.VERSION.SDK_INT >= 35) {
                    InsetsControllerImpl35(
                        window,
                        controller
                    )
                } else if (Build.VERSION.SDK_INT >= 30) {
                    InsetsControllerImpl30(
                        window,
                        controller
                    )
                } else if (Build.VERSION.SDK_INT >= 26) {
                    InsetsControllerImpl26(
                        window,
                        controller
                    )
                } else {
                    InsetsControllerImpl(
                        window,
                        controller
                    )
                }
                // Status bar icons are dark on the light theme and light on the dark theme.
                insetsController.setAppearanceLightStatusBars(!PrefUtils.isDarkMode(this))

                // set view for layout to binding root
                setContentView(binding.root as ConstraintLayout)

                // setup toolbar
                setSupportActionBar(binding.toolbarContinue as MaterialToolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                InsetsCompat.setOnApplyWindowInsetsListener(
                    binding.toolbarContinue as MaterialToolbar,
                    InsetsListener(17)
                )

                // setup ui behavior & view model observer
                val store = viewModelStore
                val factory = getDefaultViewModelProviderFactory()
                val extras = defaultViewModelCreationExtras
                val provider = ModelProvider(store, factory, extras)
                val modelClass = ClassReflection.getKotlinClass(ContinueReadingViewModel::class.java)
                // Local and anonymous classes have no qualified name, so they cannot build a key.
                val qualifiedName = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // This key matches ViewModelProvider's default key. Any default lookup of this
                // class in the same store therefore gets the same retained instance.
                mContinueReadingViewModel = provider.getViewModel(
                    modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
                ) as ContinueReadingViewModel
                mContinueReadingViewModel.items.observe(this, ActivityObserver(this, 0))
                (mContinueReadingViewModel.selection.value as MutableStateFlowHolder)
                    .observe(this, ActivityObserver(this, 1))

                // create adapter
                mContinueAdapter = ContinueAdapter(mContinueReadingViewModel, MultiCallback(this, 13))

                with(binding.rvContinueReading as RecyclerView) {
                    setAdapter(mContinueAdapter)
                    setLayoutManager(
                        GridLayoutManager(
                            this@ContinueReadingActivity.getResources()
                                .getInteger(R.integer.seriesGridCellsAcross)
                        )
                    )
                    gridItemTouchHelperCallback = GridItemTouchHelperCallback(mContinueAdapter)
                    // The touch callback starts in sync with the activity's current edit mode.
                    gridItemTouchHelperCallback.editMode = editMode
                    val touchHelper = ItemTouchDragHelper(gridItemTouchHelperCallback)

                    // attach the touch helper to this list, detaching it from any previous one
                    val currentList = touchHelper.recyclerView
                    // If the helper is already attached to this list, setup stops here. Because
                    // `with` is inline, this returns from onCreate itself.
                    if (currentList == this) {
                        return
                    }
                    val touchListener = touchHelper.itemTouchListener
                    // Before attaching to this list, detach from any previous list: remove its
                    // decoration and listeners, end pending recover animations, and release the
                    // velocity tracker and gesture handling.
                    if (currentList != null) {
                        currentList.removeItemDecoration(touchHelper)
                        val attachedList = touchHelper.recyclerView
                        attachedList.mOnItemTouchListeners.remove(touchListener)
                        if (attachedList.mInterceptingOnItemTouchListener == touchListener) {
                            attachedList.mInterceptingOnItemTouchListener = null
                        }
                        val attachListeners = touchHelper.recyclerView.mOnChildAttachStateListeners
                        attachListeners?.remove(touchHelper)
                        val animations = touchHelper.recoverAnimations
                        for (index in animations.size - 1 downTo 0) {
                            val animation = animations[0] as SwipeRecoverAnimation
                            animation.animator.cancel()
                            touchHelper.callback.clearView(touchHelper.recyclerView, animation.viewHolder)
                        }
                        animations.clear()
                        touchHelper.activeChild = null
                        val velocityTracker = touchHelper.velocityTracker
                        if (velocityTracker != null) {
                            velocityTracker.recycle()
                            touchHelper.velocityTracker = null
                        }
                        val gestureListener = touchHelper.gestureListener
                        if (gestureListener != null) {
                            gestureListener.enabled = false
                            touchHelper.gestureListener = null
                        }
                        if (touchHelper.gestureDetector != null) {
                            touchHelper.gestureDetector = null
                        }
                    }
                    // Attach to this list. Swipe escape velocities and touch slop are read from
                    // this list's resources and context.
                    touchHelper.recyclerView = this
                    val listResources = this.resources
                    touchHelper.swipeEscapeVelocity =
                        listResources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity)
                    touchHelper.swipeEscapeMaxVelocity =
                        listResources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity)
                    touchHelper.touchSlop =
                        ViewConfiguration.get(touchHelper.recyclerView.context).scaledTouchSlop
                    touchHelper.recyclerView.addItemDecoration(touchHelper)
                    touchHelper.recyclerView.mOnItemTouchListeners.add(touchListener)
                    val attachedList = touchHelper.recyclerView
                    // The child attach listener list is created on first use, so it is allocated
                    // here if it is still null.
                    if (attachedList.mOnChildAttachStateListeners == null) {
                        attachedList.mOnChildAttachStateListeners = ArrayList()
                    }
                    attachedList.mOnChildAttachStateListeners.add(touchHelper)
                    touchHelper.gestureListener = ItemGestureListener(touchHelper)
                    val listContext = touchHelper.recyclerView.context
                    val gestureListener = touchHelper.gestureListener
                    touchHelper.gestureDetector = MultiCallback(listContext, gestureListener)
                }
                return
            }
        }
        // Reached only when the list or the toolbar is absent from the inflated layout.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingViewId)
        )
    }

    fun onCreateWithInjection(bundle: Bundle?) {
        super.onCreate(bundle)
        // Component setup only runs when the application holds a component manager.
        if (application as? ComponentManagerHolder != null) {
            val componentManager = getComponentManager()
            val holder = componentManager.getComponentHolder()
            componentHolder = holder
            // The holder is assumed non-null here. Creation extras are attached only when it
            // reports itself invalid.
            if (holder!!.isInvalid()) {
                // hand the creation extras to the holder
                componentHolder!!.ownerSavedState = defaultViewModelCreationExtras
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the extras reference so the holder does not keep it after this activity is
        // destroyed.
        componentHolder?.ownerSavedState = null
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
            // The edit menu item only switches into edit mode. Leaving edit mode happens through
            // the action mode.
            setEditMode(true)

            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
    // endregion

    // region Action Mode
    override fun onPrepareActionMode(
        mode: SupportActionMode,
        menu: Menu
    ): Boolean {
        return true
    }

    override fun onCreateActionMode(
        mode: SupportActionMode,
        menu: Menu
    ): Boolean {
        mode.menuInflater.inflate(R.menu.cont_reading_delete_actionmode_menu, menu)

        return true
    }

    override fun onActionItemClicked(
        mode: SupportActionMode,
        item: MenuItem
    ): Boolean {

        // delete the selected series from the database in chunks
        if (item.itemId == R.id.continue_reading_delete) {
            val viewModel = mContinueReadingViewModel
            val selectedSeries = mContinueAdapter.selectedSeries
            // Each deleteSeries call gets at most 499 series, so 1200 selected series become calls
            // of 499, 499 and 202. toList() copies the set first, so clearing the selection
            // afterwards does not change the chunks.
            selectedSeries.toList().chunked(499).forEach { seriesList ->
                viewModel.repository.deleteSeries(viewModel.scope, seriesList)
            }
            // clear the selection and return to normal viewing
            (viewModel.selection.value as MutableStateFlowHolder).setValue(LinkedHashSet<Any>())
            // Leaving edit mode and finishing the action mode brings the screen back to normal
            // viewing.
            setEditMode(false)
            mode.finish()
            return true
        }
        // Other action items count as handled but do nothing.
        return true
    }

    override fun onDestroyActionMode(mode: SupportActionMode?) {
        // return to normal viewing
        setEditMode(false)
        // Ending the action mode always leaves edit mode, whether it was closed by the user or by
        // a delete.
        mode!!.finish()
        // Cleared so the next updateSelectionTitle starts a fresh action mode.
        actionMode = null
    }
    // endregion

    // region Selection

    companion object {
        const val INDEX_ZERO = 0
    }

    /**
     * Starts the action mode on first use. With zero selected, the first action item is hidden and
     * a generic title shows. Otherwise the item is visible and the title shows the count.
     */
    fun updateSelectionTitle(count: Int) {
        if (actionMode == null) {
            actionMode = delegate.startSupportActionMode(this@ContinueReadingActivity)
        }
        if (count > INDEX_ZERO) {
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

    fun setEditMode(shouldevent: Boolean) {
        // if there is no difference to editing mode, do nothing
        if (shouldevent == editMode) {
            // No change in mode, so the adapter, touch callback and selection are left untouched.
            editMode = shouldevent
        } else {
            editMode = shouldevent

            mContinueAdapter.editMode = shouldevent

            // Entering edit mode starts with an empty selection. Leaving it clears the adapter's
            // selected series.
            if (shouldevent) {
                (mContinueReadingViewModel.selection.value as MutableStateFlowHolder).setValue(LinkedHashSet<Any>())
            } else {
                mContinueAdapter.selectedSeries.clear()
            }

            // The adapter and drag callback are kept in the same mode as the activity. Every cell
            // is rebound so each one redraws for the new mode.
            gridItemTouchHelperCallback.editMode = editMode
            mContinueAdapter.notifyDataSetChanged()
        }
    }

    // endregion
}
