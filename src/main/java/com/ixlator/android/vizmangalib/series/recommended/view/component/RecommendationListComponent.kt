/*
 * Wraps a labeled horizontal list. The constructor inflates and binds the layout once.
 * setRecommendations fills the title and, on its first call only, gives the list its layout
 * manager, adapter and optional touch listener.
 */
package com.ixlator.android.vizmangalib.series.recommended.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.R
import unnamed.RecommendationListBinding
import unnamed.RecommendationScrollListener

class RecommendationListComponent : ConstraintLayout {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        // Inflated unattached and then added, so the binding is made from the inflated root view
        // rather than from this.
        val view = inflater.inflate(R.layout.layout_labeled_recyclerview, this, false)
        addView(view)
        binding = RecommendationListBinding.bind(view)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    @JvmField
    val binding: RecommendationListBinding

    fun setRecommendations(
        adapter: RecyclerView.Adapter<*>,
        showLoadMore: Boolean,
        label: String?
    ) {
        binding.run {
            if (label != null) {
                title.text = label
            } else {
                title.text = context.getString(R.string.viz_recommends)
            }
            // An adapter already present means an earlier call has set up the list, so later calls
            // change only the title and their adapter and showLoadMore are ignored.
            if (recyclerView.adapter == null) {
                recyclerView.apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    this.adapter = adapter
                    if (showLoadMore) {
                        addOnItemTouchListener(RecommendationScrollListener())
                    }
                }
            }
        }
    }
}
