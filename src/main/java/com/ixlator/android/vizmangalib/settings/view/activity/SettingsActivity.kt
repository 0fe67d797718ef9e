/*
 * Shows the settings rows in a RecyclerView and sends taps on them back to the view model.
 * onCreate wires three paths: the adapter's callback wraps a tapped row's itemId in a
 * SettingsEvent for viewModel.handleEvent, each uiState value replaces the adapter's whole row
 * list, and a coroutine collects viewModel.events into a NavigationHandler built on this activity.
 * The adapter chooses one of two layouts by row type and binds text and clicks only for non-header
 * rows.
 */
package com.ixlator.android.vizmangalib.settings.view.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.R
import kotlinx.coroutines.launch
import unnamed.ActivityHolder
import unnamed.BaseActivity
import unnamed.ConsentManagementUseCase
import unnamed.NavigationHandler
import unnamed.SettingsEvent
import unnamed.SettingsPresenter
import unnamed.SettingsRow
import unnamed.SettingsRowType
import unnamed.SettingsViewModelImpl

/**
 * The settings screen Home's account menu opens: the rows of SettingsViewModelImpl. Tapping an
 * item sends its SettingsEvent to the view model, whose events NavigationHandler turns into the
 * screens they open.
 */
class SettingsActivity : BaseActivity() {

    /**
     * lateinit: reading it before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var consentManagementUseCase: ConsentManagementUseCase

    /**
     * viewModels() creates the model on first access and keeps the same instance across
     * configuration changes of this activity.
     */
    val viewModel: SettingsViewModelImpl by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        supportActionBar?.title = getString(R.string.settings_activity_name)

        // Only item rows get a click listener, so the !! runs only for item rows; an item row
        // whose itemId is null throws NullPointerException when tapped.
        val adapter = SettingsRowAdapter { row -> viewModel.handleEvent(SettingsEvent(row.itemId!!)) }
        val list = requireViewById<RecyclerView>(R.id.rv_settings)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // observe(this) delivers values only while the activity is at least started and stops when
        // it is destroyed.
        viewModel.uiState.observe(this) { state -> adapter.rows = state.rows }
        // lifecycleScope cancels the collection when the activity is destroyed; until then collect
        // keeps suspending for new events.
        lifecycleScope.launch {
            viewModel.events.collect(NavigationHandler(SettingsPresenter(ActivityHolder(this@SettingsActivity)), 5))
        }
    }

    /** Headers show as separators, items as a title with an optional subtitle. */
    class SettingsRowAdapter(val onItem: (SettingsRow) -> Unit) : RecyclerView.Adapter<SettingsRowAdapter.RowHolder>() {

        var rows: List<SettingsRow> = emptyList()
            set(value) {
                field = value
                // Every assignment rebinds all rows, even when the same list is assigned again; no
                // diffing is done.
                notifyDataSetChanged()
            }

        class RowHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * The enum ordinal is the view type, so RecyclerView pools holders per SettingsRowType,
         * and a header holder never carries an item's click listener.
         */
        override fun getItemViewType(position: Int): Int = rows[position].type.ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
            val layout = if (viewType == SettingsRowType.HEADER.ordinal) R.layout.settings_header_row else R.layout.settings_item_row
            return RowHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        }

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val row = rows[position]
            if (row.type == SettingsRowType.HEADER) {
                // A header keeps its layout as inflated: it gets no text and no listener, so
                // tapping it does nothing.
                return
            }
            holder.itemView.requireViewById<TextView>(R.id.settings_row_title).text = row.title
            val subtitle = holder.itemView.requireViewById<TextView>(R.id.settings_row_subtitle)
            subtitle.text = row.subtitle
            // Visibility is set on every bind because holders are reused; GONE rather than
            // INVISIBLE, so a row without a subtitle leaves no gap.
            subtitle.visibility = if (row.subtitle == null) View.GONE else View.VISIBLE
            holder.itemView.setOnClickListener { onItem(row) }
        }

        override fun getItemCount(): Int = rows.size
    }
}
