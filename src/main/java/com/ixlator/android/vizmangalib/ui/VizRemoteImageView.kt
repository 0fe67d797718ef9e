/*
 * Sizes a network image from another view's width and loads it with Glide. The set-up calls
 * (setup, fitToContainer, fitToContainerWidth, configure) store the reference cell, the ratio, the
 * padding and the width fraction. setImage stores only a URL and a placeholder; nothing is fetched
 * until loadImage. onMeasure ignores the height the parent offers and computes the size from these
 * fields. None of the setters requests layout, so a change takes effect only at the next measure
 * pass.
 */
package com.ixlator.android.vizmangalib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import unnamed.ImageLoader

/** An image loaded from the network, sized from its cell's width and a height/width ratio. */
class VizRemoteImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var cell: View? = null
    private var aspectRatio = 1.0
    private var padding = 0
    private var topPadding = 0.0
    private var widthFraction = 1.0
    /**
     * Int.MAX_VALUE leaves the width uncapped until fitToContainer sets a limit.
     */
    private var maxWidth = Int.MAX_VALUE
    /**
     * When true, the loaded drawable's own shape replaces aspectRatio in onMeasure.
     */
    private var aspectFromImage = false
    private var imageUrl: String? = null
    /**
     * 0 means no placeholder resource.
     */
    private var placeholder = 0

    /** Fits the image to cell's width less the padding, aspectRatio times as high. */
    fun setup(cell: View, aspectRatio: Double, padding: Int) {
        this.cell = cell
        this.aspectRatio = aspectRatio
        this.padding = padding
        // CENTER_CROP fills the computed box and crops whatever does not match its shape.
        scaleType = ScaleType.CENTER_CROP
    }

    /** Space above the image, as a fraction of the padding. */
    fun setTopPadding(fraction: Double) {
        topPadding = fraction
    }

    /**
     * A cover widthFraction as wide as container (at most maxWidthDp), half again as high. scale
     * is false on tablets, where the cover keeps that size too.
     */
    fun fitToContainer(container: View, widthFraction: Double, maxWidthDp: Double, scale: Boolean) {
        // setup runs first, so the cover ratio, zero padding and CENTER_CROP replace any earlier
        // settings before the width fields are overridden.
        setup(container, COVER_ASPECT_RATIO, 0)
        this.widthFraction = widthFraction
        // The limit is converted from dp to pixels: 200 dp at density 2.0 gives a maxWidth of 400
        // px.
        maxWidth = (maxWidthDp * resources.displayMetrics.density).toInt()
    }

    /** As wide as fraction times container, as high as the loaded image's shape makes it. */
    fun fitToContainerWidth(container: View, fraction: Int, scale: Boolean) {
        // With ratio 0.0, the view measures only as high as its top padding until a drawable with
        // a positive intrinsic width is present.
        setup(container, 0.0, 0)
        widthFraction = fraction.toDouble()
        aspectFromImage = true
        // FIT_XY replaces setup's CENTER_CROP; the box takes the image's shape, so the image fills
        // the box without cropping.
        scaleType = ScaleType.FIT_XY
    }

    /** A cover scale times as wide as container, half again as high (scale is false on tablets). */
    fun configure(container: View, scale: Double, scaleUp: Boolean) {
        setup(container, COVER_ASPECT_RATIO, 0)
        widthFraction = scale
    }

    /** The image at path, kept under key, for loadImage (hiRes: the screen takes larger images). */
    fun setImageSource(path: String?, key: String, hiRes: Boolean) {
        setImage(key, path, 0)
    }

    /** The image of item id at url, shown by loadImage; placeholder shows until it has loaded. */
    fun setImage(id: String, url: String?, placeholder: Int) {
        imageUrl = url
        this.placeholder = placeholder
    }

    /** The URL setImage gave; null before. */
    fun getImageURL(): String? = imageUrl

    fun loadImage() {
        val request = Glide.with(context).load(imageUrl)
        if (placeholder != 0) {
            // A placeholder of 0 is skipped, so the request gets no placeholder.
            request.placeholder(placeholder)
        }
        request.into(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The cell's layout width is used only when it is a fixed positive size; MATCH_PARENT (−1)
        // and WRAP_CONTENT (−2) fall back to the width the parent offers.
        val available = cell?.layoutParams?.width?.takeIf { it > 0 } ?: MeasureSpec.getSize(widthMeasureSpec)
        // Example: an available width of 1080, widthFraction 0.3, maxWidth 400 and padding 10 give
        // min(324, 400) − 20 = 304.
        val width = minOf((available * widthFraction).toInt(), maxWidth) - 2 * padding
        // The top padding is a fraction of padding: padding 10 and topPadding 0.5 give 5 px; with
        // padding 0, as every fit call sets, it is 0.
        setPadding(0, (padding * topPadding).toInt(), 0, 0)
        val image = drawable
        // The intrinsicWidth > 0 guard skips drawables without an intrinsic size, which report −1,
        // and avoids dividing by zero.
        val ratio = if (aspectFromImage && image != null && image.intrinsicWidth > 0) {
            image.intrinsicHeight.toDouble() / image.intrinsicWidth
        } else {
            aspectRatio
        }
        // Continuing the example: width 304 at ratio 1.5 gives a height of 456 + 5 = 461.
        setMeasuredDimension(width, (width * ratio).toInt() + paddingTop)
    }

    companion object {
        /** Covers are half again as high as wide. */
        const val COVER_ASPECT_RATIO = 1.5
    }

    /** Loads the cover, or the thumbnail when there is no cover. */
    fun load(loader: ImageLoader, coverUrl: String?, thumbnailUrl: String?) {
        // A null coverUrl falls back to thumbnailUrl; when both are null, null is passed to the
        // loader.
        loader.load(this, coverUrl ?: thumbnailUrl)
    }

    /** Drops the image shown before, while the next one loads. */
    fun clearImage() {
        setImageDrawable(null)
    }
}
