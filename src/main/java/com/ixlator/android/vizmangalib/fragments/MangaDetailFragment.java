/*
 * Shows the details of one manga, either as a volume section with cover, buttons and description
 * or as a compact chapter section, and can list up to six recommended series beneath it. Three
 * loaders run in a chain. Loader 1 reads manga rows picked by the id fields, and its result sets
 * seriesId and starts loader 2. Loader 2 reads that series row and, when the row has a common id,
 * starts loader 3, which fills the recommendation adapter. The views are found once in
 * onActivityCreated and kept in a DetailViewHolder stored as detailView's tag, which later
 * callbacks read back; within this class, loader 1 is started only by loadSeries or
 * reloadCurrentManga.
 */
package com.ixlator.android.vizmangalib.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.SeriesViewActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.ui.VizRemoteImageView;

import unnamed.DisplayConfig;
import unnamed.BuyButtonHelper;
import unnamed.DownloadIndicatorHelper;
import unnamed.MangaData;
import unnamed.PreviewButtonHelper;
import unnamed.ProgressHolder;
import unnamed.SeriesData;
import unnamed.SeriesListAdapter;
import unnamed.UiUtils;

public class MangaDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * View references found once and shared through detailView's tag, so the loader callbacks and
     * onDestroyView work on the same objects. The three text sizes are read from the inflated
     * buttons before any bind runs and are handed to the button helpers on every bind.
     */
    public static class DetailViewHolder {
        public View mangaDetails;
        public VizRemoteImageView thumb;
        public TextView seriesTitle;
        public TextView volumeNumber;
        public TextView author;
        public ImageView rating;
        public TextView pages;
        public Button buyButton;
        public float buyButtonTextSize;
        public Button previewButton;
        public float previewButtonTextSize;
        public TextView desc;
        public ProgressBar downloadProgressRing;
        public ImageView downloadArrow;
        public TextView downloadLabel;
        /**
         * Wraps the volume ring and label, and is also the broadcast receiver that is unregistered
         * before each rebind and in onDestroyView.
         */
        public ProgressHolder downloadProgress;
        public TextView moreText;
        public Button moreButton;
        public TextView mightAlsoLikeText;
        // Next Chapter Mode
        public TextView upsellGNHeader;
        /**
         * These fields, together with upsellGNHeader above, are filled only when nextChapterMode
         * is on.
         */
        public TextView nextChapterHeader;
        public View chapterDetails;
        public TextView chapterTitle;
        public TextView chapterInfo;
        public Button chapterPriceButton;
        public float chapterPriceButtonTextSize;
        public TextView chapterDownloadLabel;
        public ProgressBar chapterDownloadProgressRing;
        public ImageView chapterDownloadArrow;
        public ProgressHolder chapterDownloadProgress;
    }

    /**
     * The id fields use -1 for "not set". mangaId is matched against the _id column and
     * selectedMangaId against the id column; when both are set, loader 1 uses selectedMangaId.
     */
    public long mangaId = -1;
    public long selectedMangaId = -1;
    /**
     * Used together with seriesId to select by series common id and volume, but only when no manga
     * id is set.
     */
    public long volumeNumber = -1;
    /**
     * The same value names the series that loader 2 reads, the series the more link opens, and the
     * series left out of recommendations; each loader 1 result overwrites it.
     */
    public long seriesId = -1;
    public boolean showRecommended = true;
    public View detailView;
    /**
     * Filled by loader 2 and bound as the query parameter of loader 3.
     */
    public String seriesCommonId = null;
    public SeriesListAdapter adapter;
    public ListView listView;
    /**
     * Only the value 1 is tested, and it keeps the more link hidden.
     */
    public int displayMode = -1;
    public boolean showNextButton = true;
    public boolean nextChapterMode = false;
    public boolean compactMode = false;

    public void setCompactMode(boolean compact) { compactMode = compact; }

    public void setNextChapterMode(boolean nextChapterMode) { this.nextChapterMode = nextChapterMode; }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Populate views in detailView
        DetailViewHolder viewHolder = new DetailViewHolder();

        viewHolder.mangaDetails = detailView.findViewById(R.id.mangaDetails);

        viewHolder.thumb = (VizRemoteImageView) detailView.findViewById(R.id.thumb);
        viewHolder.seriesTitle = (TextView) detailView.findViewById(R.id.seriesTitle);
        viewHolder.volumeNumber = (TextView) detailView.findViewById(R.id.volumeNumber);
        viewHolder.author = (TextView) detailView.findViewById(R.id.author);
        viewHolder.rating = (ImageView) detailView.findViewById(R.id.rating);
        viewHolder.pages = (TextView) detailView.findViewById(R.id.pages);
        viewHolder.buyButton = (Button) detailView.findViewById(R.id.buyButton);
        viewHolder.buyButtonTextSize = viewHolder.buyButton.getTextSize();
        viewHolder.previewButton = (Button) detailView.findViewById(R.id.previewButton);
        viewHolder.previewButtonTextSize = viewHolder.previewButton.getTextSize();
        viewHolder.desc = (TextView) detailView.findViewById(R.id.desc);
        viewHolder.downloadProgressRing = (ProgressBar) detailView.findViewById(R.id.downloadProgressRing);
        viewHolder.downloadArrow = (ImageView) detailView.findViewById(R.id.downloadArrow);
        viewHolder.downloadLabel = (TextView) detailView.findViewById(R.id.downloadLabel);
        viewHolder.moreText = (TextView) detailView.findViewById(R.id.moreText);
        viewHolder.moreButton = (Button) detailView.findViewById(R.id.moreButton);
        viewHolder.mightAlsoLikeText = (TextView) detailView.findViewById(R.id.might_also_like_text);

        viewHolder.downloadProgress = new ProgressHolder(viewHolder.downloadProgressRing, viewHolder.downloadLabel);

        // Next Chapter Mode
        viewHolder.nextChapterHeader = (TextView) detailView.findViewById(R.id.nextChapterHeader);
        viewHolder.upsellGNHeader = (TextView) detailView.findViewById(R.id.upsellGNHeader);

        viewHolder.chapterDetails = detailView.findViewById(R.id.chapterDetails);
        viewHolder.chapterTitle = (TextView) detailView.findViewById(R.id.chapterTitle);
        viewHolder.chapterInfo = (TextView) detailView.findViewById(R.id.chapterInfo);
        viewHolder.chapterPriceButton = (Button) detailView.findViewById(R.id.chapterPriceButton);
        viewHolder.chapterPriceButtonTextSize = viewHolder.chapterPriceButton.getTextSize();

        viewHolder.chapterDownloadProgressRing = (ProgressBar) detailView.findViewById(R.id.chapterDownloadProgressRing);
        viewHolder.chapterDownloadArrow = (ImageView) detailView.findViewById(R.id.chapterDownloadArrow);
        viewHolder.chapterDownloadLabel = (TextView) detailView.findViewById(R.id.chapterDownloadLabel);

        viewHolder.chapterDownloadProgress = new ProgressHolder(viewHolder.chapterDownloadProgressRing, viewHolder.chapterDownloadLabel);

        detailView.setTag(viewHolder);

        // The more link stays hidden until a loader 1 result supplies a series id.
        viewHolder.moreText.setVisibility(View.INVISIBLE);
        viewHolder.moreButton.setVisibility(View.INVISIBLE);

        // Thumb image
        viewHolder.thumb.configure(detailView, 0.4, !DisplayConfig.isTablet);

        // listView exists only in this case, since onCreateView creates it only when
        // recommendations are shown.
        if (showRecommended) {
            // Fill out the might also like section
            adapter = new SeriesListAdapter(getActivity());

            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleIndex, int visibleItemCount, int totalItemCount) {

                }

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                    // Any change of scroll state turns off immediate image loading, and each new
                    // loader 3 result turns it back on. While the list moves, thumbnails are left
                    // unloaded until the list comes to rest.
                    adapter.loadImagesImmediately = false;

                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                        return;
                    }

                    // The detail view is a header and has no adapter view holder, so header
                    // children are skipped. Example: with one header and first visible position 0,
                    // child 0 is the header and the loop starts at 1. With first visible position
                    // 3, the header is off screen and the loop starts at 0.
                    int headerOffset = listView.getHeaderViewsCount();

                    int firstVisible = listView.getFirstVisiblePosition();

                    int childCount = listView.getChildCount();

                    for (int i = ((firstVisible < headerOffset) ? headerOffset - firstVisible : 0); i < childCount; i++) {

                        View listChild = listView.getChildAt(i);

                        // Children with no view or no holder tag are passed over, not treated as
                        // an error.
                        if (listChild == null) {

                            continue;
                        }

                        SeriesListAdapter.ViewHolder viewHolder = (SeriesListAdapter.ViewHolder) listChild.getTag();

                        if (viewHolder == null) {

                            continue;
                        }

                        String mightAlsoLike1URL = viewHolder.firstThumb.getImageURL();
                        String mightAlsoLike2URL = viewHolder.secondThumb.getImageURL();

                        // Each row holds two thumbnails, and only the ones with a non-empty URL
                        // are loaded.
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

                    // If the layout holds a series view fragment, the series is loaded there.
                    // Otherwise a new activity opens, which gets the adapter row id as
                    // SERIES_ROW_ID; the more link instead passes SERIES_ID.
                    SeriesViewFragment seriesViewFragment = (SeriesViewFragment)getFragmentManager().findFragmentById(R.id.series_view_fragment);

                    // If we have the series view fragment in the layout, load the series there
                    if ((seriesViewFragment != null) && seriesViewFragment.isInLayout()) {

                        seriesViewFragment.loadSeries(id, -1, null, false);
                    }
                    else {

                        // Start the SeriesViewActivity
                        Intent seriesViewIntent = new Intent(view.getContext(), SeriesViewActivity.class);

                        // Set the series view selected title id
                        seriesViewIntent.putExtra("SERIES_ROW_ID", id);

                        startActivity(seriesViewIntent);
                    }
                }

            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, recommendations are shown. onCreateView and onActivityCreated both
        // branch on this value.
        showRecommended = (getArguments() == null) || getArguments().getBoolean("show_recommended", true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because it becomes either the list header or the returned
        // view.
        detailView = inflater.inflate(R.layout.manga_detail_view, container, false);

        if (showRecommended) {
            // Let the container be the listview
            LinearLayout listLayout = (LinearLayout)inflater.inflate(R.layout.series_listview, container, false);

            listView = (ListView)listLayout.findViewById(R.id.series_listview);

            // We don't want to show the search view in this layout
            SearchView searchView = (SearchView)listLayout.findViewById(R.id.series_search);
            // The list layout includes a search box, which is hidden here.
            searchView.setVisibility(View.GONE);

            // As a header, the details scroll together with the recommendations. The adapter is
            // set later, in onActivityCreated.
            listView.addHeaderView(detailView);

            return listLayout;
        }
        return detailView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The download receivers registered by the binds in onLoadFinished hold this view's rings
        // and labels.
        DetailViewHolder viewHolder = (DetailViewHolder) detailView.getTag();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(viewHolder.downloadProgress);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(viewHolder.chapterDownloadProgress);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setShowNextButton(boolean showNextButton) { this.showNextButton = showNextButton; }

    public long currentMangaId = -1;

    public void setCurrentMangaId(long currentMangaId) {
        this.currentMangaId = currentMangaId;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only loader 3 feeds the adapter, so only its reset clears the list. Loaders 1 and 2 are
        // read in full inside onLoadFinished and hold nothing afterwards.
        switch (loader.getId()) {
            case 3:
                adapter.loadImagesImmediately = true;
                adapter.setCursor(null);
                break;
        }
    }

    /**
     * A value of -1 keeps the previous one, and for the volume any value below 1 does too, so a
     * caller can change one key without clearing the others. Example: loadSeries(-1, 55, -1, 0)
     * sets selectedMangaId to 55 and keeps mangaId, seriesId and volumeNumber. restartLoader drops
     * any earlier loader 1 result.
     */
    public void loadSeries(long newMangaId, long newSelectedMangaId, long newSeriesId, int newVolumeNumber) {
        // Use new values for any that were supplied
        if (newMangaId != -1) {
            mangaId = newMangaId;
        }

        if (newSelectedMangaId != -1) {
            selectedMangaId = newSelectedMangaId;
        }

        if (newSeriesId != -1) {
            seriesId = newSeriesId;
        }

        if (newVolumeNumber > 0) {
            volumeNumber = newVolumeNumber;
        }

        // Load the manga details (again, for another manga)
        getLoaderManager().restartLoader(1, null, this);
    }

    public void reloadCurrentManga() {
        // Re-runs loader 1 with the current fields, but only when an upsell id is set; otherwise
        // it does nothing.
        if(currentMangaId != -1 ) {
            getLoaderManager().restartLoader(1, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Case 1 picks the first matching of five selections in priority order: a manga id
        // together with the upsell id, series and volume together with the upsell id, a manga id
        // alone, series and volume alone, and finally the upsell id alone.
        switch (id) {
            case 1:
                Uri uri = IxlaTorMetadataProvider.MANGA_URI;
                String[] projection = MangaData.PROJECTION;

                // Build query parameters
                boolean selectedMangaIdSpecified = (-1 != selectedMangaId);
                boolean mangaIdSpecified = (-1 != mangaId);
                boolean mangaSpecified = (selectedMangaIdSpecified || mangaIdSpecified);
                boolean volNumSpecified = ((-1 != seriesId) && (-1 != volumeNumber));
                boolean currentMangaIdSpecified = (-1 != currentMangaId);

                String selection = null;
                String[] selectionArgs = null;

                // Example: selectedMangaId 7 and currentMangaId 9 give "(id = ? OR id = ?)" with
                // ["7", "9"]. With only mangaId 42 and currentMangaId 9 set, the result is "(_id =
                // ? OR id = ?)" with ["42", "9"].
                if (mangaSpecified && currentMangaIdSpecified) {
                    selection = "(" + (selectedMangaIdSpecified ? "id" : "_id") +
                            " = ? OR " + "id" + " = ?)";
                    selectionArgs = new String[]{String.valueOf(selectedMangaIdSpecified ? selectedMangaId : mangaId),
                            String.valueOf(currentMangaId)};
                } else if (volNumSpecified && currentMangaIdSpecified) {
                    // seriesId is compared with the manga rows' series common id column, not with
                    // a series row id.
                    selection = "((" + "manga_series_common_id" + " = ? AND " + "volume" + " = ?) OR " +
                            "id" + " = ?)";
                    selectionArgs = new String[]{String.valueOf(seriesId),
                            String.valueOf(volumeNumber),
                            String.valueOf(currentMangaId)};
                } else if (mangaSpecified) {
                    selection = (selectedMangaIdSpecified ? "id" : "_id") + " = ?";
                    selectionArgs = new String[]{String.valueOf(selectedMangaIdSpecified ? selectedMangaId : mangaId)};
                } else if (volNumSpecified) {
                    selection = "manga_series_common_id" + " = ? AND " + "volume" + " = ?";
                    selectionArgs = new String[]{String.valueOf(seriesId), String.valueOf(volumeNumber)};
                } else if (currentMangaIdSpecified) {
                    selection = "id" + " = ?";
                    selectionArgs = new String[]{String.valueOf(currentMangaId)};
                }

                // When no id field is set, the selection stays null and the break reaches return
                // null, so no loader is built.
                if (selection != null) {
                    return new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, null);
                }
                break;
            case 2:
                // Load the series
                Uri seriesUri = IxlaTorMetadataProvider.SERIES_URI;
                String[] seriesProjection = SeriesData.FACTORY.getProjection();

                // seriesId here has already been replaced by the series of the row that loader 1
                // chose.
                String seriesSelection = "id" + " = ?";
                String[] seriesSelectionArgs = {String.valueOf(seriesId)};

                return new CursorLoader(getActivity(), seriesUri, seriesProjection, seriesSelection, seriesSelectionArgs, null);
            case 3:
                //Based on the series there was, let's build a might also like query
                String commonId = "manga" + "." + "manga_series_common_id";
                // The current series is left out by concatenating its numeric id. The only
                // placeholder takes seriesCommonId. Both exclusions hold for either kind of pick.
                String maWHERE = "rating != 'm' AND " + "series.id" + " != " + seriesId + " AND (" + "series.id" + " IN (?)";
                String maOR = " OR " + "EXISTS (SELECT 1 FROM " + "manga" + " WHERE " + commonId
                        + " = " + "series.id" + ")";

                maWHERE = maWHERE + maOR + ")";

                // The LIMIT rides on the order clause, so each run of loader 3 draws up to six
                // series in a fresh random order.
                String maORDERBY = "RANDOM() LIMIT " + 6;

                // Loader 2 starts this loader only when seriesCommonId is non-empty.
                String[] maParams = {seriesCommonId};

                return SeriesListAdapter.createLoader(getActivity(), maWHERE, maParams, maORDERBY);
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A local holder for the series name and display title that the chapter branch and the
        // volume branch both set.
        class LoadContext {
            MangaData activeMangaData = null;
            String seriesName = null;
            String chapterTitle = null;
        }

        final Context context = getActivity();

        final DetailViewHolder viewHolder = (DetailViewHolder)detailView.getTag();

        switch (loader.getId()) {
            case 1:
                LoadContext lc = new LoadContext();

                lc.activeMangaData = null;

                MangaData upsellData = null;

                // A row whose id equals currentMangaId becomes the upsell, and every other row
                // becomes the active row, with the last one winning. Example: with currentMangaId
                // 9 and rows 7 and 9, 7 is active and 9 is the upsell. If only row 9 comes back,
                // the block below promotes it.
                if (data.moveToFirst()) {

                    do {
                        MangaData mangaData = MangaData.fromCursor(context, data);

                        if (Long.parseLong(mangaData.mangaId) == currentMangaId) {
                            upsellData = mangaData;

                        } else {

                            lc.activeMangaData = mangaData;
                        }
                    } while (data.moveToNext());
                }

                // If we're in the next chapter mode and we've only found the upsell, we should jump into the upsell flow
                boolean upsellOnly = false;
                if ((upsellData != null) && (lc.activeMangaData == null)) {

                    upsellOnly = true;
                    lc.activeMangaData = upsellData;
                    upsellData = null;
                }

                // Process manga data here
                if (lc.activeMangaData == null) {

                    // Something wrong with the query
                    if (seriesId != -1) {
                        // Can't find any manga to launch so move to the series page instead
                        Intent seriesViewIntent = new Intent(getContext(), SeriesViewActivity.class);

                        seriesViewIntent.putExtra("SERIES_ID", seriesId);

                        getContext().startActivity(seriesViewIntent);
                    }

                    getActivity().finish();

                    break;
                }

                // The chosen row's ids are adopted so that reloads, loader 2 and the more link all
                // follow it.
                selectedMangaId = Long.parseLong(lc.activeMangaData.mangaId);

                seriesId = Long.parseLong(lc.activeMangaData.seriesId);

                // Every section is hidden first; the branches below show only the ones they fill.
                viewHolder.nextChapterHeader.setVisibility(View.GONE);
                viewHolder.upsellGNHeader.setVisibility(View.GONE);
                viewHolder.chapterDetails.setVisibility(View.GONE);
                viewHolder.mangaDetails.setVisibility(View.GONE);
                boolean isNextChapterShowing = false;

                if (nextChapterMode) {

                    if (lc.activeMangaData.isChapter) {

                        lc.seriesName = lc.activeMangaData.seriesName;
                        // The chapter receiver is unregistered before the bind below, so a
                        // repeated load does not leave the earlier binding's receiver attached to
                        // these views.
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(viewHolder.chapterDownloadProgress);
                        viewHolder.nextChapterHeader.setText(context.getString(R.string.read_next_series_chapter, lc.seriesName));
                        viewHolder.nextChapterHeader.setVisibility(View.VISIBLE);
                        lc.chapterTitle = lc.activeMangaData.title;
                        // When the chapter has a number, the chapter_x text replaces its title.
                        if (lc.activeMangaData.hasChapterNumber) {

                            lc.chapterTitle = context.getString(R.string.chapter_x, lc.activeMangaData.chapterNumber);
                        }

                        viewHolder.chapterTitle.setText(lc.chapterTitle);

                        String info = lc.activeMangaData.getInfoText();

                        if ((info != null) && !info.isEmpty()) {
                            viewHolder.chapterInfo.setText(info);
                            viewHolder.chapterInfo.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.chapterInfo.setVisibility(View.GONE);
                        }

                        BuyButtonHelper.bind(viewHolder.chapterPriceButton, viewHolder.chapterPriceButtonTextSize, getActivity(), viewHolder.chapterDownloadProgress, lc.activeMangaData);

                        viewHolder.chapterPriceButton.setVisibility(lc.activeMangaData.isPurchasable(getActivity()) ? View.VISIBLE : View.GONE);

                        viewHolder.chapterDownloadLabel.setVisibility(View.GONE);
                        DownloadIndicatorHelper.bind(viewHolder.chapterDownloadProgressRing, viewHolder.chapterDownloadArrow, viewHolder.chapterDownloadLabel, getActivity(), viewHolder.chapterDownloadProgress, lc.activeMangaData);

                        viewHolder.chapterDetails.setVisibility(View.VISIBLE);
                        isNextChapterShowing = true;
                        if (showNextButton) {

                            UiUtils.setTitle(getActivity().getLayoutInflater(), ((AppCompatActivity) getActivity()).getSupportActionBar(), -1, context.getString(R.string.read_next_chapter));
                        }
                    }


                    // A found upsell row replaces the active row. Because of that, the volume
                    // section below shows the upsell under its header, beneath the chapter section
                    // if one was filled.
                    if (upsellData != null) {

                        viewHolder.upsellGNHeader.setVisibility(View.VISIBLE);

                        currentMangaId = Long.parseLong(upsellData.mangaId);

                        seriesId = Long.parseLong(upsellData.seriesId);

                        lc.activeMangaData = upsellData;
                    }
                }

                // Only a non-chapter row fills the volume section. Outside next chapter mode, a
                // chapter row therefore leaves both sections hidden.
                if(!lc.activeMangaData.isChapter) {
                    lc.seriesName = lc.activeMangaData.seriesName;

                    lc.chapterTitle = lc.activeMangaData.title;

                    // This is unregistered before the bind below for the same reason as the
                    // chapter receiver.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(viewHolder.downloadProgress);

                    viewHolder.thumb.setImage(lc.activeMangaData.mangaId, lc.activeMangaData.imageVersion, R.drawable.loader_cover);
                    viewHolder.thumb.loadImage();

                    if (lc.activeMangaData.isVolume) {
                        viewHolder.seriesTitle.setText(lc.seriesName);
                        viewHolder.seriesTitle.setVisibility(View.VISIBLE);
                        viewHolder.volumeNumber.setText(context.getString(R.string.volume_x, lc.activeMangaData.volume));
                        // For a volume, the action bar title becomes the series name followed by
                        // the vol_x text.
                        lc.chapterTitle = lc.seriesName + " " + context.getString(R.string.vol_x, lc.activeMangaData.volume);
                    } else {
                        viewHolder.seriesTitle.setVisibility(View.GONE);
                        viewHolder.volumeNumber.setText(lc.chapterTitle);
                    }

                    // The action bar gets this title only when the chapter section has not already
                    // set the next chapter title.
                    if (showNextButton && !isNextChapterShowing) {
                        UiUtils.setTitle(getActivity().getLayoutInflater(), ((AppCompatActivity) getActivity()).getSupportActionBar(), -1, lc.chapterTitle);
                    }

                    viewHolder.author.setText(lc.activeMangaData.author);

                    String ratingLetter = lc.activeMangaData.rating;

                    // A null or empty rating leaves the rating view with whatever image it already
                    // had.
                    if ((ratingLetter != null) && !ratingLetter.equals("")) {

                        int ratingDrawable = UiUtils.getRatingResource(context, lc.activeMangaData.rating, true);

                        viewHolder.rating.setImageResource(ratingDrawable);
                    }

                    viewHolder.pages.setText(UiUtils.formatQuantity(lc.activeMangaData.pageCount, "Page"));

                    if (compactMode) {
                        // Compact mode zeroes previewPages on this MangaData before
                        // PreviewButtonHelper.bind and hasPreview read it.
                        lc.activeMangaData.previewPages = 0;
                    }

                    BuyButtonHelper.bind(viewHolder.buyButton, viewHolder.buyButtonTextSize, getActivity(), viewHolder.downloadProgress, lc.activeMangaData);

                    PreviewButtonHelper.bind(viewHolder.previewButton, viewHolder.previewButtonTextSize, getActivity(), lc.activeMangaData);

                    viewHolder.buyButton.setVisibility(lc.activeMangaData.isPurchasable(getActivity()) ? View.VISIBLE : View.GONE);
                    viewHolder.previewButton.setVisibility(lc.activeMangaData.hasPreview(getActivity()) ? View.VISIBLE : View.GONE);

                    viewHolder.desc.setText(lc.activeMangaData.getDescription(compactMode));

                    DownloadIndicatorHelper.bind(viewHolder.downloadProgressRing, viewHolder.downloadArrow, viewHolder.downloadLabel, getActivity(), viewHolder.downloadProgress, lc.activeMangaData);

                    viewHolder.moreText.setText(context.getString(R.string.see_more_series_manga, lc.seriesName));
                    viewHolder.mangaDetails.setVisibility(View.VISIBLE);
                    // The upsell header is also shown when the upsell was the only row returned.
                    if (upsellOnly) {
                        viewHolder.upsellGNHeader.setVisibility(View.VISIBLE);
                    }
                }

                // Link the more button and text to the series page
                if (seriesId != -1) {
                    // The listener reads the seriesId field when it is clicked, so it follows
                    // whatever later loads set.
                    View.OnClickListener sendToSeries = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SeriesViewFragment seriesViewFragment =
                                    (SeriesViewFragment) getFragmentManager().findFragmentById(R.id.series_view_fragment);
                            if ((seriesViewFragment != null) && seriesViewFragment.isInLayout()) {

                                seriesViewFragment.loadSeries(-1, seriesId, null, false);
                            } else {

                                Intent seriesViewIntent = new Intent(context, SeriesViewActivity.class);

                                seriesViewIntent.putExtra("SERIES_ID", seriesId);

                                startActivity(seriesViewIntent);
                            }
                        }
                    };

                    viewHolder.moreText.setOnClickListener(sendToSeries);
                    viewHolder.moreButton.setOnClickListener(sendToSeries);

                    if (displayMode == 1) {

                        viewHolder.moreText.setVisibility(View.INVISIBLE);
                        viewHolder.moreButton.setVisibility(View.INVISIBLE);
                    } else {

                        viewHolder.moreText.setVisibility(View.VISIBLE);
                        viewHolder.moreButton.setVisibility(View.VISIBLE);
                    }

                    // Loader 2 reads the seriesId set just above.
                    if (showRecommended) {

                        getLoaderManager().restartLoader(2, null, this);
                    }
                } else {

                    viewHolder.moreText.setVisibility(View.INVISIBLE);
                    viewHolder.moreButton.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                // Get the SeriesData
                if (data.moveToFirst()) {

                    SeriesData seriesData = SeriesData.FACTORY.fromCursor(data);

                    // Get the common series id
                    seriesCommonId = seriesData.commonId;

                    // Without a common id, loader 3 is not started and the heading is hidden.
                    boolean hasCommonId = (seriesCommonId != null && !seriesCommonId.isEmpty());

                    if (hasCommonId) {
                        getLoaderManager().restartLoader(3, null, this);
                    }

                    viewHolder.mightAlsoLikeText.setVisibility(hasCommonId ? View.VISIBLE : View.GONE);
                }
                break;
            case 3:
                // New recommendations load their images right away until the user next scrolls.
                adapter.loadImagesImmediately = true;
                adapter.setCursor(data);
                break;

        }
    }
}
