/*
 * Lists downloaded manga split into three kinds (graphic novel volumes, chapter sections and
 * monthly issues), each fed by its own cursor loader with id 1, 2 or 3. Every load result updates
 * per-kind loaded and has-data flags, which decide which radio buttons show and whether the
 * selector appears at all. selectedType holds the loader id whose cursor the adapter shows, and
 * setFilterType maps a radio button id to that loader id. Tapping a row asks for confirmation and
 * then starts a delete for that volume.
 */
package com.ixlator.android.vizmangalib.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.services.DeleteManga;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import unnamed.BaseFragment;
import unnamed.ManageMangaAdapter;
import unnamed.MetadataColumns;

public class ManageMangaFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Passed as selectionArgs to every query, since none of the selections below hold
     * placeholders.
     */
    public static final String[] noSelectionArgs = null;
    public View downloadTypeSelector;
    public View gnRadio;
    public View chapterRadio;
    public View issuesRadio;
    public RadioGroup downloadRadioGroup;
    public View listLayout;
    public ManageMangaAdapter adapter;
    public View headerView;

    /**
     * Loader id (1, 2 or 3) whose cursor is in the adapter; stays -1 until the first automatic
     * pick, made once all three loaders have reported.
     */
    public int selectedType = -1;

    /**
     * Loaded flags only ever turn true, while has-data flags follow the latest row count of each
     * loader and drive the radio visibility.
     */
    public boolean gnLoaded = false;
    public boolean chapterLoaded = false;
    public boolean issuesLoaded = false;
    public boolean gnHasData = false;
    public boolean chapterHasData = false;
    public boolean issuesHasData = false;
    public View noDownloadsLabel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on onCreateView having run first, which the fragment lifecycle guarantees, so
        // listLayout and headerView are already set.
        ListView listView = (ListView) listLayout.findViewById(R.id.manage_manga_list);
        adapter = new ManageMangaAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The tag is the adapter's view holder; the header is added below as not
                // selectable, so clicks only come from volume rows.
                ManageMangaAdapter.ViewHolder holder = (ManageMangaAdapter.ViewHolder) view.getTag();
                final Integer volumeId = holder.volumeId;

                final Context context = getActivity();
                AlertDialog.Builder alert_builder = new AlertDialog.Builder(context);
                alert_builder.setMessage(context.getString(R.string.confirm_delete_volume))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Passes the volume id as a string together with whether the list
                                // is currently showing monthly issues.
                                DeleteManga.startDelete(context, false, String.valueOf(volumeId), adapter.issueMode);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alert_builder.show();
            }
        });

        listView.addHeaderView(headerView, null, false);

        downloadRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Also reached through downloadRadioGroup.check in onLoadFinished; the explicit
                // setFilterType call that follows there then finds no change and does nothing.
                setFilterType(checkedId);
            }
        });

        // All three loaders start at once because the first automatic choice and the radio
        // visibility need every kind's row count, not only the shown one.
        getLoaderManager().initLoader(1, null, ManageMangaFragment.this);
        getLoaderManager().initLoader(2, null, ManageMangaFragment.this);
        getLoaderManager().initLoader(3, null, ManageMangaFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated on its own and only attached to the list in onActivityCreated.
        listLayout = inflater.inflate(R.layout.manage_manga_list, container, false);
        headerView = inflater.inflate(R.layout.manage_manga_header, container, false);

        downloadTypeSelector = headerView.findViewById(R.id.download_type_selector);
        downloadRadioGroup = (RadioGroup) downloadTypeSelector.findViewById(R.id.radio_group_downloads);
        gnRadio = downloadRadioGroup.findViewById(R.id.radio_downloads_gn);
        chapterRadio = downloadRadioGroup.findViewById(R.id.radio_downloads_chapter);
        issuesRadio = downloadRadioGroup.findViewById(R.id.radio_downloads_issues);
        noDownloadsLabel = headerView.findViewById(R.id.no_downloads_label);

        return listLayout;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null for any id other than 1, 2 or 3.
        Loader<Cursor> loader = null;
        switch (id)
        {
            case 1: // graphic novels
                // We don't want chapter section results in the result set.
                loader = new CursorLoader(getActivity(), IxlaTorMetadataProvider.MANGA_URI, MetadataColumns.MANGA_COLUMNS,
                        "downloaded = 1 AND chapter IS NULL", noSelectionArgs, "series_title_sort COLLATE NOCASE, volume");
                break;

            case 2: // chapters
                // Pull only chapter section results from the database.
                loader = new CursorLoader(getActivity(), IxlaTorMetadataProvider.MANGA_URI, MetadataColumns.MANGA_COLUMNS,
                        "downloaded = 1 AND is_chapter = 1", noSelectionArgs, "series_title_sort COLLATE NOCASE, chapter");
                break;

            case 3: // monthly issues
                // Issues come from the subscription URI with their own column set and are ordered
                // by issue date alone.
                loader = new CursorLoader(getActivity(), IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, MetadataColumns.ISSUE_COLUMNS,
                        "downloaded = 1", noSelectionArgs, "issue_date");
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Radio button id to switch to; resource ids are positive, so -1 means keep the current
        // kind.
        int newType = -1;
        switch(loader.getId())
        {
            case 1:
                gnLoaded = true;
                boolean lastGnHasData = gnHasData;
                gnHasData = (data.getCount() > 0);

                if (gnHasData) {
                    // issueMode is set before changeCursor below, so the adapter binds rows in the
                    // mode that matches the selected kind.
                    adapter.issueMode = selectedType == 3;
                } else if (lastGnHasData && selectedType == loader.getId() ) {
                    if (chapterHasData) {
                        newType = R.id.radio_downloads_chapter;
                    } else if (issuesHasData) {
                        newType = R.id.radio_downloads_issues;
                    }
                }
                break;
            case 2:
                chapterLoaded = true;
                boolean lastChapterHasData = chapterHasData;
                chapterHasData = (data.getCount() > 0);

                if (chapterHasData) {
                    adapter.issueMode = selectedType == 3;
                }
                else if (lastChapterHasData && selectedType == loader.getId() ) {
                    if (issuesHasData) {
                        newType = R.id.radio_downloads_issues;
                    } else if (gnHasData) {
                        newType = R.id.radio_downloads_gn;
                    }
                }

                break;
            case 3:
                issuesLoaded = true;
                boolean lastIssuesHasData = issuesHasData;
                issuesHasData = data.getCount() > 0;

                if (issuesHasData) {
                    adapter.issueMode = selectedType == 3;
                } else if (lastIssuesHasData && selectedType == loader.getId() ) {
                    if (chapterHasData) {
                        newType = R.id.radio_downloads_chapter;
                    } else if (gnHasData) {
                        newType = R.id.radio_downloads_gn;
                    }
                }

                break;
        }

        // No kind has rows, so the whole selector hides and the empty-state label shows.
        if (!gnHasData && !chapterHasData && !issuesHasData) {
            downloadTypeSelector.setVisibility(View.GONE);
            noDownloadsLabel.setVisibility(View.VISIBLE);
        }
        else {
            noDownloadsLabel.setVisibility(View.GONE);
            int typesWithData = 0;

            if (gnHasData) {
                gnRadio.setVisibility(View.VISIBLE);
                typesWithData++;
            }
            else {
                gnRadio.setVisibility(View.GONE);
            }

            if (chapterHasData) {
                chapterRadio.setVisibility(View.VISIBLE);
                typesWithData++;
            }
            else {
                chapterRadio.setVisibility(View.GONE);
            }


            if (issuesHasData) {
                issuesRadio.setVisibility(View.VISIBLE);
                typesWithData++;
            }
            else {
                issuesRadio.setVisibility(View.GONE);
            }

            // A single kind needs no choice, so the selector hides; for example, only chapters
            // having rows gives typesWithData 1.
            if (typesWithData > 1)  {
                downloadTypeSelector.setVisibility(View.VISIBLE);
            }
            else {
                downloadTypeSelector.setVisibility(View.GONE);
            }
        }

        // Only the selected loader's cursor reaches the adapter; results for the other kinds just
        // update the flags above.
        if (selectedType == loader.getId()) {
            adapter.changeCursor(data);
        } else if (selectedType == -1 && gnLoaded && chapterLoaded && issuesLoaded) {
            // When we first start up we make sure all the loaders are finished
            // so that we set the filter on the most relevant results.
            newType = gnHasData ? R.id.radio_downloads_gn : (chapterHasData ? R.id.radio_downloads_chapter : (issuesHasData ? R.id.radio_downloads_issues : -1));
        }

        // check updates the radio buttons and setFilterType moves selectedType; when that changes,
        // initLoader hands the already loaded cursor back to this method, where it now matches
        // selectedType.
        if (newType > 0) {
            downloadRadioGroup.check(newType);
            setFilterType(newType);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the has-data flag is cleared; the loaded flags stay true.
        switch(loader.getId())
        {
            case 1:
                gnHasData = false;
                break;
            case 2:
                chapterHasData = false;
                break;
            case 3:
                issuesHasData = false;
                break;
        }
        if (selectedType == loader.getId()) {
            // Drops the adapter's cursor so the list no longer reads from the one being released.
            adapter.changeCursor(null);
        }
    }

    public final void setFilterType(int newType) {
        // An id outside the three radios leaves selectedType as it was, so nothing reloads.
        final int lastType = selectedType;
        switch (newType) {
            case R.id.radio_downloads_gn: selectedType = 1; break;
            case R.id.radio_downloads_chapter: selectedType = 2; break;
            case R.id.radio_downloads_issues: selectedType = 3; break;
        }
        if (lastType != selectedType) {
            // initLoader reuses the existing loader for that id; if it already holds data,
            // onLoadFinished runs again and swaps that cursor into the adapter.
            getLoaderManager().initLoader(selectedType, null, this);
        }
    }
}
