/*
 * Inflates the next-chapter card into this view and gathers its children into binding in the
 * constructor. Callers can then fill the texts, the action button and the download row without
 * looking views up again.
 */
package com.ixlator.android.vizmangalib.mangadetail.view.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.ixlator.android.R
import unnamed.ProgressRowBinding

/** The detail page's card of the next chapter to read, hidden until it is bound. */
class MangaDetailNextChapterComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @JvmField
    val binding: NextChapterBinding

    init {
        // inflate attaches the layout to this component and returns it, so the lookups search only
        // this card.
        val view = LayoutInflater.from(context).inflate(R.layout.component_manga_detail_next_chapter, this, true)
        // The arguments are positional and follow NextChapterBinding's order; a missing id makes
        // requireViewById throw, which ends construction.
        binding = NextChapterBinding(
            view.requireViewById(R.id.tv_next_chapter_title),
            view.requireViewById(R.id.tv_next_chapter_number),
            view.requireViewById(R.id.tv_next_chapter_subtitle),
            view.requireViewById(R.id.mb_next_chapter_action),
            ProgressRowBinding(
                view.requireViewById(R.id.chapterDownloadProgressRing),
                view.requireViewById(R.id.chapterDownloadArrow),
                view.requireViewById(R.id.chapterDownloadLabel)
            ),
            view.requireViewById(R.id.ll_next_chapter_status),
            view.requireViewById(R.id.ll_next_chapter)
        )
    }

    /**
     * statusView holds the status row and root holds the card's outer layout, both taken from this
     * component's layout.
     */
    class NextChapterBinding(
        @JvmField val titleView: MaterialTextView,
        @JvmField val numberView: MaterialTextView,
        @JvmField val subtitleView: MaterialTextView,
        @JvmField val actionButton: MaterialButton,
        @JvmField val progressRow: ProgressRowBinding,
        @JvmField val statusView: View,
        @JvmField val root: View
    )
}
