/*
 * Binds one genre name to a row of the series page's genre list.
 */
package com.ixlator.android.vizmangalib.series.genres.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.R

/** A genre chip of the series page; a tap hands its genre to onGenreClick. */
class SeriesViewGenreListViewHolder(view: View, private val onGenreClick: (Any?) -> Any?) : RecyclerView.ViewHolder(view) {

    private val name: TextView = view.requireViewById(R.id.series_genre_name)

    fun bind(genre: String) {
        name.text = genre
        // The listener is set on every bind and replaces the previous one, so a recycled holder
        // reports the genre it now shows.
        itemView.setOnClickListener { onGenreClick(genre) }
    }
}
