/*
 * Shows a list of series in an index fast-scroll recycler view with an empty-state panel holding
 * two buttons, and takes part in Hilt injection by managing its own component and context wrapper.
 * onCreateView reads the list context string from the arguments, defaulting to browse. That string
 * configures the adapter, picks the screen name logged in onStart, and decides whether
 * onViewCreated observes outside taps. onAttach must run first so that the wrapper exists and
 * injection has run. onCreateView must run before onStart and onViewCreated, since both read the
 * lateinit viewContext and recyclerView.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.viewmodels.SeriesListVM
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import `in`.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView

class SeriesListFragment : Fragment(), GeneratedComponentManager<Any> {

    val LOG_TAG: String = SeriesListFragment::class.java.simpleName

    /**
     * The model is scoped to this fragment, whose arguments give it its list context.
     */
    val viewModel: SeriesListVM by viewModels()

    /**
     * Created in onCreateView, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: SeriesListRecyclerViewAdapter

    lateinit var binding: FragmentSeriesListBinding

    lateinit var sharedModel: MainViewModel

    /**
     * Holds one of the SERIES_LIST_EXTRA_CONTEXT_* keys, which decides the logged screen name and
     * whether outside taps are observed.
     */
    lateinit var viewContext: String

    lateinit var recyclerView: IndexFastScrollRecyclerView

    var contentLayout: LinearLayout? = null

    var noContentLayout: FrameLayout? = null

    var noContentText: MaterialTextView? = null

    var loginButton: MaterialButton? = null

    var noContentButton: MaterialButton? = null

    /**
     * Created once by ensureContext around the base context and returned by getContext from then
     * on.
     */
    var hiltContext: FragmentContextWrapper? = null

    /**
     * Stores FragmentGetContextFix.isFragmentGetContextFixDisabled, and when true getContext keeps
     * returning the wrapper after the base context becomes null.
     */
    var contextAvailable = false

    /**
     * Implementation for HILT.
     */
    @Volatile
    var componentManager: FragmentComponentManager? = null

    val componentLock = Any()

    /**
     * Makes inject idempotent, because both onAttach overloads call it.
     */
    var injected = false

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val hiltContext = hiltContext
        // A wrapper kept from an earlier attach must resolve to the same activity, so reattaching
        // to a different activity fails this check.
        Preconditions.checkState(
            hiltContext == null || FragmentComponentManager.findActivity(hiltContext) === activity,
            "onAttach called multiple times with different Context! " +
                    "Hilt Fragments should not be retained."
        )
        // Each of these steps does nothing after its first successful call, so running them from
        // either overload causes no repeat work.
        ensureContext()
        inject()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        ensureContext()
        inject()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // requireArguments throws if the fragment has no arguments bundle, and a missing key falls
        // back to the browse context.
        viewContext = requireArguments().getString("SERIES_LIST_EXTRA_CONTEXT")
            ?: "SERIES_LIST_EXTRA_CONTEXT_BROWSE"

        // Uses the fragment's own inflater, which onGetLayoutInflater cloned into the Hilt
        // wrapper, rather than the inflater passed in.
        val view = layoutInflater.inflate(R.layout.fragment_series_list, container, false)

        // missingId always holds the ID currently being looked up, so if a lookup returns null the
        // exception names that first absent view.
        var missingId = R.id.content
        val content = ViewBindings.findChildViewById<View>(view, R.id.content) as LinearLayout?
        if (content != null) {
            missingId = R.id.mb_no_content
            val mbNoContent = ViewBindings.findChildViewById<View>(view, R.id.mb_no_content) as MaterialButton?
            if (mbNoContent != null) {
                missingId = R.id.mb_no_content_login
                val mbNoContentLogin = ViewBindings.findChildViewById<View>(view, R.id.mb_no_content_login) as MaterialButton?
                if (mbNoContentLogin != null) {
                    missingId = R.id.mtv_no_content
                    val mtvNoContent = ViewBindings.findChildViewById<View>(view, R.id.mtv_no_content) as MaterialTextView?
                    if (mtvNoContent != null) {
                        missingId = R.id.mtv_no_content_desc
                        val mtvNoContentDesc = ViewBindings.findChildViewById<View>(view, R.id.mtv_no_content_desc) as MaterialTextView?
                        if (mtvNoContentDesc != null) {
                            missingId = R.id.no_content
                            val noContent = ViewBindings.findChildViewById<View>(view, R.id.no_content) as FrameLayout?
                            if (noContent != null) {
                                missingId = R.id.recyclerviewSeriesList
                                val seriesList = ViewBindings.findChildViewById<View>(view, R.id.recyclerviewSeriesList) as IndexFastScrollRecyclerView?
                                if (seriesList != null) {
                                    // The binding is built only when all seven child views are
                                    // found, and the root view must be a ConstraintLayout.
                                    binding = FragmentSeriesListBinding(
                                        view as ConstraintLayout,
                                        content,
                                        mbNoContent,
                                        mbNoContentLogin,
                                        mtvNoContent,
                                        mtvNoContentDesc,
                                        noContent,
                                        seriesList
                                    )

                                    // The two SeriesListCallback instances are bound to this
                                    // fragment and differ only in their integer selector.
                                    adapter = SeriesListRecyclerViewAdapter(
                                        viewContext,
                                        SeriesListCallback(this, 0),
                                        SeriesListCallback(this, 1),
                                        SeriesListTransform(16)
                                    )

                                    recyclerView = binding.recyclerviewSeriesList

                                    recyclerView.adapter = adapter

                                    // With only a context, LinearLayoutManager lays the rows out
                                    // vertically.
                                    recyclerView.layoutManager = LinearLayoutManager(requireContext())

                                    contentLayout = binding.content
                                    noContentLayout = binding.noContent
                                    noContentText = binding.mtvNoContent

                                    val button = binding.mbNoContent
                                    noContentButton = button

                                    // Both empty-state buttons use the same listener class, told
                                    // apart by the selectors 0 and 1.
                                    button.setOnClickListener(SeriesListClickListener(this, 0))

                                    val secondButton = binding.mbNoContentLogin
                                    loginButton = secondButton

                                    secondButton.setOnClickListener(SeriesListClickListener(this, 1))

                                    return binding.rootLayout
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any nested lookup returns null, and getResourceName turns missingId into a
        // readable name for the message.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * Views inflated through this fragment see the Hilt wrapper as their context.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)

        return layoutInflater.cloneInContext(FragmentContextWrapper(layoutInflater, this))
    }

    override fun onStart() {
        super.onStart()

        // Track events.
        val firebaseContext = when (viewContext) {
            "SERIES_LIST_EXTRA_CONTEXT_BROWSE" -> "Browse"
            "SERIES_LIST_EXTRA_CONTEXT_DOWNLOADS" -> "Downloads"
            "SERIES_LIST_EXTRA_CONTEXT_FAVORITES" -> "Favorites"
            "SERIES_LIST_EXTRA_CONTEXT_PURCHASES" -> "Purchases"
            else -> null
        }
        if (! firebaseContext.isNullOrEmpty()) {
            // context goes through the overridden getContext here, so the logger receives the Hilt
            // wrapper.
            AppUtils.logScreenView(context, firebaseContext, null)
        }

        // Customize RecyclerView.
        val darkModeActivated: Boolean = PrefUtils.isDarkTheme(requireContext())
        recyclerView.setIndexTextSize(14)
        recyclerView.setIndexBarTextColor(
            if (darkModeActivated) R.color.very_light_grey else R.color.viz_site_super_dark
        )
        recyclerView.setIndexBarColor(
            if (darkModeActivated) R.color.viz_site_super_dark else R.color.very_light_grey
        )
        recyclerView.setIndexBarStrokeVisibility(false)
        recyclerView.setIndexBarTransparentValue(1.0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Register observers on the view model's data.
        viewModel.uiState.map(SeriesListTransform(17)).distinctUntilChanged()
            .observe(viewLifecycleOwner, ObserverAdapter(SeriesListObserver(this, 2), 11))

        viewModel.uiState.map(SeriesListTransform(18)).distinctUntilChanged()
            .observe(viewLifecycleOwner, ObserverAdapter(SeriesListObserver(this, 3), 11))

        viewModel.uiState.observe(viewLifecycleOwner,
            ObserverAdapter(SeriesListObserver(this, 4), 11))

        // Outside-tap events are observed only for the favorites and browse lists.
        if ("SERIES_LIST_EXTRA_CONTEXT_FAVORITES" == viewContext ||
            "SERIES_LIST_EXTRA_CONTEXT_BROWSE" == viewContext
        ) {
            viewModel.hasOutsideTap.observe(viewLifecycleOwner,
                ObserverAdapter(SeriesListObserver(this, 0), 11))
        }

        // Error messages are mapped but not deduplicated, so an error value that is set again is
        // delivered again.
        viewModel.errorMessage.map(
            SeriesListTransform(15)).observe(viewLifecycleOwner,
            ObserverAdapter(SeriesListObserver(this, 1), 11))
    }

    /**
     * This is double-checked locking. The unlocked read skips the lock once a manager exists, and
     * the second check stops two threads that both saw null from each creating a manager.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    private fun inject() {
        // The flag is set before the component is resolved, so a second attach skips the step.
        if (!injected) {
            injected = true
            // Only the component type is checked here.
            generatedComponent() as SeriesListComponent
        }
    }

    /**
     * viewModels() reads this factory by default, so viewModel is created through Hilt's fragment
     * factory, which wraps the default one.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Needs a non-null base context, so it must only run while the fragment is attached, or the !!
     * throws. The wrapper is built only on the first call.
     */
    fun ensureContext() {
        if (hiltContext == null) {
            hiltContext = FragmentContextWrapper(super.getContext()!!, this)
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext()!!)
        }
    }

    /**
     * Returns null while no base context exists unless contextAvailable is true. Otherwise it
     * creates the wrapper if needed and returns it in place of the base context.
     */
    override fun getContext(): Context? {
        return if (super.getContext() == null && !contextAvailable) {
            null
        } else {
            ensureContext()
            hiltContext
        }
    }
}
