/*
 * Shows a searchable, scrollable list of series and opens a tapped series either in a series view
 * fragment in the same layout or in a new activity. onCreateView supplies listView and searchView,
 * and onActivityCreated wires the adapter, listeners and loader 1. Each change to the search text
 * is stored on the adapter and rebuilds loader 1, and each result is handed to the adapter through
 * showCursor. The query keeps only series with at least one volume or chapter, hides 'm'-rated
 * series unless some manga row links to them, and sorts by title_sort ignoring case.
 */
package com.ixlator.android.vizmangalib.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.SeriesViewActivity;

import unnamed.SeriesListAdapter;

public class SeriesListFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    public ListView listView;
    public SearchView searchView;
    public SeriesListAdapter adapter;

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        showCursor((Cursor)data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new SeriesListAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleIndex, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Any scroll state change stops immediate image loading, and each new result turns
                // it back on; once the list is idle, the visible rows load their thumbnails.
                adapter.loadImagesImmediately = false;

                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    return;
                }

                int headerOffset = listView.getHeaderViewsCount();

                int firstVisible = listView.getFirstVisiblePosition();

                int childCount = listView.getChildCount();

                // This list adds no header views, so the start index works out to 0 here; the same
                // arithmetic skips headers when any are present.
                for (int i = ((firstVisible < headerOffset) ? headerOffset - firstVisible : 0); i < childCount; i++) {

                    View listChild = listView.getChildAt(i);

                    if (listChild == null) {

                        continue;
                    }

                    SeriesListAdapter.ViewHolder viewHolder = (SeriesListAdapter.ViewHolder) listChild.getTag();

                    if (viewHolder == null) {

                        continue;
                    }

                    String mightAlsoLike1URL = viewHolder.firstThumb.getImageURL();
                    String mightAlsoLike2URL = viewHolder.secondThumb.getImageURL();

                    if(mightAlsoLike1URL != null && !mightAlsoLike1URL.isEmpty()) {
                        viewHolder.firstThumb.loadImage();
                    }

                    if(mightAlsoLike2URL != null && !mightAlsoLike2URL.isEmpty()) {
                        viewHolder.secondThumb.loadImage();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SeriesViewFragment seriesViewFragment = (SeriesViewFragment)getFragmentManager().findFragmentById(R.id.series_view_fragment);

                // If we have the series view fragment in the layout, load the series there
                if ((seriesViewFragment != null) && seriesViewFragment.isInLayout()) {

                    // The id is the adapter's row id, passed on as SERIES_ROW_ID.
                    seriesViewFragment.loadSeries(id, -1, null, false);
                }
                else {
                    // Start the SeriesViewActivity
                    Intent seriesViewIntent = new Intent(view.getContext(),SeriesViewActivity.class);

                    // Set the series view selected title id
                    seriesViewIntent.putExtra("SERIES_ROW_ID",id);

                    startActivity(seriesViewIntent);
                }
            }

        });

        // Query for the content
        getLoaderManager().initLoader(1, null, this);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {

                // Submitting only clears focus, since every text change has already re-run the
                // query.
                searchView.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Configure the search
                adapter.searchFilter = s;

                // Restart the query with the new filter
                getLoaderManager().restartLoader(1, null, SeriesListFragment.this);

                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Let the view be the listview
        LinearLayout listLayout = (LinearLayout)inflater.inflate(R.layout.series_listview, container, false);
        listView = (ListView)listLayout.findViewById(R.id.series_listview);
        searchView = (SearchView)listLayout.findViewById(R.id.series_search);

        return listLayout;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        //WHERE clause
        //Hide series without volumes or chapters
        //Hide 'm' rated series unless we have a manga that makes them available

        String commonId = "manga" + "." + "manga_series_common_id";
        String numVolumes = "series" + "." + "num_gns";
        String numChapters = "series" + "." + "num_chapters";
        String author = "series" + "." + "latest_author";
        String seriesId = "series" + ".id";
        String seriesTitle = "series" + "." + "title";
        String whereClause = "(" + numVolumes + " > 0 OR " + numChapters + " > 0) AND ( rating != 'm' OR "+
                ("EXISTS (SELECT 1 FROM " + "manga" + " WHERE " + commonId
                        + " = " + (seriesId + ")"))
                + ")";
        String[] params = null;

        // Example: the filter abc binds "%abc%" twice, which keeps series whose title or latest
        // author contains it. A null or empty filter leaves params null and applies the base
        // clause alone.
        if(adapter.searchFilter != null && !adapter.searchFilter.isEmpty()) {
            String searchTerm = "%" + adapter.searchFilter + "%";
            params = new String[]{searchTerm, searchTerm};
            whereClause = "(" + seriesTitle + " LIKE ? OR " + author  + " LIKE ?) AND (" + whereClause + ")";
        }

        // NOCASE makes the title order ignore letter case.
        String orderBy = "title_sort COLLATE NOCASE";

        return SeriesListAdapter.createLoader(getActivity(), whereClause, params, orderBy);
    }

    public void showCursor(Cursor data) {

        // New results load their images right away until the next scroll.
        adapter.loadImagesImmediately = true;
        adapter.setCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

        // When the loader is reset, the list empties.
        adapter.loadImagesImmediately = true;
        adapter.setCursor(null);
    }
}
