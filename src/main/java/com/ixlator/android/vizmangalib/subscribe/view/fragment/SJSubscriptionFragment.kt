/*
 * Shows the subscription offer screen: a product carousel, two configured WebViews and theme-based
 * text colours, with product and subscription state observed for the view's lifetime. Hilt
 * injection is wired by hand: onAttach wraps the host context once, generatedComponent builds the
 * component manager on demand, and inject pulls the resource provider and billing helper from the
 * singleton component a single time. Both view models are obtained lazily, the product one through
 * an owner that is itself created lazily. getContext and onGetLayoutInflater hand out a
 * FragmentContextWrapper instead of the raw context.
 */
package com.ixlator.android.vizmangalib.subscribe.view.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ScrollView

import androidx.fragment.app.Fragment
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.carousel.CarouselView
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions

import unnamed.BillingHelper
import unnamed.BillingManager
import unnamed.CarouselAdapter
import unnamed.DisplayableProduct
import unnamed.ErrorReporter
import unnamed.FragmentComponentImpl
import unnamed.FragmentStateHandler
import unnamed.FragmentViewModelProducer
import unnamed.LazyFactory
import unnamed.LazyFactoryProducer
import unnamed.LazyOwnerProducer
import unnamed.LazyThreadMode
import unnamed.LazyViewModel
import unnamed.LifecycleExtensions
import unnamed.OwnerProducer
import unnamed.PrefUtils
import unnamed.ProductViewModel
import unnamed.ResourceProvider
import unnamed.SJSubscriptionFragmentInjector
import unnamed.StateObserver
import unnamed.SubscriptionBinding
import unnamed.SubscriptionWebViewClient
import unnamed.ViewModelFactories
import unnamed.ViewModelProviderFactory
import unnamed.VmSubscriptionViewModel

class SJSubscriptionFragment : Fragment(), GeneratedComponentManager<Any> {

    /**
     * Created once by initializeComponentContext and returned from getContext while attached.
     */
    var componentContext: FragmentContextWrapper? = null
    /**
     * When false, getContext returns null once the raw context is gone; when true it keeps
     * returning the wrapper.
     */
    var contextFixDisabled = false
    @Volatile
    var componentManager: FragmentComponentManager? = null

    lateinit var androidResources: ResourceProvider
    lateinit var billingHelper: BillingHelper

    val lock = Any()
    /**
     * Guards inject so the second onAttach path, and any re-attach, does not inject again.
     */
    var injected = false

    val subscribeViewModel: LazyViewModel = LifecycleExtensions.createViewModelLazy(
        this,
        VmSubscriptionViewModel::class,
        FragmentViewModelProducer(this, 0),
        FragmentViewModelProducer(this, 1),
        FragmentViewModelProducer(this, 2)
    )

    val productViewModel: LazyViewModel

    /**
     * One lazy owner feeds all three producers of the product view model, so every producer works
     * against the same owner, created only when the product view model is first read.
     */
    init {
        val ownerProducer = FragmentViewModelProducer(this, 3)
        val owner = LazyFactory.create(LazyThreadMode.NONE, OwnerProducer(ownerProducer, 12))
        productViewModel = LifecycleExtensions.createViewModelLazy(
            this,
            ProductViewModel::class,
            LazyOwnerProducer(owner, 8),
            LazyOwnerProducer(owner, 9),
            LazyFactoryProducer(8, this, owner)
        )
    }

    val promoHtml =
        "<div style=\"margin:0 2em 0.5em -0.5em;\">\n  <ul class=\"check font-lg\">\n    <li>Unlock 20,000+ chapters in the Shonen Jump vault!</li>\n    <li>Access every chapter of your favorite series and more!</li>\n    <li>New series added regularly!</li>\n  </ul>\n</div>"

    lateinit var carouselAdapter: CarouselAdapter
    lateinit var binding: SubscriptionBinding
    /**
     * Set in onCreateView as CSS hex strings: #FFF on a dark theme, #000 otherwise, and the accent
     * always #FF0000.
     */
    var textColor: String? = null
    var accentColor: String? = null

    /**
     * The Context overload's super call also routes through here, so context setup and inject run
     * twice; both are guarded. The check rejects re-attachment to a different activity.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val currentContext = componentContext
        Preconditions.checkState(
            currentContext == null || FragmentComponentManager.findActivity(currentContext) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initializeComponentContext()
        inject()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeComponentContext()
        inject()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Fails fast when the billing helper was not injected
        billingHelper
        // Clears the shared purchase-in-progress flag each time the view is built.
        BillingManager.purchaseInProgress = false
        binding = SubscriptionBinding.inflate(inflater)
        carouselAdapter =
            CarouselAdapter(binding.carouselView as CarouselView, requireContext()).also {
                it.submitList(null)
            }

        // The product is replaced with one built from the image store's images before observers
        // attach; observers use viewLifecycleOwner, so they are dropped with the view and re-added
        // when it is rebuilt.
        val productModel = productViewModel.value as ProductViewModel
        val displayableProduct = productModel.displayableProduct
        displayableProduct.getValue()!! as DisplayableProduct
        displayableProduct.setValue(DisplayableProduct(productModel.imageStore.images))
        (productViewModel.value as ProductViewModel).uiState.observe(
            viewLifecycleOwner,
            StateObserver(FragmentStateHandler(this, 2), 7)
        )

        // Set up the WebView
        (binding.headerWebView as WebView).settings.apply {
            javaScriptEnabled = true
            // Minimum font size comes from an integer resource, shared with the content WebView
            // below.
            minimumFontSize = resources.getInteger(R.integer.webViewMinimumFontSize)
        }
        (binding.secondaryWebView as WebView).visibility = View.GONE
        (binding.frameContainer as FrameLayout).visibility = View.GONE
        (binding.contentWebView as WebView).webViewClient = SubscriptionWebViewClient(this, 1)
        (binding.contentWebView as WebView).settings.apply {
            javaScriptEnabled = true
            minimumFontSize = resources.getInteger(R.integer.webViewMinimumFontSize)
        }

        // The colors are fixed values, but the resource provider must still be injected
        val isDarkTheme = PrefUtils.isDarkMode(requireContext())
        androidResources
        textColor = if (isDarkTheme) "#FFF" else "#000"
        androidResources
        accentColor = "#FF0000"

        // The root is cast to ScrollView, so the layout's root must stay a ScrollView.
        return binding.root as ScrollView
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated for this fragment get a FragmentContextWrapper as their context.
        return inflater.cloneInContext(FragmentContextWrapper(inflater, this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (productViewModel.value as ProductViewModel).uiState.observe(
            viewLifecycleOwner,
            StateObserver(FragmentStateHandler(this, 0), 7)
        )
        (subscribeViewModel.value as VmSubscriptionViewModel).subscriptionState.observe(
            viewLifecycleOwner,
            StateObserver(FragmentStateHandler(this, 1), 7)
        )
    }

    /**
     * Same double-checked locking as above: at most one FragmentComponentManager is created per fragment.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Default view-model factory requests on this fragment go through ViewModelFactories' fragment
     * factory.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProviderFactory {
        return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory())
    }

    fun initializeComponentContext() {
        // Only the first call wraps; later attaches keep that wrapper, which is why
        // onAttach(Activity) insists on the same activity.
        if (componentContext == null) {
            val context = super.getContext()
            componentContext = FragmentContextWrapper(context, this)
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    fun inject() {
        if (!injected) {
            // Set before resolving, so a repeated or re-entrant call returns at once;
            // generatedComponent may build the component manager here.
            injected = true
            val singletonComponent =
                ((generatedComponent() as SJSubscriptionFragmentInjector) as FragmentComponentImpl).singletonComponent
            val errorReporter = singletonComponent.errorReporterProvider.get() as ErrorReporter
            androidResources = singletonComponent.androidResourcesProvider.get() as ResourceProvider
            billingHelper = singletonComponent.billingHelperProvider.get() as BillingHelper
        }
    }

    override fun getContext(): Context? {
        // With the raw context gone and the fix enabled, null is returned; otherwise a wrapper is
        // ensured, so an attached fragment always yields the wrapped context.
        if (super.getContext() == null && !contextFixDisabled) {
            return null
        }
        initializeComponentContext()
        return componentContext
    }

}
