package com.ixlator.android.vizmangalib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import unnamed.ImageLoader

/** An image loaded from the network, sized from its cell's width and a height/width ratio. */
class VizRemoteImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var cell: View? = null
    private var aspectRatio = 1.0
    private var padding = 0
    private var topPadding = 0.0

    /** Fits the image to cell's width less the padding, aspectRatio times as high. */
    fun setup(cell: View, aspectRatio: Double, padding: Int) {
        this.cell = cell
        this.aspectRatio = aspectRatio
        this.padding = padding
        scaleType = ScaleType.CENTER_CROP
    }

    /** Space above the image, as a fraction of the padding. */
    fun setTopPadding(fraction: Double) {
        topPadding = fraction
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (cell?.layoutParams?.width?.takeIf { it > 0 } ?: MeasureSpec.getSize(widthMeasureSpec)) - 2 * padding
        setPadding(0, (padding * topPadding).toInt(), 0, 0)
        setMeasuredDimension(width, (width * aspectRatio).toInt() + paddingTop)
    }

    /** Loads the cover, or the thumbnail when there is no cover. */
    fun load(loader: ImageLoader, coverUrl: String?, thumbnailUrl: String?) {
        loader.load(this, coverUrl ?: thumbnailUrl)
    }

    /** Drops the image shown before, while the next one loads. */
    fun clearImage() {
        setImageDrawable(null)
    }
}
