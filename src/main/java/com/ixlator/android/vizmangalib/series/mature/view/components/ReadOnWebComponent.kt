/*
 * Inflates the read-on-web layout into this view and checks that its image, description and title
 * children all exist. Only the description text view is kept in the binding, and setDescription
 * writes to it. A missing child makes the constructor throw, so a built instance always has the
 * description view.
 */
package com.ixlator.android.vizmangalib.series.mature.view.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import com.ixlator.android.R
import unnamed.ReadOnWebBinding

class ReadOnWebComponent : LinearLayoutCompat {

    val binding: ReadOnWebBinding

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs, 0) {
        val inflater = LayoutInflater.from(context)
        // With a non-null root and no attach flag, inflate adds the layout's children to this
        // view, which is why the lookups below search this.
        inflater.inflate(R.layout.component_read_on_web, this)
        // Every child view of the layout is required; the id of the first missing one is reported
        var missingId = R.id.iv_read_web
        // Stays null unless all three lookups succeed; the title is checked but not kept.
        var descView: AppCompatTextView? = null
        if (ViewBindings.findChildViewById<AppCompatImageView>(this, R.id.iv_read_web) != null) {
            missingId = R.id.tv_web_only_desc
            val desc = ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.tv_web_only_desc)
            if (desc != null) {
                missingId = R.id.tv_web_only_title
                if (ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.tv_web_only_title) != null) {
                    descView = desc
                }
            }
        }
        if (descView == null) {
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
        binding = ReadOnWebBinding(descView)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setDescription(desc: String) {
        binding.desc.text = desc
    }

}
