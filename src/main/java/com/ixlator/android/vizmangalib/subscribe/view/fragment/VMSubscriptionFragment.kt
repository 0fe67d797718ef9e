/*
 * Shows the subscription offer page. It fills the ad carousel from carouselViewModel state, sets
 * up the terms, privacy and cancel web views, and picks text colors by theme. onAttach pulls
 * androidResources and billingHelper from the singleton component, and this has to happen before
 * onCreateView reads them. The activity-scoped pricingViewModel.uiState and
 * checkoutViewModel.events feed SubscriptionObserver instances that are told apart by number.
 * getContext, the layout inflater and the view-model factory all go through the Hilt component
 * wrappers kept in the fields near the end.
 */
package com.ixlator.android.vizmangalib.subscribe.view.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.carousel.viewmodel.AdCarouselViewModel
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import unnamed.AnalyticsEvent
import unnamed.AppComponent
import unnamed.BillingHelper
import unnamed.BillingManager
import unnamed.CarouselController
import unnamed.CheckoutViewModel
import unnamed.FragmentVmSubscriptionBinding
import unnamed.MarkdownRenderer
import unnamed.PrefUtils
import unnamed.ResourceProvider
import unnamed.SubscriptionObserver
import unnamed.SubscriptionWebClient
import unnamed.ViewModelFactories
import unnamed.VmSubscriptionViewModel

class VMSubscriptionFragment : Fragment(), GeneratedComponentManager<Any> {

    lateinit var binding: FragmentVmSubscriptionBinding

    lateinit var androidResources: ResourceProvider

    lateinit var billingHelper: BillingHelper

    /**
     * pricingViewModel and checkoutViewModel are shared with the host activity, which refreshes the
     * page on resume and opens the account screens when the page asks for them.
     */
    val pricingViewModel by activityViewModels<VmSubscriptionViewModel>()
    val checkoutViewModel by activityViewModels<CheckoutViewModel>()
    val carouselViewModel by viewModels<AdCarouselViewModel>()

    lateinit var carouselController: CarouselController
    lateinit var textColor: String
    lateinit var linkColor: String
    lateinit var renderer: MarkdownRenderer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reading billingHelper fails fast when injection did not happen
        billingHelper
        val sku = BillingManager.sku
        // The shared BillingManager flag is cleared each time this view is created, before any
        // observer registered below can run.
        BillingManager.isSubscribe = false
        binding = FragmentVmSubscriptionBinding.inflate(inflater)
        renderer = MarkdownRenderer()
        carouselController = CarouselController(binding.carousel, requireContext())
        // Loading null first puts the carousel in its empty state until carouselViewModel emits;
        // after that, each emitted state replaces the images.
        carouselController.load(null)
        // The offer screen's banners.
        carouselViewModel.handleEvent(AnalyticsEvent.ScreenViewEvent("offer_screen"))
        carouselViewModel.state.observe(viewLifecycleOwner) { carouselController.load(it.images) }
        // uiState gets a second observer in onViewCreated. Both are bound to
        // viewLifecycleOwner and are dropped with the view.
        pricingViewModel.uiState.observe(viewLifecycleOwner, SubscriptionObserver(this, 2))
        binding.termsWebview.apply {
            // The minimum font size comes from an integer resource, so it can vary by resource
            // configuration.
            settings.javaScriptEnabled = true; settings.minimumFontSize =
            this@VMSubscriptionFragment.resources.getInteger(R.integer.webViewMinimumFontSize)
        }
        // Both web views use the same client class, and the numeric argument picks each one's
        // behavior.
        binding.privacyWebview.webViewClient = SubscriptionWebClient(this, 0)
        binding.cancelWebview.webViewClient = SubscriptionWebClient(this, 1)

        val nightMode = PrefUtils.isDarkTheme(requireContext())
        // androidResources has to be injected before the colors are picked
        androidResources
        // The chosen color follows the theme read from PrefUtils rather than the system
        // configuration.
        textColor = if (nightMode) "#FFF" else "#000"
        androidResources
        linkColor = "#FF0000"
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        checkoutViewModel.events.observe(viewLifecycleOwner, SubscriptionObserver(this, 0))
        pricingViewModel.uiState.observe(viewLifecycleOwner, SubscriptionObserver(this, 1))
    }

    /**
     * A static HTML fragment for the feature list, with its own inline margins and CSS classes.
     */
    val featuresHtml = "<div style=\"margin:0 2em 0.5em -0.5em;\">\n" +
            "  <ul class=\"check font-lg\">\n" +
            "    <li>Over 10,000 chapters</li>\n" +
            "    <li>Legendary creators</li>\n" +
            "    <li>New series added regularly</li>\n" +
            "    <li>From romance to horror, there's something for every fan</li>\n" +
            "  </ul>\n" +
            "</div>"

    /**
     * Cloning the inflater with FragmentContextWrapper gives views inflated for this fragment the
     * wrapped component context.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val localInflater = super.onGetLayoutInflater(savedInstanceState)
        return localInflater.cloneInContext(
            FragmentContextWrapper(
                localInflater,
                this
            )
        )
    }

    /**
     * View models created through viewModels() and activityViewModels() go through this factory,
     * which wraps the default one.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Stays null until the first getContext or onAttach, and is reused after that.
     */
    private var componentContext: FragmentContextWrapper? = null
    private var getContextFixDisabled = false
    @Volatile
    private var componentManager: FragmentComponentManager? = null
    private val lock = Any()
    /**
     * Guards injectDependencies, so a second onAttach call does not fetch the providers again.
     */
    private var injected = false

    // Component accessor
    override fun generatedComponent(): Any {
        // Double-checked locking: after the manager exists, calls skip the lock, and the second
        // check inside the lock means only one manager is ever created.
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }
    // Creates the wrapped context once
    private fun ensureHiltContext() {
        if (componentContext == null) {
            componentContext = FragmentContextWrapper(super.getContext(), this)
            // Runs only with the first wrapper, so getContextFixDisabled keeps the result for the first
            // base context.
            getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }
    // Injects dependencies into the fragment
    private fun injectDependencies() {
        if (!injected) {
            injected = true
            // The component is cast to AppComponent, so a component of another type fails here
            // with ClassCastException.
            val singletonComponent = generatedComponent() as AppComponent

            this.androidResources = singletonComponent.resourcesProvider.get() as ResourceProvider
            this.billingHelper = singletonComponent.billingProvider.get() as BillingHelper
        }
    }
    // Custom context handling
    override fun getContext(): Context? {
        // Once super.getContext() is null, this returns null unless getContextFixDisabled was set; in
        // that case the cached wrapper is still returned.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null
        }
        ensureHiltContext()
        return componentContext
    }
    // Context setup
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val context = componentContext
        // If a wrapper already exists, its activity must be the attaching activity; otherwise
        // checkState throws IllegalStateException with this message.
        Preconditions.checkState(
            context == null || FragmentComponentManager.findActivity(context) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureHiltContext()
        injectDependencies()
    }

    override fun onAttach(context: Context) {
        // super.onAttach may already have reached onAttach(Activity), in which case the wrapper
        // check and the injected flag turn the next two calls into no-ops.
        super.onAttach(context)
        ensureHiltContext()
        injectDependencies()
    }
}
