/*
 * Shows a list of series in one of several modes picked by a string extra on the launching intent:
 * browse (the default), downloads, admin, purchases or favorites. onCreate picks the layout,
 * attaches the adapter to the fast-scroll list, sets the title and the adapter's
 * DataAdapterContext, and in every mode except favorites asks the view model to load series.
 * Results come back through seriesData, and through favoritesData in favorites and browse. Only
 * favorites stores a sort choice, which its menu writes and then reloads. onResume restyles the
 * index bar and picks the empty-state text and login button from the mode and session.
 */
package com.ixlator.android.vizmangalib.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.ixlator.android.R
import `in`.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView
import unnamed.ActivityHelper
import unnamed.BaseActivity
import unnamed.DataSource.DataAdapterContext
import unnamed.FavoritesObserver
import unnamed.LoginClickListener
import unnamed.ModelProvider
import unnamed.NoContentClickListener
import unnamed.ObserverAdapter
import unnamed.PreferenceUtils
import unnamed.SeriesListAdapter
import unnamed.SeriesListUpdater
import unnamed.SeriesListViewModel

class SeriesLiveListActivity : BaseActivity() {
    val logTag = "SeriesLiveListActivity"

    /**
     * Created lazily on first access, which happens in onCreate after the mode has been read from
     * the intent.
     */
    val viewModel: SeriesListViewModel by lazy { ModelProvider(this).get(SeriesListViewModel::class.java) }
    var optionsMenu: Menu? = null
    var sortMenuItem: MenuItem? = null
    /**
     * The three lateinit fields are assigned in onCreate; reading them earlier throws
     * UninitializedPropertyAccessException, and onResume relies on onCreate having run first.
     */
    lateinit var recyclerView: IndexFastScrollRecyclerView
    lateinit var adapter: SeriesListAdapter
    lateinit var viewContext: String
    var contentView: View? = null
    var noContentView: View? = null
    var noContentText: MaterialTextView? = null
    var loginButton: MaterialButton? = null
    /**
     * Keyed by view id; filled only by findCachedView.
     */
    val viewCache = mutableMapOf<Int, View>()

    companion object {
        // Alphabetical sort; the recent-sort menu item stores 1 instead.
        const val SORT_DEFAULT = 0
    }

    /**
     * Only favorites reads the stored preference; every other mode always gets SORT_DEFAULT. The
     * icon is updated only once onCreateOptionsMenu has set sortMenuItem, so calls made during
     * onCreate change no icon. Example: favorites with a stored 1 returns 1 and shows
     * ic_sort_attr; any value other than 0 maps to that icon.
     */
    fun getSortMode(): Int {
        val sortMode = if ( "SERIES_LIST_EXTRA_CONTEXT_FAVORITES" == viewContext ) {
            PreferenceUtils.getInt(this, "SERIES_SORT_PREF_FAV", SORT_DEFAULT)
        } else {
            SORT_DEFAULT
        }
        sortMenuItem?.apply {
            val res = when ( sortMode ) {
                SORT_DEFAULT -> R.drawable.ic_sort_alpha
                else -> R.drawable.ic_sort_attr
            }
            setIcon(res)
        }
        return sortMode
    }

    override fun onCreate( savedInstanceState: Bundle? ) {
        super.onCreate( savedInstanceState )
        // A missing extra falls back to browse, so the rest of the activity never sees a null
        // mode.
        viewContext = intent.getStringExtra( "SERIES_LIST_EXTRA_CONTEXT" ) ?: "SERIES_LIST_EXTRA_CONTEXT_BROWSE"
        // Browse gets the layout without bottom navigation; all other modes, admin included, get
        // the layout with it.
        setContentView( when ( viewContext ) {
            "SERIES_LIST_EXTRA_CONTEXT_BROWSE" -> R.layout.series_live_list_no_nav
            else -> R.layout.series_live_list
        } )
        adapter = SeriesListAdapter( this@SeriesLiveListActivity, viewContext )
        recyclerView = findViewById( R.id.recyclerviewSeriesList )
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager( this@SeriesLiveListActivity, RecyclerView.VERTICAL, false )
        contentView = findViewById(R.id.content)
        noContentView = findViewById(R.id.no_content)
        noContentText = findViewById(R.id.mtv_no_content)
        // The safe call lets a layout leave out this button without failing.
        findViewById<MaterialButton>(R.id.mb_no_content)?.apply {
            setOnClickListener(NoContentClickListener(this@SeriesLiveListActivity))
        }
        loginButton = findViewById<MaterialButton>(R.id.mb_no_content_login)?.apply {
            setOnClickListener(LoginClickListener(this@SeriesLiveListActivity))
        }
        // Declared non-null, so both layouts must contain this view; it stays hidden unless the
        // browse branch shows it.
        val seriesSearchView: SearchView = findViewById(R.id.series_search)
        seriesSearchView.visibility = View.GONE

        when ( viewContext ) {
            "SERIES_LIST_EXTRA_CONTEXT_DOWNLOADS" -> {
                setTitle( R.string.downloads )
                getAppBar()?.setTitle( title.toString() )
                adapter.context = DataAdapterContext.DOWNLOADS

                viewModel.loadSeries(
                    adapter.context,
                    null,
                    getSortMode(),
                    null
                )

                // The cast to a non-null type throws if the lookup returns null, so this layout
                // must contain the library bottom navigation.
                setupBottomNavigation(
                    findCachedView( R.id.bottom_navigation_library ) as BottomNavigationView,
                    3,
                    this
                )
            }
            "SERIES_LIST_EXTRA_CONTEXT_ADMIN" -> {
                setTitle( R.string.admin_activity_name )
                getAppBar()?.setTitle( title.toString() )
                adapter.context = DataAdapterContext.ADMIN

                viewModel.loadSeries(
                    adapter.context,
                    null,
                    getSortMode(),
                    null
                )
            }
            "SERIES_LIST_EXTRA_CONTEXT_PURCHASES" -> {
                setTitle( R.string.purchases )
                getAppBar()?.setTitle( title.toString() )
                adapter.context = DataAdapterContext.PURCHASES

                viewModel.loadSeries(
                    adapter.context,
                    null,
                    getSortMode(),
                    null
                )

                setupBottomNavigation(
                    findCachedView( R.id.bottom_navigation_library ) as BottomNavigationView,
                    4,
                    this@SeriesLiveListActivity
                )
            }
            "SERIES_LIST_EXTRA_CONTEXT_FAVORITES" -> {
                setTitle( R.string.favorites )
                getAppBar()?.setTitle( title.toString() )
                // No loadSeries call is made for favorites here; its list is reloaded only from
                // the sort menu items.
                adapter.context = DataAdapterContext.FAVORITES

                setupBottomNavigation(
                    findCachedView( R.id.bottom_navigation_library ) as BottomNavigationView,
                    2,
                    this@SeriesLiveListActivity
                )
            }
            else -> {
                setTitle( R.string.series_list_activity_name )
                ActivityHelper.setUp(this)
                getAppBar()?.setTitle( title.toString() )
                adapter.context = DataAdapterContext.BROWSE

                seriesSearchView.apply {
                    visibility = View.VISIBLE
                    // Each keystroke stores the text as the adapter filter and reloads browse data
                    // with that text as the query. Submitting only drops focus, since the search
                    // has already run on the last change.
                    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                        override fun onQueryTextChange( newText: String ): Boolean {
                            adapter.filter = newText
                            viewModel.loadSeries(
                                DataAdapterContext.BROWSE,
                                newText,
                                getSortMode(),
                                null
                            )
                            return true
                        }

                        override fun onQueryTextSubmit( query: String ): Boolean {
                            seriesSearchView.clearFocus()
                            return true
                        }
                    })
                }

                viewModel.loadSeries(
                    DataAdapterContext.BROWSE,
                    null,
                    getSortMode(),
                    null
                )
            }
        }

        with( viewModel ) {
            // Both observers are tied to this activity's lifecycle, so they stop receiving updates
            // once it is destroyed.
            viewModel.seriesData.observe( this@SeriesLiveListActivity, ObserverAdapter( SeriesListUpdater( this@SeriesLiveListActivity ) ) )
            // Favorites data is observed only in the two modes listed here.
            if ( arrayOf( "SERIES_LIST_EXTRA_CONTEXT_FAVORITES", "SERIES_LIST_EXTRA_CONTEXT_BROWSE" ).any { it == viewContext } )
                viewModel.favoritesData.observe( this@SeriesLiveListActivity, FavoritesObserver( this@SeriesLiveListActivity ) )
        }
    }

    override fun onCreateOptionsMenu( menu: Menu ): Boolean {
        // Reads the extra again with the same default as onCreate, so it always agrees with
        // viewContext.
        val context = intent.getStringExtra( "SERIES_LIST_EXTRA_CONTEXT" ) ?: "SERIES_LIST_EXTRA_CONTEXT_BROWSE"
        // Returning false means no options menu is shown in the other modes.
        return if ( context == "SERIES_LIST_EXTRA_CONTEXT_FAVORITES" ) {
            menuInflater.inflate( R.menu.favorites_menu, menu )
            optionsMenu = menu
            sortMenuItem = menu.findItem( R.id.sort_menu_item )
            true
        } else false
    }

    override fun onOptionsItemSelected( item: MenuItem ): Boolean {
        val doSort = when ( item.itemId ) {
            android.R.id.home -> {
                // Closes this activity and the ones below it in the same task. This branch does
                // not trigger a reload.
                finishAffinity()
                false
            }
            R.id.sort_alpha_item -> {
                PreferenceUtils.putInt(this, "SERIES_SORT_PREF_FAV", SORT_DEFAULT)
                sortMenuItem?.setIcon(R.drawable.ic_sort_alpha)
                true
            }
            R.id.sort_recent_item -> {
                PreferenceUtils.putInt(this, "SERIES_SORT_PREF_FAV", 1)
                sortMenuItem?.setIcon(R.drawable.ic_sort_attr)
                true
            }
            else -> false
        }
        // Runs after the new preference is written, so getSortMode returns the just-chosen mode.
        // The adapter's current items are passed along with it.
        if ( doSort )
            viewModel.loadSeries(
                DataAdapterContext.FAVORITES,
                null,
                getSortMode(),
                adapter.data.toTypedArray()
            )
        // The superclass is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Null when resources or configuration are missing; both color choices below treat null as
        // not night.
        val nightMode = resources?.configuration?.uiMode?.and( Configuration.UI_MODE_NIGHT_MASK )
        // Index bar text and background swap colors in night mode
        recyclerView.apply {
            setIndexTextSize( 14 )
            setIndexBarTextColor( if ( nightMode == null || nightMode != Configuration.UI_MODE_NIGHT_YES )
                R.color.viz_site_super_dark
            else R.color.very_light_grey )
            setIndexBarColor( if ( nightMode != null && nightMode == Configuration.UI_MODE_NIGHT_YES )
                R.color.viz_site_super_dark
            else R.color.very_light_grey )
            setIndexBarStrokeVisibility( false )
        }

        // A stored session hides the login button up front. Only the two not-logged-in branches
        // below show it again.
        val sessionID = PreferenceUtils.getSessionId( this )
        if ( sessionID != null ) loginButton?.visibility = View.GONE
        // The first matching branch wins. Example: purchases with no session shows the login
        // button and the no-content view, with purchases_not_logged_in; with a session it only
        // sets purchases_no_content. Downloads ignores the session entirely.
        val noContentTextResource = when {
            viewContext == "SERIES_LIST_EXTRA_CONTEXT_DOWNLOADS" -> R.string.downloads_no_content
            viewContext == "SERIES_LIST_EXTRA_CONTEXT_PURCHASES" && sessionID == null -> {
                loginButton?.visibility = View.VISIBLE
                noContentView?.visibility = View.VISIBLE
                R.string.purchases_not_logged_in
            }
            viewContext == "SERIES_LIST_EXTRA_CONTEXT_PURCHASES" && sessionID != null -> {
                R.string.purchases_no_content
            }
            viewContext == "SERIES_LIST_EXTRA_CONTEXT_FAVORITES" && sessionID != null -> {
                R.string.favorites_no_content
            }
            viewContext == "SERIES_LIST_EXTRA_CONTEXT_FAVORITES" && sessionID == null -> {
                loginButton?.visibility = View.VISIBLE
                noContentView?.visibility = View.VISIBLE
                R.string.favorites_not_logged_in
            }
            else -> R.string.series_no_content_label_default_text
        }
        // The no-content view's visibility is otherwise left as it is; only its text is set here.
        noContentText?.text = getString( noContentTextResource )
    }

    // Always looks up and caches the bottom navigation view, whatever id is passed
    fun findCachedView( i: Int ): View? {
        // Only a non-null result is cached, so a failed lookup is retried on the next call.
        var view = viewCache[R.id.bottom_navigation_library]
        if ( view == null ) {
            view = findViewById( R.id.bottom_navigation_library )
            if ( view != null ) viewCache[R.id.bottom_navigation_library] = view
        }
        return view
    }

    override fun onActivityResult( requestCode: Int, resultCode: Int, data: Intent? ) {
        // Only delegates to the superclass; no request codes are handled here.
        super.onActivityResult( requestCode, resultCode, data )
    }
}
