/*
 * A Hilt-managed fragment that wraps its host context in a FragmentContextWrapper and builds its
 * component lazily, then on view creation inflates a layout and puts a new FilterListFragment into
 * the fcv_filter container. Both onAttach overloads build the wrapper through injectIfNecessary
 * and then run a one-time step guarded by injected. getContext and onGetLayoutInflater hand out
 * the wrapper, so inflated views and callers see it instead of the raw host context.
 * generatedComponent creates the FragmentComponentManager at most once, using double-checked
 * locking on componentLock. View models are created through ViewModelFactories, with the default
 * factory as the fallback.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.ixlator.android.R
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions

/**
 * Bottom sheet hosting the filter list fragment.
 */
class FilterBottomSheetFragment : Fragment(), GeneratedComponentManager<Any?> {

    /**
     * Wrapped context, null until first attach and then kept for the life of this instance.
     */
    var componentContext: FragmentContextWrapper? = null

    /**
     * When true, getContext keeps returning the wrapper even after the host context is gone.
     */
    var hasBaseContext = false

    /**
     * Volatile so the unlocked null check in generatedComponent sees a manager fully published by
     * another thread.
     */
    @Volatile
    var componentManager: FragmentComponentManager? = null

    val componentLock = Any()

    var injected = false

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val contextWrapper: FragmentContextWrapper? = componentContext

        // A second attach to a different activity fails here, because the existing wrapper still
        // belongs to the first activity.
        Preconditions.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )

        injectIfNecessary()

        // Inject only once per instance.
        if (!injected) {
            injected = true
            (generatedComponent() as FilterBottomSheetFragment_GeneratedInjector).javaClass
        }
    }


    /**
     * Returns null only when there is no host context and hasBaseContext is false; otherwise the
     * wrapper, which already exists if the host context is gone.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !hasBaseContext) {
            return null
        }
        injectIfNecessary()
        return componentContext
    }


    /**
     * Must run while attached: super.getContext()!! throws if no wrapper exists yet and the
     * fragment has no host.
     */
    fun injectIfNecessary() {
        if (componentContext == null) {
            componentContext = FragmentContextWrapper(
                super.getContext()!!,
                this
            )
            hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext()!!)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectIfNecessary()

        if (!injected) {
            injected = true
            (generatedComponent() as FilterBottomSheetFragment_GeneratedInjector).javaClass
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)


    /**
     * Double-checked locking: the second null check inside synchronized stops two threads from
     * each creating a manager.
     */
    override fun generatedComponent(): Any? {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Cloning the inflater with the wrapper makes views inflated by this fragment receive the
        // wrapped context.
        return layoutInflater.cloneInContext(
            FragmentContextWrapper(layoutInflater, this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so root layout params come from the layout itself; the root
        // must be a LinearLayout or the cast below throws.
        val rootView = inflater.inflate(R.layout.fragment_filter_bottom_sheet, null, false)
        val fcvFilter: FragmentContainerView? =
            ViewBindings.findChildViewById<View>(rootView, R.id.fcv_filter) as FragmentContainerView?
        if (fcvFilter == null) {
            val missingId: String =
                rootView.resources.getResourceName(R.id.fcv_filter)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        binding = FilterBottomSheetBinding(rootView as LinearLayout)
        val filterListFragment = FilterListFragment()
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        // Each onCreateView commits a fresh FilterListFragment, replacing whatever the container
        // held before.
        transaction.replace(R.id.fcv_filter, filterListFragment, null)
        transaction.commit()
        return binding.root
    }

    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FilterBottomSheetBinding

}
