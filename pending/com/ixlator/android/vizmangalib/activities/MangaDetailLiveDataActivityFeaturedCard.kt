// Lines of activities/MangaDetailLiveDataActivity.kt kept out of the build: the activity's own
// detail page (its view model's key, the observers that call bindFeaturedManga, and the featured
// card itself). The activity now hosts unnamed.MangaDetailFragment, the fuller detail page that
// shows the same card (bindMangaDetail), the next-chapter card, favourites, more volumes and the
// recommendations (CallbackDispatcher cases 15-18), from the same extras.

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import java.util.Date
import unnamed.AdminMode
import unnamed.ContextCompat
import unnamed.CoverLoadListener
import unnamed.DownloadButtonHelper
import unnamed.DownloadProgressReceiver
import unnamed.Glide
import unnamed.LocalBroadcaster
import unnamed.MangaCardData
import unnamed.MangaDetailEndListener
import unnamed.MangaDetailLiveDataBuyClickListener
import unnamed.MangaDetailLiveDataPreviewClickListener
import unnamed.MangaDetailSource
import unnamed.MangaDetailUpdater
import unnamed.MangaDetailViewModel
import unnamed.PreferenceHelper
import unnamed.PreviewAccess
import unnamed.PurchaseButtonHelper
import unnamed.RecommendationsUpdater
import unnamed.SeriesVolumesUpdater
import unnamed.SubscriptionState
import unnamed.ViewModelProvider

    /**
     * Created on first access rather than when the activity is constructed. bindFeaturedManga
     * reaches this same instance through the activity to call fetchSeries and fetchRelated.
     */
    private val mangaDetailViewModel: MangaDetailViewModel by lazy {
        ViewModelProvider(this).get(MangaDetailViewModel::class.java)
    }
    /**
     * A separate, lazily built instance from the read listener below, so the two never share one
     * object.
     */
    private val mangaDetailEndDownloadListener by lazy { MangaDetailEndListener() }
    private val mangaDetailEndReadListener by lazy { MangaDetailEndListener() }

        /**
         * Declared without a value, so each branch of the next-chapter check below must assign
         * both labels exactly once before they are read.
         */
        val recommendationLabel : View
        val otherRecommendationLabel : View

        // only push a new key when it differs from the current one
        val mangaKey = MangaDetailSource.Key(intent.getStringExtra("MANGA_DETAIL_EXTRA_MANGA_ID")
            ,parentMangaId, seriesId, volumeNumber)
        /**
         * The two .value reads give the key last pushed, which may be null, as the check below
         * allows.
         */
        val currentKey = mangaDetailViewModel.mangaKey.value.value
        /**
         * An equal key is left in place, so the same extras arriving again push nothing new. A
         * null current key always takes the new one.
         */
        if (currentKey == null || mangaKey != currentKey) {
            mangaDetailViewModel.mangaKey.value.k(mangaKey)
        }
        // In the next-chapter context the other list and the viz_recommends label are used.
        // Exactly one of the two recommendation lists stays visible.
        if(nextUpContext ==  "MANGA_DETAIL_CONTEXT_NEXT_CH") {
            // The !! throws if the layout lacks this view.
            recommendationLabel = findCachedViewById(R.id.lrv_sj_recommendations)!!
            PreferenceHelper.initialized
            recommendationLabel.findViewById<MaterialTextView>(R.id.tv_labeled_recyclerview).text = getString(R.string.viz_recommends)
            otherRecommendationLabel = findCachedViewById(R.id.lrv_editor_recommendations)!!
        }else{
            recommendationLabel =  findCachedViewById(R.id.lrv_editor_recommendations)!!
            recommendationLabel.findViewById<MaterialTextView>(R.id.tv_labeled_recyclerview).text = getString(R.string.viz_editors_recommend)
            otherRecommendationLabel = findCachedViewById(R.id.lrv_sj_recommendations)!!
        }
        otherRecommendationLabel.visibility = View.GONE
        /**
         * The updater gets whichever list was kept visible, so recommendations are drawn only into
         * that one.
         */
        mangaDetailViewModel.recommendations.observe(this, Observer(RecommendationsUpdater(this, recommendationLabel)))
        // The next-chapter context hides the more-volumes list and never observes
        // moreSeriesVolumes.
        if(nextUpContext ==  "MANGA_DETAIL_CONTEXT_NEXT_CH"){
            findCachedViewById(R.id.lrv_more_series_volumes)!!.visibility = View.GONE
        }else{
            mangaDetailViewModel.moreSeriesVolumes.observe(this, Observer(SeriesVolumesUpdater(this)))
        }
        /**
         * The detail is observed last, after the recommendation and volume observers, all with
         * this activity as lifecycle owner.
         */
        val mangaStatus = mangaDetailViewModel.mangaDetail
        mangaStatus.observe(this,
            Observer(MangaDetailUpdater(this)))

    companion object {
        // Added as a millisecond offset to the current time below, so it leaves that time
        // unchanged.
        private const val ZERO_VALUE = 0

        // Fills the featured card from one MangaCardData: the cover, the purchase or download
        // controls, the titles and the description. It then shows the card and, outside series
        // "122", starts the series and related fetches. It throws on a null cover URL, on a null
        // description for a paid item, or on a missing view.
        @JvmStatic
        fun bindFeaturedManga(activity: MangaDetailLiveDataActivity, mangaCardData: MangaCardData, isGift: Boolean) {
            val featuredView = activity.findCachedViewById(R.id.lfv_manga_detail_livedata)!!
            // Each call creates and registers another receiver for download progress on the
            // featured card.
            val downloadBroadcastReceiver = DownloadProgressReceiver(
                featuredView.findViewById<View>(R.id.dw_featured_manga_download).findViewById<ProgressBar>(R.id.downloadProgressRing),
                featuredView.findViewById<View>(R.id.dw_featured_manga_download).findViewById<TextView>(R.id.downloadLabel))
            LocalBroadcaster.getInstance(activity).register(downloadBroadcastReceiver)

            // The buy-the-volume label shows only for gifts. It is set on every call, so a later
            // non-gift bind hides it again.
            featuredView.findViewById<MaterialTextView>(R.id.mtv_buy_the_volume).visibility = if(isGift)View.VISIBLE
            else View.GONE
            // load manga cover
            val ivCover = featuredView.findViewById<ImageView>(R.id.iv_featured_manga_cover)
            // The card must have a cover URL; a null one throws here.
            val coverUrl = mangaCardData.coverUrl!!
            // Giving the cover the card's transition name lets a shared-element transition match
            // it to the view with the same name.
            ivCover.transitionName = mangaCardData.transitionName
            // The cover view is passed both as the load target and to CoverLoadListener.
            Glide.with(ivCover.context).load(coverUrl).h().I(CoverLoadListener(ivCover)).into(ivCover)

            // Items that need no purchase get the single-button layout with the download control.
            // These are items that are downloaded, owned, free, unavailable, not purchasable or
            // priced at zero or less, and every GN preview. All others get the price button plus a
            // preview or buy button.
            if(mangaCardData.isDownloaded || mangaCardData.isOwned(activity) ||
                mangaCardData.isFree  || mangaCardData.isUnavailable || !mangaCardData.isPurchasable || mangaCardData.priceAmount <= 0 || activity.isGnPreview){
                // The preview and price buttons are hidden, so only the single button and the
                // download control show in this layout.
                featuredView.findViewById<MaterialButton>(R.id.mb_featured_manga_read_preview).visibility = View.GONE
                featuredView.findViewById<MaterialButton>(R.id.mb_featured_manga_price).visibility = View.GONE
                val buyButton = featuredView.findViewById<MaterialButton>(R.id.mb_featured_manga_price_single)
                buyButton.visibility = View.VISIBLE
                // The helper sets the single button's look from the card, just as it does for the
                // price button in the other branch.
                PurchaseButtonHelper.setPurchaseMangaButtonStatus(buyButton, activity, mangaCardData)
                val downloadLayout = featuredView.findViewById<View>(R.id.dw_featured_manga_download)
                downloadLayout.visibility = View.VISIBLE
                downloadLayout.findViewById<ImageView>(R.id.downloadArrow).visibility = View.VISIBLE
                downloadLayout.findViewById<ProgressBar>(R.id.downloadProgressRing).visibility = View.VISIBLE
                // The download control is tied to the receiver registered above, whose ring and
                // label are the same views passed here.
                DownloadButtonHelper.setDownloadButtonStatus(
                    downloadLayout.findViewById<ProgressBar>(R.id.downloadProgressRing),
                    downloadLayout.findViewById<ImageView>(R.id.downloadArrow),
                    downloadLayout.findViewById<TextView>(R.id.downloadLabel),
                    activity, downloadBroadcastReceiver, mangaCardData)
            }else{
                // The single button is hidden so that the paired price and read-preview buttons
                // take its place.
                featuredView.findViewById<MaterialButton>(R.id.mb_featured_manga_price_single).visibility = View.GONE
                PurchaseButtonHelper.setPurchaseMangaButtonStatus(featuredView.findViewById<MaterialButton>(R.id.mb_featured_manga_price), activity, mangaCardData)


                val readPreviewButton = featuredView.findViewById<MaterialButton>(R.id.mb_featured_manga_read_preview)
                // Ordinals 4 and above take the buy branch below.
                val isItInGnSubscription = SubscriptionState.ordinalOf(PreviewAccess.getState(activity, mangaCardData))
                // the first four states only offer a preview
                if(isItInGnSubscription == 0 || isItInGnSubscription == 1 || isItInGnSubscription == 2 || isItInGnSubscription == 3){
                    // Preview states get a green button with the preview icon and the preview
                    // click listener.
                    readPreviewButton.setText(R.string.preview)
                    readPreviewButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.viz_green))
                    readPreviewButton.setOnClickListener(MangaDetailLiveDataPreviewClickListener(activity, mangaCardData))
                    readPreviewButton.setIconResource(R.drawable.ic_preview)
                } else{
                    PreferenceHelper.initialized
                    // In admin mode the button shows the admin price string and opens the preview
                    // instead of buying.
                    readPreviewButton.text = if(AdminMode.enabled){
                        // Both strings are formatted with the card's price, so the button shows
                        // the price in either mode.
                        activity.getString(R.string.buy_button_price_admin ,mangaCardData.price)

                    }else{
                        activity.getString(R.string.buy_button_price, mangaCardData.price)
                    }
                    // Buy states are red whether or not admin mode is on. Only the text and the
                    // listener depend on it.
                    readPreviewButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.viz_red))
                    readPreviewButton.setOnClickListener(if(AdminMode.enabled) {
                        MangaDetailLiveDataPreviewClickListener(activity, mangaCardData)
                    }else {
                        MangaDetailLiveDataBuyClickListener(activity, mangaCardData)
                    })
                }
            }

            featuredView.findViewById<MaterialTextView>(R.id.tv_featured_manga_cover_title).text = mangaCardData.title
            val title = mangaCardData.seriesTitle
            // A null title becomes an empty string, so the chapter line is blank rather than the
            // text null.
            val subMangaCardData = mangaCardData.title ?: ""
            // Series "122" shows the series title and the chapter title on two lines; trimIndent
            // strips the shared indentation, so the text becomes "Title\nSub". Any other series
            // shows only the chapter title and keeps the series title in activity.subtitle.
            if(mangaCardData.seriesId == "122"){
                featuredView.findViewById<MaterialTextView>(R.id.tv_featured_manga_cover_title).text = """
                    $title
                    $subMangaCardData
                    """.trimIndent()
                featuredView.findViewById<MaterialTextView>(R.id.tv_featured_manga_cover_title).visibility = View.VISIBLE
            }else {
                // Only this branch writes the activity subtitle. Series "122" leaves whatever
                // subtitle was already there.
                activity.subtitle = mangaCardData.seriesTitle
                featuredView.findViewById<MaterialTextView>(R.id.tv_featured_manga_cover_title).text =  subMangaCardData
                featuredView.findViewById<MaterialTextView>(R.id.tv_featured_manga_cover_title).visibility = View.VISIBLE
            }
            featuredView.findViewById<MaterialTextView>(R.id.tv_featured_manga_cover_volume_author).text = mangaCardData.volumeAuthor

            val mangaDescription = featuredView.findViewById<MaterialTextView>(R.id.tv_featured_manga_cover_desc)

            // we join the paragraphs to get the mangaCardData description
            val isPreview = activity.isGnPreview
            val descriptionList = arrayListOf<String>()
            val isFreeChapter = mangaCardData.isFree
            var theDescription: SpannableStringBuilder? = null
            // Paid items need a non-null description. A GN preview puts two lead-in lines before
            // it, and paragraphs are separated by a blank line.
            if(!isFreeChapter){
                if(isPreview) {
                    descriptionList.add("That was a preview.")
                    descriptionList.add("Now check out the full version!")
                }
                descriptionList.add(mangaCardData.description!!)

                // For a GN preview this gives "That was a preview.\n\nNow check out the full
                // version!\n\n" followed by the description. Otherwise the text is the description
                // alone.
                theDescription = SpannableStringBuilder(TextUtils.join("\n\n", descriptionList))

            }else {
                // create expiring date for free chapter
                val edeeDate: String? = if(isFreeChapter) {
                    // expiresAt is in seconds and Date wants milliseconds; for example,
                    // 1_700_000_000 becomes 1_700_000_000_000. A null expiresAt gives the plain
                    // free-chapter line instead.
                    val eddfEdExp = mangaCardData.expiresAt?.let {
                        Date().apply {
                            time = (it) * 1000L
                        }
                    }
                    if (eddfEdExp == null) {
                        "Read this chapter for free!"
                    } else {
                        val today = Date()
                        // Since today equals the current moment, an expiry exactly now is not
                        // after it, and the notice is still shown.
                        today.time = today.time + ZERO_VALUE
                        // Once the expiry has passed, no notice paragraph is added. Otherwise the
                        // notice starts with "Downloaded" or "Free", followed by the warning text
                        // and joined with a space.
                        if (today.after(eddfEdExp)) {
                            null
                        } else {
                            val edeDate = arrayListOf<String>()
                            activity.getString(R.string.expiring_chapter_warning)
                            edeDate.add(if (mangaCardData.isDownloaded) "Downloaded" else "Free")
                            edeDate.add(activity.getString(R.string.expiring_chapter_warning))
                            if (edeDate.isNotEmpty()) {

                                // For a downloaded chapter the result is "Downloaded", a space,
                                // then the expiring_chapter_warning text.
                                TextUtils.join(" ", edeDate)
                            } else {
                                null
                            }

                        }
                    }
                } else {
                    null
                }
                // An expired chapter gives a null notice and adds nothing, so the list then starts
                // with the posted date, if there is one.
                if (edeeDate != null) {
                    descriptionList.add(edeeDate)
                }

                // get date
                val postedDate = mangaCardData.postedDate(activity)
                if (!postedDate.isNullOrBlank()) {
                    // The date is formatted into description_posted_paragraph, whose header is
                    // searched for below and made bold.
                    descriptionList.add(activity.getString(R.string.description_posted_paragraph, postedDate))
                }

                // get description
                val description = mangaCardData.description
                if (!description.isNullOrBlank()) {
                    descriptionList.add(description)
                }

                if (descriptionList.isNotEmpty()) {
                    val str = TextUtils.join("\n\n", descriptionList)
                    // Each header is found by formatting its string with an empty argument, so the
                    // search text is the header alone. indexOf finds only the first match and
                    // returns -1 when the header is absent, which the checks below rely on before
                    // setting spans.
                    val postedHeader = activity.getString(R.string.description_posted_paragraph, "")
                    val availableHeader = activity.getString(R.string.description_available_paragraph, "")
                    val postedStart = str.indexOf(postedHeader)
                    // When the header is absent, postedStart is -1 and this end is one less than
                    // the header length, so it is only used after the check below.
                    val postedEnd = postedHeader.length + postedStart
                    val availableStart = str.indexOf(availableHeader)
                    val availableEnd = availableHeader.length + availableStart
                    theDescription = SpannableStringBuilder(str)
                    // emphasize the paragraph headers
                    if (postedStart >= 0) {
                        // The header is drawn at 1.2 times the surrounding size and in bold. The
                        // inclusive flags make text inserted at either edge take the styling too.
                        theDescription.setSpan(RelativeSizeSpan(1.2f), postedStart, postedEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        theDescription.setSpan(StyleSpan(Typeface.BOLD), postedStart, postedEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                    // The available header is matched anywhere in the joined text, including
                    // inside the description itself.
                    if (availableStart >= 0) {
                        theDescription.setSpan(RelativeSizeSpan(1.2f), availableStart, availableEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        theDescription.setSpan(StyleSpan(Typeface.BOLD), availableStart, availableEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                }
            }


            // In the free branch this stays null when no paragraph was collected, which leaves the
            // view empty.
            mangaDescription.text = theDescription
            // The card is shown only after every field above has been filled.
            featuredView.visibility = View.VISIBLE

            // This check uses the series id from the intent, while the fetches use the card's
            // series id. For series "122" nothing is fetched and the volume and editor lists are
            // hidden.
            if(activity.seriesId != "122") {
                activity.mangaDetailViewModel.fetchSeries(mangaCardData.seriesId)
                MangaDetailViewModel.fetchRelated(activity.mangaDetailViewModel, mangaCardData.seriesId)
            }else{
                activity.findCachedViewById(R.id.lrv_more_series_volumes)!!.visibility = View.GONE
                activity.findCachedViewById(R.id.lrv_editor_recommendations)!!.visibility = View.GONE
            }

        }
    }
