/*
 * Shows a page image fitted and centred, and turns taps into area actions or into clicks.
 * onTouchEvent records where a touch went down, and on a release within the touch slop it asks
 * actionAt for an area. actionAt maps each area from bitmap pixels onto the view using the same
 * scale and offset that FIT_CENTER uses, keeps the areas that contain the point, and picks the one
 * whose centre is nearest. reset empties the bitmap and the areas so a reused view starts blank.
 */
package com.ixlator.android.vizmangalib.ui

import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ImageView

/**
 * A page image, fitted into the view and centred, with the page's tap areas over it. A tap inside
 * an area reports the area's action (the area whose centre is nearest, where areas overlap); any
 * other tap is the view's click.
 */
class TouchImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    /** Set once a page bitmap shows. */
    @JvmField
    var isLoaded = false

    /** The tap areas, in the pixels of the bitmap shown. */
    var areas: List<ClickableArea> = emptyList()

    /** Told the action of a tapped area. */
    var onAction: ((ClickableAction) -> Unit)? = null

    /**
     * The distance in pixels, scaled for the device, that a finger may drift and still count as a
     * tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    /** Empties the view for the next bitmap. */
    fun reset() {
        isLoaded = false
        areas = emptyList()
        setImageDrawable(null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            // Moving more than the slop on either axis makes the touch a drag, which gives neither
            // an action nor a click; moves and cancels are not handled.
            MotionEvent.ACTION_UP -> if (Math.abs(event.x - downX) <= touchSlop && Math.abs(event.y - downY) <= touchSlop) {
                val action = actionAt(event.x, event.y)
                if (action != null) {
                    onAction?.invoke(action)
                } else {
                    performClick()
                }
            }
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the matching ACTION_UP coming
        // to this view.
        return true
    }

    /** The action of the area under a point of the view, or null. */
    fun actionAt(x: Float, y: Float): ClickableAction? {
        // Without a BitmapDrawable there is nothing to map the areas onto, so the tap falls
        // through to performClick.
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return null
        // The areas are moved onto the fitted, centred bitmap.
        val scale = Math.min(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        // Example: a 1000×1600 view showing a 500×1000 bitmap gives scale min(2.0, 1.6) = 1.6, a
        // fitted image of 800×1600, shiftX (1000 − 800) / 2 = 100 and shiftY 0.
        val shiftX = (width - bitmap.width * scale) / 2
        val shiftY = (height - bitmap.height * scale) / 2
        val point = PointF(x, y)
        return areas.filter {
            // resetArea and transform run inside the filter on every call, so every area is reset
            // and transformed, including areas checked after one that already matched.
            it.resetArea()
            it.transform(scale, shiftX, shiftY)
            it.containsPoint(point)
        }.minByOrNull { it.distanceFromCenter(point) }?.action
    }
}
