/*
 * Inflates the featured-volume layout into this view and gathers its child views once into
 * featuredBinding, which callers use to fill and toggle the card. All lookups happen in the
 * constructor, so the fields are set before any caller can reach them. The component keeps no
 * other state.
 */
package com.ixlator.android.vizmangalib.mangadetail.view.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.ixlator.android.R

/** The detail page's card of a volume: cover, title, author, read/buy buttons, description. */
class MangaDetailFeaturedComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @JvmField
    val featuredBinding: FeaturedBinding

    init {
        // With attachToRoot true, inflate returns this component itself, so the lookups below
        // search the children just added.
        val view = LayoutInflater.from(context).inflate(R.layout.component_manga_detail_featured, this, true)
        // The arguments are positional and must follow FeaturedBinding's order: the single-price
        // button becomes fullWidthButton, the price button becomes primaryButton and the
        // read-preview button becomes secondaryButton. requireViewById throws when an id is
        // absent, and a view of the wrong class fails its cast at runtime.
        featuredBinding = FeaturedBinding(
            view.requireViewById(R.id.pb_featured_manga_loading),
            view.requireViewById(R.id.iv_featured_manga_cover),
            view.requireViewById(R.id.mb_featured_manga_price_single),
            view.requireViewById(R.id.mb_featured_manga_price),
            view.requireViewById(R.id.mb_featured_manga_read_preview),
            ProgressLayoutBinding(
                view.requireViewById(R.id.downloadProgressRing),
                view.requireViewById(R.id.downloadArrow),
                view.requireViewById(R.id.dw_featured_manga_download),
                view.requireViewById(R.id.downloadLabel)
            ),
            view.requireViewById(R.id.tv_featured_manga_cover_title),
            view.requireViewById(R.id.tv_featured_manga_cover_volume_author),
            view.requireViewById(R.id.tv_featured_manga_cover_desc),
            view.requireViewById(R.id.ll_featured_manga_details)
        )
    }

    class FeaturedBinding(
        @JvmField val loadingView: View,
        @JvmField val coverImage: ImageView,
        @JvmField val fullWidthButton: MaterialButton,
        @JvmField val primaryButton: MaterialButton,
        @JvmField val secondaryButton: MaterialButton,
        @JvmField val progressLayout: ProgressLayoutBinding,
        @JvmField val titleText: MaterialTextView,
        @JvmField val authorText: MaterialTextView,
        @JvmField val descriptionText: MaterialTextView,
        @JvmField val detailContainer: View
    )

    /** A download indicator: ring, arrow and label in their row. */
    class ProgressLayoutBinding(
        @JvmField val progressBar: ProgressBar,
        @JvmField val icon: ImageView,
        @JvmField val container: LinearLayout,
        @JvmField val label: TextView
    )
}
