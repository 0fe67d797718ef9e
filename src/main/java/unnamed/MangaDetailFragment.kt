package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.ixlator.android.vizmangalib.mangadetail.view.components.MangaDetailFeaturedComponent
import com.ixlator.android.vizmangalib.mangadetail.view.components.MangaDetailNextChapterComponent
import com.ixlator.android.vizmangalib.series.recommended.view.component.RecommendationListComponent

class MangaDetailFragment :
    BaseFragment(), or1 {

    private var componentContext: qi5? = null
    private var hiltContextReady: Boolean = false
    @Volatile
    private var componentManager: ai? = null
    private val componentLock = Any()
    private var injected: Boolean = false
    private var nextUpContext: String? = null
    private var isGnPreview: Boolean = false
    private var parentMangaId: String? = null
    private var seriesId: String? = null
    private var hasPendingState: Boolean = false
    private var mangaId: String? = null

    init {
        MangaDetailFragment::class.simpleName
    }

    private var volumeNumber: Int = -999

    private val viewModelLazy = lazy(MangaDetailInitializer(this, 0))

    private val auxiliaryLazy = lazy(MangaDetailInitializer(this, 1))

    val detailViewModel: MangaDetailHostViewModel by activityViewModels()

    private val detailCallback = MangaDetailCallback(this, 0)

    private val itemClickHandler = MangaDetailClickHandler(this, 0)

    private val buyClickHandler = MangaDetailClickHandler(this, 1)

    private val readClickHandler = MangaDetailClickHandler(this, 2)

    private val deferredValue = lazy(MangaDetailInitializer(this, 2))

    private val deferredHelper = lazy(MangaDetailInitializer(this, 3))

    lateinit var binding: MangaDetailBinding

    private var description: String? = null

    override fun getDefaultViewModelProviderFactory(): gj5 {
        return is0.p(
            this,
            super.getDefaultViewModelProviderFactory()
        )
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val componentContext = this.componentContext
        // Checks that a repeated attach comes from the same Activity as the context wrapper
        // created on the first attach, because that wrapper is built once and never rebuilt.
        ku1.e(
            componentContext == null || ai.b(
                componentContext
            ) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureHiltContext()
        // Both onAttach overloads can run for one attach, so this flag makes injection happen only
        // once per fragment instance.
        if (!injected) {
            injected = true
            (c() as MangaDetailFragmentInjector).javaClass
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureHiltContext()
        if (!injected) {
            injected = true
            (c() as MangaDetailFragmentInjector).javaClass
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?
    ): View {
        // Inflated with no parent and attachToRoot false, so the root's layout_ attributes are not
        // applied by a parent here; the fragment manager attaches the returned view.
        val fragment = inflater.inflate(com.ixlator.android.R.layout.fragment_manga_detail, null, false)
        // id always holds the last top-level ID looked up, so the exception at the end names the
        // view that was missing.
        var id = com.ixlator.android.R.id.lfv_manga_detail_livedata
        val featuredLayoutComponent: MangaDetailFeaturedComponent? = t43.j(fragment, id)

        run {
            if (featuredLayoutComponent != null) {
                id = com.ixlator.android.R.id.lnc_manga_detail_livedata
                val nextChapterLayoutComponent: MangaDetailNextChapterComponent? = t43.j(fragment, id)

                if (nextChapterLayoutComponent != null) {
                    id = com.ixlator.android.R.id.lrv_editor_recommendations
                    val editorLayoutComponent: RecommendationListComponent? = t43.j(fragment, id)
                    if (editorLayoutComponent != null) {
                        id = com.ixlator.android.R.id.lrv_favorite_section
                        val actionContainer: View? = t43.j(fragment, id)
                        if (actionContainer != null) {

                            // childId is looked up inside the favorite section rather than the
                            // fragment root, so a miss is reported through actionContainer's
                            // resources.
                            var childId = com.ixlator.android.R.id.lrv_favorite_button
                            val fab: MaterialButton? = t43.j(actionContainer, childId)

                            if (fab != null) {
                                childId = com.ixlator.android.R.id.lrv_favorite_textview
                                val favoritedTextview: MaterialTextView? = t43.j(actionContainer, childId)

                                if (favoritedTextview != null) {
                                    childId = com.ixlator.android.R.id.mtv_mark_favorite
                                    val markFavoriteTextview: MaterialTextView? = t43.j(actionContainer, childId)

                                    if (markFavoriteTextview != null) {
                                        val manga_detail_action_container =
                                            FavoriteSectionBinding(
                                                actionContainer as ConstraintLayout,
                                                fab
                                            )

                                        id = com.ixlator.android.R.id.lrv_more_series_volumes
                                        val moreVolumesView: View? = t43.j(fragment, id)
                                        if (moreVolumesView != null) {
                                            val findMoreLink =
                                                MoreSeriesVolumesBinding.bind(moreVolumesView)
                                            id = com.ixlator.android.R.id.lrv_sj_recommendations
                                            val shonenJumpLayoutComponent: RecommendationListComponent? =
                                                t43.j(fragment, id)
                                            if (shonenJumpLayoutComponent != null) {

                                                // The binding is assigned only when all seven views
                                                // were found; every other path throws, so binding is
                                                // never left half-built.
                                                binding = MangaDetailBinding(
                                                    fragment as ConstraintLayout,
                                                    featuredLayoutComponent,
                                                    nextChapterLayoutComponent,
                                                    editorLayoutComponent,
                                                    manga_detail_action_container,
                                                    findMoreLink,
                                                    shonenJumpLayoutComponent
                                                )

                                                // A missing argument key yields -1, which is used as
                                                // the "no source view" value.
                                                requireArguments()
                                                    .getInt("MANGA_DETAIL_EXTRA_SOURCE_VIEW", -1)

                                                nextUpContext =
                                                    requireArguments().getString("MANGA_DETAIL_EXTRA_NEXT_UP_CONTEXT")

                                                isGnPreview =
                                                    nextUpContext == "MANGA_DETAIL_CONTEXT_GN_PREVIEW"

                                                // In GN preview the parent manga ID is ignored even
                                                // when the caller supplied one, so parentMangaId
                                                // stays null.
                                                if (!isGnPreview && requireArguments().containsKey("MANGA_DETAIL_EXTRA_PARENT_MANGA_ID")) {
                                                    parentMangaId =
                                                        requireArguments().getString("MANGA_DETAIL_EXTRA_PARENT_MANGA_ID")
                                                }

                                                seriesId =
                                                    requireArguments().getString("MANGA_DETAIL_EXTRA_SERIES_ID")

                                                // -999 matches the field's default and marks "no
                                                // volume given".
                                                volumeNumber =
                                                    requireArguments().getInt("MANGA_DETAIL_EXTRA_MANGA_VOL", -999)

                                                mangaId =
                                                    requireArguments().getString("MANGA_DETAIL_EXTRA_MANGA_ID")

                                                val rootView = binding.root as ConstraintLayout

                                                return rootView
                                            }
                                        }
                                        // The missing view belongs to the fragment layout itself
                                        return@run
                                    }
                                }
                            }
                            // Reached when one of the three children of the favorite section is
                            // missing.
                            val resourceName = actionContainer.resources.getResourceName(childId)
                            throw NullPointerException("Missing required view with ID: " + resourceName)
                        }
                    }
                }
            }
        }

        // Reached when any top-level view is missing, including the two looked up after the
        // favorite section.
        val resourceName = fragment.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onGetLayoutInflater(bundle: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(bundle)
        // Cloning the inflater makes every view inflated for this fragment receive the wrapped
        // context instead of the plain one.
        return layoutInflater.cloneInContext(qi5(layoutInflater, this))
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {

        val viewModel = getViewModel()

        val currentMangaId: String? = mangaId
        val currentParentId: String? = parentMangaId
        val currentSeriesId: String? = seriesId
        val volume: Int = volumeNumber

        val query = MangaDetailQuery(currentMangaId, currentParentId, currentSeriesId, volume)

        val input = viewModel.queryData
        val current = input.value.d()
        // The query is pushed only when it differs from the current value, so a recreated view
        // with the same arguments does not emit the same query again.
        if (current == null || query != current) {
            input.value.k(query)
        }

        // Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and
        // are registered again on the next onViewCreated.
        getViewModel().series.e(
            viewLifecycleOwner,
            LiveDataObserverAdapter(
                FragmentHandlerReference(
                    1,
                    this@MangaDetailFragment,
                    MangaDetailFragment::class.java,
                    "mSeriesHandler",
                    "mSeriesHandler(Lcom/ixlator/android/vizmangalib/datastore/SeriesWrapperWithComputedCols;)V",
                    0,
                    0,
                    15
                ), 5
            )
        )

        getViewModel().recommended.e(
            viewLifecycleOwner,
            LiveDataObserverAdapter(
                FragmentHandlerReference(
                    1,
                    this@MangaDetailFragment,
                    MangaDetailFragment::class.java,
                    "mRecommendedHandler",
                    "mRecommendedHandler(Ljava/util/List;)V",
                    0,
                    0,
                    16
                ), 5
            )
        )

        getViewModel().manga.e(
            viewLifecycleOwner,
            LiveDataObserverAdapter(
                FragmentHandlerReference(
                    1,
                    this@MangaDetailFragment,
                    MangaDetailFragment::class.java,
                    "mangaHandler",
                    "mangaHandler(Ljava/util/List;)V",
                    0,
                    0,
                    17
                ), 5
            )
        )

        // In the next-chapter context the more-volumes section is hidden and the volumes observer
        // is never registered; this check must stay after the other three observers so they still
        // run.
        if (nextUpContext == "MANGA_DETAIL_CONTEXT_NEXT_CH") {
            ((binding.moreSeriesVolumes as MoreSeriesVolumesBinding).root as ConstraintLayout).visibility = View.GONE
            return
        }

        getViewModel().volumes.e(
            viewLifecycleOwner,
            LiveDataObserverAdapter(
                FragmentHandlerReference(
                    1,
                    this@MangaDetailFragment,
                    MangaDetailFragment::class.java,
                    "volumeHandler",
                    "volumeHandler(Ljava/util/List;)V",
                    0,
                    0,
                    18
                ), 5
            )
        )
    }

    override fun c(): Any {

        // Double-checked locking on a @Volatile field: the lock is taken only while the manager is
        // still null, and at most one instance is ever created.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = ai(this)
                }
            }
        }
        return componentManager!!.c()
    }

    fun bindMangaDetail(r: MangaVolumeInfo) {

        val progressHolder =
            ProgressHolder(
                binding.featuredComponent.binding.progressLayout.progressBar as ProgressBar,
                binding.featuredComponent.binding.progressLayout.label as TextView
            )

        bc0.y(requireActivity()).U(progressHolder)
        val featuredComponent: MangaDetailFeaturedComponent = binding.featuredComponent
        val hostActivity = requireActivity() as BaseActivity
        val gnPreview = isGnPreview
        val volumeSeriesId = r.seriesId
        val isPreOrder = r.isPreOrder
        val seriesTitle = r.seriesTitle
        val mangaTitle = r.mangaTitle
        val readHandler = readClickHandler
        val buyHandler = buyClickHandler
        featuredComponent.featuredBinding.loadingView.visibility = View.GONE
        val thumbnailUrl = r.thumbnailUrl
        if (!ay4.Z(thumbnailUrl)) {

            val coverImage: ImageView = featuredComponent.featuredBinding.coverImage

            // Shared-element transitions match views by transition name, so the cover is keyed by
            // manga ID.
            coverImage.transitionName = r.mangaId

            (Glide.with(coverImage.context) as gu1)
                .u(thumbnailUrl)
                .Q()
                .R(CoverImageLoadListener(hostActivity, 0))
                .K(coverImage)
        }
        val manga = r.getManga()
        val context = featuredComponent.context
        var buttonState = ReadState.BUY
        var readState: ReadState
        // A read state is worked out only for content that is not entitled and is either unowned
        // or free. In that case membership content wins over free, free wins over preview, and
        // anything else stays BUY. Entitled or owned paid content gets ENTITLED, or
        // ENTITLED_MEMBER when it is membership content.
        if (!manga.isEntitled(context) && (!manga.isOwned || manga.isFree)) {
            readState =
                if (manga.isMemberContent()) ReadState.BUY_MEMBERSHIP else if (manga.isFree) ReadState.FREE else if (manga.hasPreview()) ReadState.PREVIEW else buttonState
        } else {
            readState = ReadState.ENTITLED
            if (manga.isMemberContent()) {
                readState = ReadState.ENTITLED_MEMBER
            }
        }
        // The split primary/secondary layout is used only when a preview button is requested
        // outside GN preview; otherwise one full-width button and the reading progress are shown.
        if (r.showPreviewButton && !gnPreview) {
            featuredComponent.featuredBinding.fullWidthButton.visibility = View.GONE
            val readButton = featuredComponent.featuredBinding.primaryButton
            val buttonContext = featuredComponent.context

            ReadButtonUtils.setupReadButton(
                readButton, buttonContext, ReadActionInvoker(
                    readHandler,
                    r,
                    0
                ), ReadActionInvoker(buyHandler, r, 1), readState, r.price
            )

            val secondaryButton = featuredComponent.featuredBinding.secondaryButton
            val volumeManga = r.getManga()
            // The same rules as above are applied again, checking entitlement against the host
            // activity this time.
            if (!volumeManga.isEntitled(hostActivity) && (!volumeManga.isOwned || volumeManga.isFree)) {
                if (volumeManga.isMemberContent()) {
                    buttonState = ReadState.BUY_MEMBERSHIP
                } else if (volumeManga.isFree) {
                    buttonState = ReadState.FREE
                } else if (volumeManga.hasPreview()) {
                    buttonState = ReadState.PREVIEW
                }
            } else {
                buttonState = ReadState.ENTITLED
                if (volumeManga.isMemberContent()) {
                    buttonState = ReadState.ENTITLED_MEMBER
                }
            }
            // Ordinals 0 to 3 get the green preview styling, and every other state gets the red
            // buy styling with the price.
            when (buttonState.ordinal) {
                0, 1, 2, 3 -> {
                    secondaryButton.setText(com.ixlator.android.R.string.preview)
                    secondaryButton.setBackgroundColor(rk0.getColor(hostActivity, com.ixlator.android.R.color.viz_green))
                    secondaryButton.setOnClickListener(VolumeButtonClickListener(readHandler, volumeManga))
                    secondaryButton.setIconResource(com.ixlator.android.R.drawable.ic_preview)
                }
                else -> {
                    val enabled = PrefUtils.isEnabled
                    secondaryButton.text = hostActivity.getString(com.ixlator.android.R.string.buy_button_price, volumeManga.price)
                    secondaryButton.setBackgroundColor(rk0.getColor(hostActivity, com.ixlator.android.R.color.viz_red))
                    secondaryButton.setOnClickListener(VolumeButtonClickListener(readHandler, volumeManga, buyHandler))
                }
            }
        } else {
            featuredComponent.featuredBinding.secondaryButton.visibility = View.GONE
            featuredComponent.featuredBinding.primaryButton.visibility = View.GONE
            val fullWidthButton = featuredComponent.featuredBinding.fullWidthButton
            fullWidthButton.visibility = View.VISIBLE
            val buttonContext = fullWidthButton.context

            ReadButtonUtils.setupReadButton(fullWidthButton, buttonContext, ReadActionInvoker(readHandler, r, 2), ReadActionInvoker(
                buyHandler,
                r,
                3
            ), readState, r.price)

            val progressLayout = featuredComponent.featuredBinding.progressLayout
            val progressBar = progressLayout.progressBar as ProgressBar
            val progressIcon = progressLayout.icon as ImageView
            (progressLayout.container as LinearLayout).visibility = View.VISIBLE
            progressIcon.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            ProgressViewUtils.bindReadingProgress(progressBar, progressIcon, progressLayout.label as TextView, hostActivity, progressHolder, r.getManga())
        }

        featuredComponent.featuredBinding.titleText.text = mangaTitle

        if (isPreOrder) {
            // For pre-orders the series title and manga title go on separate lines.
            val spannedTitle = by4.D("\n                    " + seriesTitle + "\n                    " + mangaTitle + "\n                    ")
            featuredComponent.featuredBinding.titleText.text = spannedTitle
            featuredComponent.featuredBinding.titleText.visibility = View.VISIBLE
        } else {
            featuredComponent.featuredBinding.titleText.text = mangaTitle
            featuredComponent.featuredBinding.titleText.visibility = View.VISIBLE
        }

        featuredComponent.featuredBinding.authorText.text = r.author

        featuredComponent.featuredBinding.descriptionText.text = r.fullDescription

        featuredComponent.featuredBinding.detailContainer.visibility = View.VISIBLE

        // The description is taken from the series title only for volumes that are not pre-orders.
        if (!isPreOrder) {
            description = seriesTitle
        }

        // For series "122" the series lookup is skipped and both the more-volumes and
        // recommendation sections are hidden.
        if (seriesId != "122") {
            val viewModel = getViewModel()
            val seriesIdData = viewModel.seriesIdData
            // Written only when the volume's series ID differs from the current one, so unchanged
            // values are not emitted again.
            if (volumeSeriesId != seriesIdData.value.d()) {
                seriesIdData.value.k(volumeSeriesId)
            }
            MangaDetailViewModel.loadSeries(getViewModel(), volumeSeriesId)
        } else {
            ((binding.moreSeriesVolumes as MoreSeriesVolumesBinding).root as ConstraintLayout).visibility = View.GONE
            (binding.recommendationList as RecommendationListComponent).visibility = View.GONE
        }

    }

    fun getViewModel(): MangaDetailViewModel {
        return viewModelLazy.value as MangaDetailViewModel
    }

    private fun ensureHiltContext() {
        // The wrapper is created on the first call only; the attach-time check keeps later
        // attaches tied to that same Activity.
        if (componentContext == null) {
            componentContext =
                qi5(
                    super.getContext(),
                    this
                )
            hiltContextReady =
                fy5.s(
                    super.getContext()
                )
        }
    }

    override fun getContext(): Context? {
        // With no base context and the flag unset, this returns null instead of building a wrapper
        // around a null context.
        if (super.getContext() == null && !hiltContextReady) {
            return null
        }

        ensureHiltContext()
        return componentContext
    }
}
