/*
 * Inflates a fixed layout into itself, fills its parent's width, and lets callers set the text of
 * its description view.
 */
package com.ixlator.android.vizmangalib.series.mature.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.ixlator.android.R
import unnamed.FullWidthLayoutParams

class ReadOnWebComponent(context: Context, attrs: AttributeSet?) :
    LinearLayoutCompat(context, attrs, 0) {
    /**
     * Keeps each looked-up child view, so repeated setDescription calls skip the view search.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private fun <T : View> findViewByIdCached(id: Int): T? {
        return viewCache.getOrPut(id) { this.findViewById(id) } as T?
    }

    init {
        // Passing true for attachToRoot adds the inflated children straight to this layout.
        LayoutInflater.from(context).inflate(
            R.layout.component_read_on_web,
            this,
            true
        )

        layoutParams = FullWidthLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setDescription(desc: String) {
        findViewByIdCached<AppCompatTextView>(R.id.tv_web_only_desc)!!.text = desc
    }
}
