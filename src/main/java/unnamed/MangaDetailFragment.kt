/*
 * Builds and fills a manga volume detail screen. onCreateView inflates the layout and checks that
 * every required child view exists, throwing with the missing view's resource name if one is
 * absent. It then builds the binding and copies the launch arguments into fields. onViewCreated
 * turns those fields into a query for the view model and observes its series, recommendation,
 * manga and, outside the next-chapter context, volume data. bindMangaDetail fills the featured
 * component from one MangaVolumeInfo: cover, read and buy buttons chosen from entitlement, titles
 * and text, and then starts the series load. Both later methods read the lateinit binding, so
 * onCreateView must have completed first.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.ixlator.android.vizmangalib.mangadetail.view.components.MangaDetailFeaturedComponent
import com.ixlator.android.vizmangalib.mangadetail.view.components.MangaDetailNextChapterComponent
import com.ixlator.android.vizmangalib.mangadetail.viewmodel.MangaDetailViewModel
import com.ixlator.android.vizmangalib.series.recommended.view.component.RecommendationListComponent

class MangaDetailFragment :
    Fragment() {

    /**
     * Read from MANGA_DETAIL_EXTRA_NEXT_UP_CONTEXT. The value "MANGA_DETAIL_CONTEXT_NEXT_CH" hides
     * the volume section and skips volume observation, and "MANGA_DETAIL_CONTEXT_GN_PREVIEW" sets
     * isGnPreview.
     */
    @JvmField var nextUpContext: String? = null
    /**
     * True only when nextUpContext is the GN preview constant. It stops parentMangaId from being
     * read and forces the full-width read button in bindMangaDetail.
     */
    @JvmField var isGnPreview: Boolean = false
    /**
     * Stays null in GN preview or when the argument key is absent, and is passed into
     * MangaDetailQuery as is.
     */
    @JvmField var parentMangaId: String? = null
    @JvmField var seriesId: String? = null
    @JvmField var hasPendingState: Boolean = false
    @JvmField var mangaId: String? = null

    /**
     * -999 matches the default given to getInt, so a missing MANGA_DETAIL_EXTRA_MANGA_VOL argument
     * and a field that was never set both reach the query as -999.
     */
    private var volumeNumber: Int = -999

    /**
     * getViewModel casts this lazy's value to MangaDetailViewModel. The initializer runs on the
     * first call, not at construction.
     */
    private val viewModelLazy = lazy(MangaDetailInitializer(this, 0))

    /**
     * Each MangaDetailInitializer gets this fragment and a distinct index, 0 to 3, across the four
     * lazies.
     */
    @JvmField val mangaViewModelLazy = lazy(MangaDetailInitializer(this, 1))

    /**
     * Activity-scoped, so the same instance is shared with the host activity and outlives this
     * fragment's view.
     */
    @JvmField val seriesViewModelLazy = activityViewModels<MangaDetailHostViewModel>()
    val detailViewModel: MangaDetailHostViewModel by seriesViewModelLazy

    @JvmField val detailCallback = MangaDetailCallback(this, 0)

    @JvmField val itemClickHandler = MangaDetailClickHandler(this, 0)

    /**
     * Passed as the buy action to ReadActionInvoker, and to VolumeButtonClickListener when the
     * secondary button is in its buy form.
     */
    @JvmField val buyClickHandler = MangaDetailClickHandler(this, 1)

    /**
     * Passed to every ReadActionInvoker and VolumeButtonClickListener that bindMangaDetail
     * creates.
     */
    @JvmField val readClickHandler = MangaDetailClickHandler(this, 2)

    @JvmField val recommendedLazy = lazy(MangaDetailInitializer(this, 2))

    @JvmField val volumeLazy = lazy(MangaDetailInitializer(this, 3))

    /**
     * Assigned only in onCreateView after every required view is found. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MangaDetailBinding

    /**
     * Set to the series title by bindMangaDetail, except for subscription issues, where it keeps
     * its previous value.
     */
    @JvmField var description: String? = null

    /**
     * Hands the default factory to ViewModelFactories.getFragmentFactory and uses the factory it
     * returns for this fragment.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactories.getFragmentFactory(
            this,
            super.defaultViewModelProviderFactory
        )

    override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?
    ): View {
        // Inflated without a parent and not attached, so the root's XML layout params are not
        // resolved against group; the fragment framework attaches the returned view itself.
        val root = inflater.inflate(com.ixlator.android.R.layout.fragment_manga_detail, null, false)
        // id always holds the most recent root-level lookup, so the throw at the end reports the
        // first missing view. For example, if the next-chapter component is absent, it names
        // lnc_manga_detail_livedata.
        var id = com.ixlator.android.R.id.lfv_manga_detail_livedata
        val featuredLayoutComponent: MangaDetailFeaturedComponent? = ViewBindings.findChildViewById(root, id)

        // The run block exists so return@run can leave the favorite-section checks and fall
        // through to the root-level error instead of the favorite-section one.
        run {
            if (featuredLayoutComponent != null) {
                id = com.ixlator.android.R.id.lnc_manga_detail_livedata
                val nextChapterLayoutComponent: MangaDetailNextChapterComponent? = ViewBindings.findChildViewById(root, id)

                if (nextChapterLayoutComponent != null) {
                    id = com.ixlator.android.R.id.lrv_editor_recommendations
                    val editorLayoutComponent: RecommendationListComponent? = ViewBindings.findChildViewById(root, id)
                    if (editorLayoutComponent != null) {
                        id = com.ixlator.android.R.id.lrv_favorite_section
                        val actionContainer: View? = ViewBindings.findChildViewById(root, id)
                        if (actionContainer != null) {

                            // childId is looked up inside the favorite section rather than the
                            // layout root, so a miss is reported through actionContainer's
                            // resources.
                            var childId = com.ixlator.android.R.id.lrv_favorite_button
                            val favoriteButton: MaterialButton? = ViewBindings.findChildViewById(actionContainer, childId)

                            if (favoriteButton != null) {
                                childId = com.ixlator.android.R.id.lrv_favorite_textview
                                val favoritedTextview: MaterialTextView? = ViewBindings.findChildViewById(actionContainer, childId)

                                if (favoritedTextview != null) {
                                    childId = com.ixlator.android.R.id.mtv_mark_favorite
                                    val markFavoriteTextview: MaterialTextView? = ViewBindings.findChildViewById(actionContainer, childId)

                                    if (markFavoriteTextview != null) {
                                        // Only the container and the button are stored in
                                        // FavoriteSectionBinding. The two text views are required
                                        // to exist but are not kept.
                                        val favoriteSection =
                                            FavoriteSectionBinding(
                                                actionContainer as ConstraintLayout,
                                                favoriteButton
                                            )

                                        id = com.ixlator.android.R.id.lrv_more_series_volumes
                                        val moreVolumesView: View? = ViewBindings.findChildViewById(root, id)
                                        if (moreVolumesView != null) {
                                            // bind does its own lookups inside moreVolumesView, so
                                            // a missing child there is reported by bind rather
                                            // than by this method.
                                            val volumeSection =
                                                MoreSeriesVolumesBinding.bind(moreVolumesView)
                                            id = com.ixlator.android.R.id.lrv_sj_recommendations
                                            val shonenJumpLayoutComponent: RecommendationListComponent? =
                                                ViewBindings.findChildViewById(root, id)
                                            if (shonenJumpLayoutComponent != null) {

                                                binding = MangaDetailBinding(
                                                    root as ConstraintLayout,
                                                    featuredLayoutComponent,
                                                    nextChapterLayoutComponent,
                                                    editorLayoutComponent,
                                                    favoriteSection,
                                                    volumeSection,
                                                    shonenJumpLayoutComponent
                                                )

                                                requireArguments()
                                                    .getInt("MANGA_DETAIL_EXTRA_SOURCE_VIEW", -1)

                                                nextUpContext =
                                                    requireArguments().getString("MANGA_DETAIL_EXTRA_NEXT_UP_CONTEXT")

                                                // Equality on a nullable String: a missing context
                                                // argument leaves nextUpContext null and isGnPreview
                                                // false.
                                                isGnPreview =
                                                    nextUpContext == "MANGA_DETAIL_CONTEXT_GN_PREVIEW"

                                                // When this is skipped, parentMangaId keeps whatever
                                                // value it already had instead of being reset to
                                                // null.
                                                if (!isGnPreview && requireArguments().containsKey("MANGA_DETAIL_EXTRA_PARENT_MANGA_ID")) {
                                                    parentMangaId =
                                                        requireArguments().getString("MANGA_DETAIL_EXTRA_PARENT_MANGA_ID")
                                                }

                                                seriesId =
                                                    requireArguments().getString("MANGA_DETAIL_EXTRA_SERIES_ID")

                                                volumeNumber =
                                                    requireArguments().getInt("MANGA_DETAIL_EXTRA_MANGA_VOL", -999)

                                                mangaId =
                                                    requireArguments().getString("MANGA_DETAIL_EXTRA_MANGA_ID")

                                                // This is the only normal exit. Every path where a
                                                // lookup returns null ends at one of the two throws
                                                // below.
                                                return binding.root
                                            }
                                        }
                                        // The missing view belongs to the fragment layout itself
                                        return@run
                                    }
                                }
                            }
                            // childId names the first missing favorite child. For example, if the
                            // button is found but lrv_favorite_textview is not, the message names
                            // lrv_favorite_textview.
                            val resourceName = actionContainer.resources.getResourceName(childId)
                            throw NullPointerException("Missing required view with ID: " + resourceName)
                        }
                    }
                }
            }
        }

        // Reached when a root-level view is missing. After return@run, id is
        // lrv_more_series_volumes or lrv_sj_recommendations, whichever lookup failed.
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {

        val viewModel = getViewModel()

        val currentMangaId: String? = mangaId
        val currentParentId: String? = parentMangaId
        val currentSeriesId: String? = seriesId
        val volume: Int = volumeNumber

        // Built from the fields filled in onCreateView, so it reflects the fragment arguments.
        val query = MangaDetailQuery(currentMangaId, currentParentId, currentSeriesId, volume)

        val input = viewModel.queryData
        val current = input.value.value
        // Writes only when the query is new or differs, so a recreated view with the same
        // arguments leaves the existing query value untouched.
        if (current == null || query != current) {
            input.value.value = query
        }

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again on the next onViewCreated. Each observer wraps a CallbackDispatcher that
        // names a handler on this fragment by method name and JVM signature.
        getViewModel().series.observe(
            viewLifecycleOwner,
            ObserverAdapter(
                CallbackDispatcher(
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

        getViewModel().recommended.observe(
            viewLifecycleOwner,
            ObserverAdapter(
                CallbackDispatcher(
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

        getViewModel().manga.observe(
            viewLifecycleOwner,
            ObserverAdapter(
                CallbackDispatcher(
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

        // The early return comes after the series, recommendation and manga observers, so only
        // volume observation is skipped in the next-chapter context.
        if (nextUpContext == "MANGA_DETAIL_CONTEXT_NEXT_CH") {
            binding.volumeSection.root.visibility = View.GONE
            return
        }

        getViewModel().volumes.observe(
            viewLifecycleOwner,
            ObserverAdapter(
                CallbackDispatcher(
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

    /**
     * Fills the featured component from one volume and kicks off the series load. Each call builds
     * and registers a new ProgressHolder on the activity's LocalBroadcaster.
     */
    fun bindMangaDetail(r: MangaVolumeInfo) {

        val progressHolder =
            ProgressHolder(
                binding.featuredComponent.featuredBinding.progressLayout.progressBar,
                binding.featuredComponent.featuredBinding.progressLayout.label
            )

        LocalBroadcaster.getInstance(requireActivity()).register(progressHolder)
        val featuredComponent: MangaDetailFeaturedComponent = binding.featuredComponent
        val hostActivity = requireActivity() as BaseActivity
        val gnPreview = isGnPreview
        val volumeSeriesId = r.seriesId
        val isPreOrder = r.isSubscriptionIssue
        val seriesTitle = r.seriesTitle
        val mangaTitle = r.mangaTitle
        val readHandler = readClickHandler
        val buyHandler = buyClickHandler
        featuredComponent.featuredBinding.loadingView.visibility = View.GONE
        val thumbnailUrl = r.thumbnailUrl
        // With a blank thumbnail URL, the cover image and its transition name are left unchanged.
        if (!thumbnailUrl.isBlank()) {

            val coverImage: ImageView = featuredComponent.featuredBinding.coverImage

            // Gives the cover the manga id as its transition name before Glide loads into it.
            coverImage.transitionName = r.mangaId

            Glide.with(coverImage.context)
                .load(thumbnailUrl)
                .listener(CoverImageLoadListener(hostActivity, 0))
                .into(coverImage)
        }
        val manga = r.getManga()
        val context = featuredComponent.context
        // BUY is the fallback for both readState and buttonState when no other condition matches.
        var buttonState = ReadState.BUY
        var readState: ReadState
        // Not entitled, and either not owned or free: the first match of member, free or preview
        // wins, otherwise BUY. For example, an owned, non-free, non-entitled volume fails the
        // second test and becomes ENTITLED.
        if (!manga.isEntitled(context) && (!manga.isOwned || manga.isFree)) {
            readState =
                if (manga.isMemberContent()) ReadState.BUY_MEMBERSHIP else if (manga.isFree) ReadState.FREE else if (manga.hasPreview()) ReadState.PREVIEW else buttonState
        } else {
            readState = ReadState.ENTITLED
            if (manga.isMemberContent()) {
                readState = ReadState.ENTITLED_MEMBER
            }
        }
        // The split primary and secondary buttons appear only when the volume asks for a preview
        // button and this is not a GN preview. Otherwise the full-width button and the reading
        // progress are shown.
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
            // Repeats the readState derivation for the same volume, but checks entitlement against
            // hostActivity instead of the featured component's context.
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
            // Ordinals 0 to 3 get a green preview button that only reads. Any later constant gets
            // a red button showing the volume price, whose listener also carries the buy handler.
            when (buttonState.ordinal) {
                0, 1, 2, 3 -> {
                    secondaryButton.setText(com.ixlator.android.R.string.preview)
                    secondaryButton.setBackgroundColor(ContextCompat.getColor(hostActivity, com.ixlator.android.R.color.viz_green))
                    secondaryButton.setOnClickListener(VolumeButtonClickListener(readHandler, volumeManga))
                    secondaryButton.setIconResource(com.ixlator.android.R.drawable.ic_preview)
                }
                else -> {
                    secondaryButton.text = hostActivity.getString(com.ixlator.android.R.string.buy_button_price, volumeManga.price)
                    secondaryButton.setBackgroundColor(ContextCompat.getColor(hostActivity, com.ixlator.android.R.color.viz_red))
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
            val progressBar = progressLayout.progressBar
            val progressIcon = progressLayout.icon
            // The progress container, icon and bar are made visible only in this full-width
            // branch.
            progressLayout.container.visibility = View.VISIBLE
            progressIcon.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            ProgressViewUtils.bindReadingProgress(progressBar, progressIcon, progressLayout.label, hostActivity, progressHolder, r.getManga())
        }

        // Both branches below overwrite this text, so it only stands until the pre-order check
        // runs.
        featuredComponent.featuredBinding.titleText.text = mangaTitle

        if (isPreOrder) {
            // trimIndent drops the blank first and last lines and the shared indentation. For
            // example, seriesTitle "One" and mangaTitle "Vol 2" become "One\nVol 2".
            val spannedTitle = ("\n                    " + seriesTitle + "\n                    " + mangaTitle + "\n                    ").trimIndent()
            featuredComponent.featuredBinding.titleText.text = spannedTitle
            featuredComponent.featuredBinding.titleText.visibility = View.VISIBLE
        } else {
            featuredComponent.featuredBinding.titleText.text = mangaTitle
            featuredComponent.featuredBinding.titleText.visibility = View.VISIBLE
        }

        featuredComponent.featuredBinding.authorText.text = r.author

        featuredComponent.featuredBinding.descriptionText.text = r.fullDescription

        featuredComponent.featuredBinding.detailContainer.visibility = View.VISIBLE

        if (!isPreOrder) {
            description = seriesTitle
        }

        // The series id "122" hides the volume section and editor recommendations and loads no
        // series. Any other id updates seriesIdData when needed and always calls loadSeries with
        // the volume's series id.
        if (seriesId != "122") {
            val viewModel = getViewModel()
            val seriesIdData = viewModel.seriesIdData
            // Writes only on change, but the loadSeries call below runs whether or not the value
            // changed.
            if (volumeSeriesId != seriesIdData.value.value) {
                seriesIdData.value.value = volumeSeriesId
            }
            MangaDetailViewModel.loadSeries(getViewModel(), volumeSeriesId)
        } else {
            binding.volumeSection.root.visibility = View.GONE
            binding.editorsRecommendations.visibility = View.GONE
        }

    }

    /**
     * The first call runs initializer 0; later calls return the same instance.
     */
    fun getViewModel(): MangaDetailViewModel {
        return viewModelLazy.value as MangaDetailViewModel
    }
}
