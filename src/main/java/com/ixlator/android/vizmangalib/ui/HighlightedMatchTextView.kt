/*
 * Shows a text with the first case-insensitive match of a query marked in red. After layout, if
 * the match falls past maxLines, the text is re-fed as a trimmed copy that starts with an
 * ellipsis. highlightMatch stores the text, query and match range, and onLayout reads them.
 * onLayout calls highlightMatch again with resetRelayout false, so relayoutCount caps the retries
 * at three layout passes after a reset.
 */
package com.ixlator.android.vizmangalib.ui

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

internal class HighlightedMatchTextView(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs) {
    private var query: String? = null
    private var fullText: String? = null
    private var matchStart: Int = -1
    private var matchEnd: Int = -1
    /**
     * Starts at -1 so that the first increment in onLayout gives 0.
     */
    private var relayoutCount = -1

    fun highlightMatch(text: String?, query: String?, resetRelayout: Boolean): Boolean {
        var found = false

        if (resetRelayout) {
            relayoutCount = -1
        }

        matchStart = -1
        matchEnd = -1

        fullText = text
        this.query = query

        // Null or empty text skips matching and is set as is; a non-empty text requires a non-null
        // query.
        if (fullText != null && text!!.length > 0) {

            val lowerQuery = query!!.lowercase(Locale.ROOT)
            val lowerText = text.lowercase(Locale.ROOT)
            matchStart = lowerText.indexOf(lowerQuery)

            if (matchStart > -1) {
                matchEnd = matchStart + query.length
                // The slice comes from the original text, so its case is kept. Example: for text
                // "Ab ab AB" and query "ab", index 0 gives "Ab", and only the exact "Ab"
                // occurrences are wrapped.
                val textToHighlight = fullText!!.substring(matchStart, matchEnd)
                val pattern = Pattern.compile(Pattern.quote(textToHighlight))
                val highlightedText = "<font color='red'>$textToHighlight</font>"
                val textToSet = pattern.matcher(fullText!!).replaceAll(Matcher.quoteReplacement(highlightedText))
                // The whole string, surrounding text included, is parsed as HTML.
                setText(Html.fromHtml(textToSet))
                found = true
            }
        }
        if (!found) {
            setText(fullText)
        }
        return found
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (++relayoutCount < 3) {
            if (maxLines > 0) {
                if (matchStart > -1) {
                    //check if matched text isn't displayed
                    val lastVisiblePosition = layout.getLineEnd(maxLines - 1)
                    if (lastVisiblePosition < matchEnd - 2) {
                        //fetch new -- check if we can display match
                        val lastPosCommittedForParsing = lastVisiblePosition * 2 - 10
                        if (fullText!!.length < lastPosCommittedForParsing) {
                            var moreText = fullText!!.substring(fullText!!.length - lastVisiblePosition + 10)
                            moreText = "\u2026$moreText"
                            highlightMatch(moreText, query, false)
                        } else {
                            //there's a possibility to display some more text and match at the end
                            var startAt = matchStart - ((lastVisiblePosition / maxLines - (matchEnd - matchStart)) / 2 - 2)
                            var moreText = fullText!!.substring(startAt)
                            moreText = "\u2026$moreText"
                            highlightMatch(moreText, query, false)
                        }
                    } else if (lastVisiblePosition < fullText!!.length - 2) {
                        //display ellipsis
                        highlightMatch(fullText!!.substring(0, lastVisiblePosition - 2) + "\u2026", query, false)
                    }
                }
            }
        }
    }
}
