/*
 * Wraps a horizontal row of banner images in a scroll view and tells a listener when a touch on it
 * starts and ends.
 */
package com.ixlator.android.vizmangalib.carousel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/** Banner images side by side that the user swipes through. */
class CarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    /** Told when the user starts and stops dragging the banners. */
    fun interface Listener {
        fun onDragging(dragging: Boolean)
    }

    var listener: Listener? = null

    /**
     * HorizontalScrollView takes one direct child, so banners are added to this LinearLayout
     * rather than to the view itself.
     */
    val images = LinearLayout(context).also { addView(it) }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Up or cancel both end dragging, so a gesture a parent takes away still clears the
            // flag; every event then goes to super so scrolling keeps working.
            MotionEvent.ACTION_DOWN -> listener?.onDragging(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onDragging(false)
        }
        return super.onTouchEvent(event)
    }
}
