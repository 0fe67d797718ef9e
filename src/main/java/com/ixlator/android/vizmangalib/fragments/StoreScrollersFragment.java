/*
 * Builds the store's scrolling list of rows, with an optional announcement header and the
 * featured-volume header above them. getVisibleRows parses the "extra_store_rows" preference into
 * StoreRow.extraRowInfo. It then creates and caches one StoreRow per row type, starts each row's
 * loader once, and records which rows are visible and at which adapter positions. Row loader
 * results reach onLoadFinished, which shows or hides rows by whether their cursor is empty and
 * binds the cursor into the row's view holder. It also tracks which loaders have delivered, to
 * move StoreUtils.storeState from 0 through 2 to 1, and schedules a delayed refresh when the
 * layout changes. A "RefreshStore" broadcast and refreshRunnable rebuild the adapter rows and
 * restart every row loader.
 */
package com.ixlator.android.vizmangalib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import unnamed.Announcement;
import unnamed.AnnouncementClickListener;
import unnamed.SeriesLookup;
import unnamed.StoreRow;
import unnamed.StoreRowAdapter;
import unnamed.StoreRowViewHolder;
import unnamed.StoreUtils;
import unnamed.SubscriptionUtils;

public class StoreScrollersFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = StoreScrollersFragment.class.getSimpleName();
    /**
     * Projection for the subscription series query. columnIndexes maps each name to its index,
     * which matches the cursor only because the loader uses exactly this projection.
     */
    public static final String[] PROJECTION_COLUMNS = {
            "_id", "id", "valid_to", "is_auto_renew",
            "keyart_url", "title", "tagline"
    };
    public static final HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>(PROJECTION_COLUMNS.length);

    static {
        for (int i = 0; i < PROJECTION_COLUMNS.length; i++) {
            columnIndexes.put(PROJECTION_COLUMNS[i], i);
        }
    };

    /**
     * Id 1 is routed to the subscription branch of onCreateLoader and onLoadFinished, so row
     * loaders need other ids.
     */
    private static final int LOADER_ALL_CHAPTERS = 1;

    public StoreScrollersRefreshReceiver refreshReceiver;

    public ListView listView;
    public StoreRowAdapter rowAdapter;

    /**
     * rows holds every created row, hidden ones included, in ROW_TYPES order. rowCache keeps row
     * instances across rebuilds, and rowsById maps loader ids to rows. rowPositionsById and
     * visibleRowIds describe only the visible rows in adapter order.
     */
    public List<StoreRow> rows = new ArrayList<>();
    public ArrayMap<StoreRow.RowType, StoreRow> rowCache = new ArrayMap<>();
    public SparseArray<StoreRow> rowsById = new SparseArray<>();
    public SparseIntArray rowPositionsById = new SparseIntArray();
    public List<Integer> visibleRowIds = new ArrayList<>();
    /**
     * Created in onActivityCreated. It holds true for each loader id that has delivered at least
     * once.
     */
    public SparseBooleanArray loadedLoaders;

    public View rootView;
    public View headerView;
    /**
     * Static, so every instance posts to the same handler. onDestroy removes this instance's
     * runnable from it.
     */
    public static Handler handler = new Handler();

    public Announcement announcementInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.store_manga_list_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.store_manga_list);

        // Inflate the header views
        Context context = getContext();
        LayoutInflater li = LayoutInflater.from(context);

        // add announcement row at the top of the list view
        announcementInfo = Announcement.load(context);
        headerView = null;
        if (null != announcementInfo) {
            View header = li.inflate(R.layout.announcement_header, listView, false);
            if (null != header) {
                TextView announcementTextView = (TextView) header.findViewById(R.id.announcement_text_view);
                if (null != announcementTextView) {
                    announcementTextView.setBackgroundColor(announcementInfo.getBackgroundColor());
                    announcementTextView.setTextColor(announcementInfo.getTextColor());
                    String announcement = announcementInfo.getText();
                    announcementTextView.setText(Html.fromHtml(announcement));

                    headerView = header;
                }
            }
        }
        
        if (null != headerView) {
            // Header views are added here, before onActivityCreated sets the adapter.
            listView.addHeaderView(headerView);
        }
        // the store type is fixed to "1", so only the featured header is added
        switch ("1") {
            case "1": {
                 View featuredView = li.inflate(R.layout.featured_volume_header, listView, false);
                 listView.addHeaderView(featuredView);
                break;
            }
            case "0": {
                getLoaderManager().initLoader(LOADER_ALL_CHAPTERS, null, this);
                break;
            }
            default: {
                break;
            }
        }
        
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // This local array shadows the rows field. getVisibleRows refills the field with all rows
        // and returns only the visible ones.
        StoreRow[] rows = getVisibleRows();

        String[] rowNames = new String[rows.length];
        int i = 0;
        for (StoreRow row : rows) {
            rowNames[i++] = row.name;
        }

        FragmentActivity activity = getActivity();
        // rowNames and rows share the same order, so index i names row i.
        rowAdapter = new StoreRowAdapter(activity, rowNames);
        rowAdapter.setRows(rows);

        listView.setAdapter(rowAdapter);

        loadedLoaders = new SparseBooleanArray();

        if (null != this.headerView) {
            AnnouncementClickListener headerListener = new AnnouncementClickListener(this);
            this.headerView.setOnClickListener(headerListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start, as onStop removes it.
        refreshReceiver = new StoreScrollersRefreshReceiver();
        IntentFilter refreshFilter = new IntentFilter("RefreshStore");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(refreshReceiver, refreshFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // storeState 1 is the value onLoadFinished sets once every row loader has delivered.
        // Loading resumes only when the store is not in that state but already initialized.
        boolean storeLoaded = (StoreUtils.storeState == 1);
        if (!storeLoaded) {
            if (StoreUtils.isStoreInitialized(getActivity(), false)) {
                StoreUtils.resumeStoreLoading(getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared handler would otherwise run a pending refresh on this fragment once it is gone.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();

        FragmentActivity activity = getActivity();
        if (refreshReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
            broadcastManager.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }

        // Store loading is finished on every stop. onResume resumes it if the store was not fully
        // loaded.
        StoreUtils.finishStoreLoading();
    }

    /**
     * Holds the fragment's monitor while it rebuilds the shared row lists. It returns the visible
     * rows in ROW_TYPES order.
     */
    public final StoreRow[] getVisibleRows() {
        List<StoreRow> result = new ArrayList<>();

        synchronized (this) {

            // enable/disable various rows
            JSONArray rowInfo = null;
            String rowsString = StoreUtils.getPreference(getContext(), "extra_store_rows");

            // A null, empty or unparsable preference leaves rowInfo null. That null is still
            // stored below, replacing any earlier extra row info.
            if (null != rowsString && !rowsString.isEmpty()) {
                try {
                    rowInfo = new JSONArray(rowsString);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Problem reading store row info...");
                }
            }

            // Keep the new row info
            StoreRow.extraRowInfo = rowInfo;

            // rowsById is not cleared here, because cached rows keep the same loader ids and are
            // put back each pass.
            rows.clear();
            visibleRowIds.clear();
            rowPositionsById.clear();

            int visibleRowIndex = 0;
            for (StoreRow.RowType t : StoreRow.ROW_TYPES) {
                StoreRow row = rowCache.get(t);
                if (null == row) {
                    // The row passed in is always null at this point. A null result leaves that
                    // type out of every list.
                    row = StoreRow.create(t, row, this);
                    if (null != row) {
                        rowCache.put(t, row);
                    }
                }
                if (null != row) {
                    rows.add(row);
                    rowsById.put(row.loaderId, row);

                    // Make sure we don't try to initialize the loader twice
                    if (!row.loaderInitialized) {
                        row.fragment.getLoaderManager().initLoader(row.loaderId, null, row.fragment);
                        row.loaderInitialized = true;
                    }

                    // Only reflect the visible rows in the adapter
                    if (row.visible) {
                        result.add(row);
                        visibleRowIds.add(row.loaderId);
                        rowPositionsById.put(row.loaderId, visibleRowIndex++);
                    }
                }
            }
        }

        return result.toArray(new StoreRow[result.size()]);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int loaderId = loader.getId();

        // Each cursor row sets the header of every chapter-series row; the title comes from a
        // string resource, not from the cursor. After the loop, validTo and isAutoRenew hold the
        // last row's values. If the subscription check passes, every row refreshes.
        if (LOADER_ALL_CHAPTERS == loaderId) {
            if (data.getCount() > 0) {
                long validTo = 0;
                String isAutoRenew = "no";
                if (data.moveToFirst()) {
                    while (!data.isAfterLast()) {
                        String keyart = StoreUtils.getCursorString(data, columnIndexes.get("keyart_url"));
                        String title = getString(R.string.sj);
                        String tagline = StoreUtils.getCursorString(data, columnIndexes.get("tagline"));
                        for (StoreRow r : rows) {
                            if (StoreRow.HeaderType.CHAPTER_SERIES_HEADER == r.headerType) {
                                r.setSeriesHeader(title, tagline, keyart);
                            }
                        }
                        validTo = data.getLong(columnIndexes.get("valid_to"));
                        isAutoRenew = SubscriptionUtils.getAutoRenew(data, columnIndexes.get("is_auto_renew"));
                        data.moveToNext();
                    }
                }
                if (SubscriptionUtils.checkSubscription(getContext(), validTo, isAutoRenew)) {
                    for (StoreRow row : rows) {
                        row.refresh();
                    }
                }
            }
        } else {
            // Hide/show empty rows
            String oldRowIds = TextUtils.join("-", visibleRowIds);

            getVisibleRows();

            // Returns -1 when this loader's row is not visible, which skips binding below.
            int rowIndex = rowPositionsById.get(loaderId, -1);
            boolean layoutRefreshNeeded = !TextUtils.join("-", visibleRowIds).contentEquals(oldRowIds);

            StoreRow row = rowsById.get(loaderId);
            // When the row exists, its own visibility change decides the refresh. A non-empty
            // cursor shows a hidden row, an empty cursor hides a visible row, and any other case
            // sets layoutRefreshNeeded to false even if the id snapshot differed.
            if (null != row) {
                if (data.getCount() > 0 && !row.visible) {
                    row.visible = true;
                    layoutRefreshNeeded = true;
                } else if (data.getCount() == 0 && row.visible) {
                    row.visible = false;
                    layoutRefreshNeeded = true;
                } else {
                    layoutRefreshNeeded = false;
                }
            }

            loadedLoaders.put(loaderId, true);

             // mark store as initialized
             boolean isStoreInitialized;
             // The first callback before initialization starts it and sets state 2. Later
             // callbacks check whether every row loader has delivered.
             if (!StoreUtils.isStoreInitialized(getActivity(), false) && (StoreUtils.storeState == 0)) {
                 StoreUtils.startStoreInitialization(getActivity());
                 StoreUtils.storeState = 2;
             } else {
                 // Find if all loaders have finished
                if (loadedLoaders != null) {
                     // The store counts as initialized only when every loader id in rowsById has
                     // delivered.
                     int numRowLoaders = rowsById.size();
                     isStoreInitialized = true;
                     for (int i = 0; i < numRowLoaders; i++) {
                         if (!loadedLoaders.get(rowsById.keyAt(i))) {
                             // A loader was found that is not finished loading yet
                             isStoreInitialized = false;
                         }
                     }
                 } else {
                     isStoreInitialized = false;
                 }

                 // only mark the store as loaded once valid data arrived
                 if (isStoreInitialized && (data.getCount() > 0)) {
                     StoreUtils.finishStoreLoading();
                     StoreUtils.storeState = 1;
                 }
             }

            if (rowIndex >= 0) {
                // Without a layout refresh, only this row's header is updated in place before its
                // holder is rebound.
                if (!layoutRefreshNeeded) {
                    rowAdapter.updateRowHeader(rowIndex, true);
                }

                StoreRowViewHolder rowViewHolder = rowAdapter.getRowViewHolder(rowIndex, true);
                if (null != rowViewHolder) {
                    rowViewHolder.bind(data);
                }
            }

            // If the rows changed, refresh them.
            if (layoutRefreshNeeded) {
                scheduleRefresh();
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Looks up the subscription series by a title from a string resource. The sort argument
        // also carries LIMIT 1.
        if (LOADER_ALL_CHAPTERS == id) {
            Uri seriesUri = IxlaTorMetadataProvider.SUBSCRIPTION_SERIES_URI;
            String seriesProjection[] = PROJECTION_COLUMNS;
            String selection = "title = ?";
            String[] selectionArgs = new String[]{getString(R.string.subscription_series)};
            loader = new CursorLoader(this.getActivity(), seriesUri, seriesProjection, selection, selectionArgs, "id LIMIT 1");
        } else {
            // Any other id must already be in rowsById, and the row builds its own loader.
            StoreRow row = rowsById.get(id);
            loader = row.createLoader();
        }

        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // A reset of any loader clears the whole adapter and redraws it.
        rowAdapter.clear();
        rowAdapter.refresh(true);
    }

    public void scheduleRefresh() {
        // Removing before posting collapses bursts into one run. Three calls within 200 ms give a
        // single run 500 ms after the last call.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 500l);
    }

    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            getVisibleRows();
            rowAdapter.refresh(true);
            StoreRow[] visibleRows = getVisibleRows();
            rowAdapter.setRows(visibleRows);

            // Restart the loaders of all rows
            for (StoreRow row : rows) {
                StoreScrollersFragment.this.getLoaderManager().restartLoader(row.loaderId, null, StoreScrollersFragment.this);
            }
        }
    };

    public class StoreScrollersRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentActivity activity = StoreScrollersFragment.this.getActivity();

            String newEntitlementId = StoreUtils.newEntitlementId;

            // A pending entitlement id is cleared only once its series exists locally. Until then
            // it is kept and checked again on later broadcasts, and a refresh is scheduled either
            // way.
            if (null!=newEntitlementId) {
                if (SeriesLookup.hasSeries(activity, newEntitlementId))  {
                    StoreUtils.refreshSeries(activity, newEntitlementId);
                    StoreUtils.newEntitlementId = null;
                }
            }

            StoreScrollersFragment.this.scheduleRefresh();
        }
    };
}
