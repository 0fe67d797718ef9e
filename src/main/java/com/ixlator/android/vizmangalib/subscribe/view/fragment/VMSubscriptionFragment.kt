package com.ixlator.android.vizmangalib.subscribe.view.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixlator.android.R
import unnamed.BaseFragment
import unnamed.BillingHelper
import unnamed.BillingManager
import unnamed.BlockQuoteNode
import unnamed.BulletListNode
import unnamed.CarouselController
import unnamed.CheckoutViewModel
import unnamed.CodeNode
import unnamed.ComponentContextWrapper
import unnamed.ComponentManager
import unnamed.ComponentProvider
import unnamed.ContextFixes
import unnamed.CoreMarkdownPlugin
import unnamed.DefaultHandler
import unnamed.DefaultHighlighter
import unnamed.DefaultImageProcessor
import unnamed.DefaultSizeResolver
import unnamed.EmphasisNode
import unnamed.FencedCodeBlockNode
import unnamed.FragmentComponentImpl
import unnamed.HardLineBreakNode
import unnamed.HeadingNode
import unnamed.ImageNode
import unnamed.IndentedCodeBlockNode
import unnamed.LinkNode
import unnamed.ListItemNode
import unnamed.MarkdownParser
import unnamed.MarkdownRenderer
import unnamed.NodeVisitor
import unnamed.OrderedListNode
import unnamed.ParagraphNode
import unnamed.ParserBuilder
import unnamed.PrefUtils
import unnamed.RenderConfig
import unnamed.RenderConfigBuilder
import unnamed.ResourceProvider
import unnamed.ServiceContainer
import unnamed.SoftLineBreakNode
import unnamed.Spacing
import unnamed.SpanFactories
import unnamed.SpanFactory
import unnamed.StateChecks
import unnamed.StrongEmphasisNode
import unnamed.SubscriptionObserver
import unnamed.SubscriptionWebClient
import unnamed.TextNode
import unnamed.TextVisitor
import unnamed.ThematicBreakNode
import unnamed.ViewModelFactory
import unnamed.VisitorFactory
import unnamed.VisitorRegistry
import unnamed.VmSubscriptionBinding
import unnamed.VmSubscriptionViewModel
import unnamed.activityViewModels
import unnamed.viewModels
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

/**
 * Subscription screen that renders its text through a markdown renderer and supplies its own
 * component for injection.
 */
class VMSubscriptionFragment : BaseFragment(), ComponentProvider {

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VmSubscriptionBinding

    lateinit var androidResources: ResourceProvider

    lateinit var billingHelper: BillingHelper

    /**
     * pricingViewModel is scoped to this fragment; checkoutViewModel is shared with the host
     * activity.
     */
    val pricingViewModel by viewModels<VmSubscriptionViewModel>()
    val checkoutViewModel by activityViewModels<CheckoutViewModel>()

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
        // Resets the shared subscribe flag every time the view is built.
        BillingManager.isSubscribe = false
        binding = VmSubscriptionBinding.inflate(inflater)
        val context = requireContext()
        val plugins = ArrayList<CoreMarkdownPlugin>(3)
        val bufferType = TextView.BufferType.SPANNABLE
        plugins.add(CoreMarkdownPlugin())
        plugins.add(CoreMarkdownPlugin())
        if (plugins.isEmpty()) {
            throw IllegalStateException("No plugins were added to this builder. Use #usePlugin method to add them")
        }
        // Orders the plugins, core plugins first
        val orderedPlugins = ArrayList<CoreMarkdownPlugin>(plugins.size)
        val visiting = HashSet<CoreMarkdownPlugin>(3)
        for (plugin in plugins) {
            if (!orderedPlugins.contains(plugin)) {
                if (visiting.contains(plugin)) {
                    throw IllegalStateException("Cyclic dependency chain found: $visiting")
                }
                visiting.add(plugin)
                visiting.remove(plugin)
                if (!orderedPlugins.contains(plugin)) {
                    // Every plugin here is a CoreMarkdownPlugin, so each one is inserted at index
                    // 0 and the last one in plugins ends up first.
                    if (CoreMarkdownPlugin::class.java.isAssignableFrom(plugin.javaClass)) {
                        orderedPlugins.add(0, plugin)
                        continue
                    }
                    orderedPlugins.add(plugin)
                }
            }
        }
        val parserBuilder = ParserBuilder(16)
        val spacing = spacings(context)
        val configBuilder = RenderConfigBuilder()
        val visitors = VisitorRegistry(0)
        val spanFactories = HashMap<Class<*>, SpanFactory>(3)
        // Registers node visitors and span factories for each plugin
        for (plugin in orderedPlugins) {
            visitors.on(TextNode::class.java, TextVisitor(plugin))
            visitors.on(StrongEmphasisNode::class.java, NodeVisitor(6))
            visitors.on(EmphasisNode::class.java, NodeVisitor(7))
            visitors.on(BlockQuoteNode::class.java, NodeVisitor(8))
            visitors.on(CodeNode::class.java, NodeVisitor(9))
            visitors.on(FencedCodeBlockNode::class.java, NodeVisitor(10))
            visitors.on(IndentedCodeBlockNode::class.java, NodeVisitor(11))
            visitors.on(ImageNode::class.java, NodeVisitor(12))
            visitors.on(BulletListNode::class.java, NodeVisitor(14))
            visitors.on(OrderedListNode::class.java, NodeVisitor(14))
            visitors.on(ListItemNode::class.java, NodeVisitor(13))
            visitors.on(ThematicBreakNode::class.java, NodeVisitor(0))
            visitors.on(HeadingNode::class.java, NodeVisitor(1))
            visitors.on(SoftLineBreakNode::class.java, NodeVisitor(2))
            visitors.on(HardLineBreakNode::class.java, NodeVisitor(3))
            visitors.on(ParagraphNode::class.java, NodeVisitor(4))
            visitors.on(LinkNode::class.java, NodeVisitor(5))
            // One instance serves both fenced and indented code blocks, so both get the same
            // spans.
            val codeBlockFactory = SpanFactory(1)
            spanFactories[StrongEmphasisNode::class.java] = SpanFactory(7)
            spanFactories[EmphasisNode::class.java] = SpanFactory(3)
            spanFactories[BlockQuoteNode::class.java] = SpanFactory(0)
            spanFactories[CodeNode::class.java] = SpanFactory(2)
            spanFactories[FencedCodeBlockNode::class.java] = codeBlockFactory
            spanFactories[IndentedCodeBlockNode::class.java] = codeBlockFactory
            spanFactories[ListItemNode::class.java] = SpanFactory(6)
            spanFactories[HeadingNode::class.java] = SpanFactory(4)
            spanFactories[LinkNode::class.java] = SpanFactory(5)
            spanFactories[ThematicBreakNode::class.java] = SpanFactory(8)
        }
        // Copies all six values from spacing into a fresh Spacing for the config.
        val theme = Spacing()
        theme.blockMargin = spacing.blockMargin
        theme.blockQuoteWidth = spacing.blockQuoteWidth
        theme.listItemStrokeWidth = spacing.listItemStrokeWidth
        theme.codeBlockMargin = spacing.codeBlockMargin
        theme.headingBreakHeight = spacing.headingBreakHeight
        theme.thematicBreakHeight = spacing.thematicBreakHeight
        // unmodifiableMap wraps without copying; spanFactories is not changed after this point.
        val spanFactoriesView = Collections.unmodifiableMap(spanFactories)
        val factories = SpanFactories(spanFactoriesView)
        configBuilder.spacing = theme
        configBuilder.spanFactories = factories
        // Fills in defaults for anything left unset
        if (configBuilder.drawableLoader == null) {
            configBuilder.drawableLoader = DefaultHandler(7)
        }
        if (configBuilder.codeHighlighter == null) {
            configBuilder.codeHighlighter = DefaultHighlighter(19)
        }
        if (configBuilder.linkResolver == null) {
            configBuilder.linkResolver = DefaultHandler(15)
        }
        if (configBuilder.imageProcessor == null) {
            configBuilder.imageProcessor = DefaultImageProcessor(14)
        }
        if (configBuilder.imageSizeResolver == null) {
            configBuilder.imageSizeResolver = DefaultSizeResolver(14)
        }
        val config = RenderConfig(configBuilder)
        val visitorFactory = VisitorFactory(9, visitors, config, false)
        val parser = MarkdownParser(parserBuilder, 0.toByte())
        val pluginList = Collections.unmodifiableList(orderedPlugins)
        renderer = MarkdownRenderer(parser, visitorFactory, pluginList)
        carouselController = CarouselController(binding.carousel, requireContext())
        carouselController.load(null)
        // content must already hold a value or !! throws. copy keeps its other fields and replaces
        // only images.
        pricingViewModel.content.setValue(
            pricingViewModel.content.getValue()!!.copy(images = pricingViewModel.sources.features)
        )
        // checkoutResult gets a second observer in onViewCreated. Both are bound to
        // viewLifecycleOwner and are dropped with the view.
        pricingViewModel.checkoutResult.observe(viewLifecycleOwner, SubscriptionObserver(this, 2))
        binding.termsWebview.apply {
            // JavaScript runs in the terms page, and its minimum font size comes from the integer
            // resource.
            settings.javaScriptEnabled = true; settings.minimumFontSize =
            this@VMSubscriptionFragment.resources.getInteger(R.integer.webViewMinimumFontSize)
        }
        // Only the privacy and cancel webviews get a SubscriptionWebClient here.
        binding.privacyWebview.webViewClient = SubscriptionWebClient(this, 0)
        binding.cancelWebview.webViewClient = SubscriptionWebClient(this, 1)

        val nightMode = PrefUtils.isNightMode(requireContext())
        // androidResources has to be injected before the colors are picked
        androidResources
        // Text is white in night mode and black otherwise, given as CSS short hex.
        textColor = if (nightMode) "#FFF" else "#000"
        androidResources
        linkColor = "#FF0000"
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        checkoutViewModel.events.observe(viewLifecycleOwner, SubscriptionObserver(this, 0))
        pricingViewModel.checkoutResult.observe(viewLifecycleOwner, SubscriptionObserver(this, 1))
    }

    val featuresHtml = "<div style=\"margin:0 2em 0.5em -0.5em;\">\n" +
            "  <ul class=\"check font-lg\">\n" +
            "    <li>Over 10,000 chapters</li>\n" +
            "    <li>Legendary creators</li>\n" +
            "    <li>New series added regularly</li>\n" +
            "    <li>From romance to horror, there's something for every fan</li>\n" +
            "  </ul>\n" +
            "</div>"

    /**
     * Views inflated by this fragment get a context wrapped around the fragment rather than the
     * bare parent context.
     */
    override fun onCreateLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val localInflater = super.onCreateLayoutInflater(savedInstanceState)
        return localInflater.cloneInContext(
            ComponentContextWrapper(
                localInflater,
                this
            )
        )
    }

    /**
     * Converts dp to px, rounding to nearest. At density 1.5, 1 dp gives (1.5 + 0.5).toInt() = 2
     * px and 24 dp gives 36 px.
     */
    private fun spacings(context: Context): Spacing {
        val density = context.resources.displayMetrics.density
        val spacing = Spacing()
        spacing.codeBlockMargin = ((8 * density) + 0.5f).toInt()
        spacing.blockMargin = ((24 * density) + 0.5f).toInt()
        spacing.blockQuoteWidth = ((4 * density) + 0.5f).toInt()
        spacing.listItemStrokeWidth = ((1 * density) + 0.5f).toInt()
        // Heading breaks reuse the 1 dp stroke width, and thematic breaks reuse the 4 dp quote
        // width.
        spacing.headingBreakHeight = spacing.listItemStrokeWidth
        spacing.thematicBreakHeight = spacing.blockQuoteWidth
        return spacing
    }

    /**
     * viewModels() such as pricingViewModel are created through the wrapped factory.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelFactory {
        return ServiceContainer.wrap(this, super.getDefaultViewModelProviderFactory())
    }

    private var componentContext: ComponentContextWrapper? = null
    private var baseContextReady = false
    @Volatile
    private var componentManager: ComponentManager? = null
    private val lock = Any()
    private var injected = false

    // Component accessor
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }
    // Creates the wrapped context once
    private fun ensureHiltContext() {
        if (componentContext == null) {
            componentContext = ComponentContextWrapper(super.getContext(), this)
            // Runs only with the first wrapper, so baseContextReady keeps the result for the first
            // base context.
            baseContextReady = ContextFixes.isGetContextFixDisabled(super.getContext())
        }
    }
    // Injects dependencies into the fragment
    private fun injectDependencies() {
        // Both onAttach overloads call this, and the flag limits injection to one run. It is set
        // before the lookups, so a get() that throws is not retried.
        if (!injected) {
            injected = true
            val singletonComponent = (generatedComponent() as FragmentComponentImpl).singletonComponent

            this.androidResources = singletonComponent.resourcesProvider.get() as ResourceProvider
            this.billingHelper = singletonComponent.billingProvider.get() as BillingHelper
        }
    }
    // Custom context handling
    override fun getContext(): Context? {
        // Once super.getContext() is null, this returns null unless baseContextReady was set; in
        // that case the cached wrapper is still returned.
        if (super.getContext() == null && !baseContextReady) {
            return null
        }
        ensureHiltContext()
        return componentContext
    }
    // Context setup
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val context = componentContext
        // A wrapper left from an earlier attach must belong to the same activity. Reattaching to a
        // different one fails here instead of keeping a stale context.
        StateChecks.checkState(
            context == null || ComponentManager.findActivity(context) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureHiltContext()
        injectDependencies()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureHiltContext()
        injectDependencies()
    }
}
