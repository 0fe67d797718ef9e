/*
 * Shows one series as a list: a header view with key art, title, tagline or synopsis, rating, a
 * continue-reading control and a Volumes/Chapters tab strip, followed by rows for the current
 * tab's volumes or chapters. loadSeries chooses how to find the series (row id, series id or
 * title) and restarts loader 1. When that metadata arrives, onLoadFinished fills the header and
 * stores the counts. For a different series it resets the tabs and sort order and starts loaders 2
 * (volumes), 3 (chapters) and 4 (subscription). Loaders 2 and 3 feed the one shared adapter only
 * while their tab is current, and each of them ends by rebuilding the tab strip. The tabs list
 * mirrors TabLayout positions, and currentTab, the sort flags and the scroll flags are shared with
 * the tab listener and ScrollToChaptersTask.
 */
package com.ixlator.android.vizmangalib.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.tabs.TabLayout;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.MangaDetailActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.services.ReadIntentService;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;
import com.ixlator.android.vizmangalib.ui.VizRemoteImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import unnamed.DBSchema;
import unnamed.MangaListAdapter;
import unnamed.PrefsStore;
import unnamed.SeriesInfo;
import unnamed.SubscriptionUtils;
import unnamed.SynopsisClickListener;
import unnamed.UiUtils;

public class SeriesViewFragment
    extends Fragment
    implements LoaderManager.LoaderCallbacks<Cursor> {

  public static final String CLASS_NAME = SeriesViewFragment.class.getSimpleName();
  /**
   * Columns requested by the subscription loader (id 4); their order fixes the indexes in
   * PROJECTION_INDEX.
   */
  public static final String[] PROJECTION = {
      "_id",
      "valid_to",
      "is_auto_renew"
  };
  public static final HashMap<String, Integer> PROJECTION_INDEX;
  static {
    // Maps each column name to its index in PROJECTION, for example "valid_to" to 1, so loader 4
    // results can be read by name.
    PROJECTION_INDEX = new HashMap<String, Integer>(PROJECTION.length);
    for (int ii = 0; ii < PROJECTION.length; ++ii) {
      PROJECTION_INDEX.put(PROJECTION[ii], ii);
    }
  }
  public ListView listView;
  public VizRemoteImageView keyArtImage;
  public VizRemoteImageView linkImage;
  public TextView titleHeader;
  public TextView titleHeader2;
  public LinearLayout seriesHeader;
  public TextView synopsisHeader;
  public TextView synopsis;
  public TextView tagline;
  public ImageView ratingImage;
  public ImageView leftArrow;
  public ImageView rightArrow;
  public TextView continueReading;
  public TabLayout tabLayout;

  public MangaListAdapter seriesAdapter;
  /**
   * loadSeries sets either seriesRowId or selection with selectionArgs; onCreateLoader prefers the
   * row id when both are present.
   */
  public String selection = null;
  public long seriesRowId = -1L;
  public String[] selectionArgs;
  public String seriesId = null;
  public String seriesTitle;
  public boolean headerVisible = false;
  /**
   * Both counts are set to -1 when the metadata query returns no row; tabs are only added for
   * counts above 0.
   */
  public int volumeCount;
  public int chapterCount;
  /**
   * scrollToChapter asks for one scroll to the last-read chapter when chapters load; scrollDone
   * keeps that to a single scroll until the next loadSeries or tab switch.
   */
  public boolean scrollToChapter = false;
  public boolean scrollDone = false;
  /**
   * Row id of the last-read chapter, searched for in the chapters cursor; -1 when none.
   */
  public long chapterRowId = -1L;
  /**
   * Toggled by reselecting a tab and reset whenever a different series is loaded.
   */
  public boolean volumesSortDescending = false;
  public boolean chaptersSortDescending = true;
  /**
   * Entry i names the kind of tab at TabLayout position i; every lookup by tab position depends on
   * this alignment.
   */
  public ArrayList<SeriesViewFragment.SeriesTab> tabs;
  /**
   * Decides which loader result is handed to the adapter; null when no tab is selected.
   */
  public SeriesViewFragment.SeriesTab currentTab;

  public enum SeriesTab {
    CHAPTERS("Chapters"),
    VOLUMES("Volumes"),;

    public String label;

    private SeriesTab(String label) {
      this.label = label;
    }
  }

  /**
   * Adds any missing tab without removing shown ones, with Volumes at position 0 and Chapters
   * after it. With 3 volumes, 10 chapters, no tabs and no scroll request, Volumes is added at 0 as
   * current, and Chapters goes to 1 unselected.
   */
  public final void buildTabs() {
    if (null == tabs) {
      tabs = new ArrayList<SeriesViewFragment.SeriesTab>();
    }
    int volumeTabPosition = -1;
    int chapterTabPosition = -1;
    // Both counts at -1 means no series, so the strip is cleared; otherwise the existing tabs are
    // scanned so they are not added twice.
    if ((volumeCount > -1) || (chapterCount > -1)) {
      // find the tabs that are already shown
      for (int ii = 0, tabCount = tabLayout.getTabCount(); ii < tabCount; ++ii) {
        SeriesViewFragment.SeriesTab tab = tabs.get(ii);
        if (SeriesTab.VOLUMES == tab) {
          volumeTabPosition = ii;
        }
        if (SeriesTab.CHAPTERS == tab) {
          chapterTabPosition = ii;
        }
      }
    } else {
      // delete the old tabs, if there are any.
      tabLayout.removeAllTabs();
      currentTab = null;
    }
    if (volumeCount > 0) {
      // need to show the Volumes tab
      if (volumeTabPosition < 0) {
        currentTab = SeriesTab.VOLUMES;
        tabs.add(0, SeriesTab.VOLUMES);
        tabLayout.addTab(tabLayout.newTab(), 0, (currentTab == SeriesTab.VOLUMES));
        refreshTabTitles();
      }
    }
    if (chapterCount > 0) {
      // need to show the Chapters tab
      if (chapterTabPosition < 0) {
        // Chapters goes to position 1 when Volumes already occupies 0, otherwise to 0.
        int tabPosition = (0 == tabLayout.getTabCount()) ? 0 : 1;
        // Chapters becomes current when there are no volumes or a scroll to the last-read chapter
        // was asked for.
        if ((volumeCount < 1) || (scrollToChapter)) {
          currentTab = SeriesTab.CHAPTERS;
        }
        tabs.add(tabPosition, SeriesTab.CHAPTERS);
        tabLayout.addTab(tabLayout.newTab(), tabPosition, (currentTab == SeriesTab.CHAPTERS));
        refreshTabTitles();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.series_view, container, false);
    listView = (ListView) rootView.findViewById(R.id.series_listview);
    View keyArtView = inflater.inflate(R.layout.series_keyart_view, listView, false);
    keyArtImage = (VizRemoteImageView) keyArtView.findViewById(R.id.keyart);
    // the key art takes the full width
    keyArtImage.configure(keyArtView, 1.0, !PrefsStore.fixedImageSize);
    linkImage = (VizRemoteImageView) keyArtView.findViewById(R.id.linkimg);
    // the link image takes the percent width given in the resources
    TypedValue typedValue = new TypedValue();
    // The float dimen is resolved and passed as the link image's width fraction, where the key art
    // uses 1.0.
    getResources().getValue(R.dimen.seriesLinkImgPercentWidth, typedValue, true);
    double linkImgPercentWidth = (double) typedValue.getFloat();
    linkImage.configure(keyArtView, linkImgPercentWidth, !PrefsStore.fixedImageSize);
    // title header container (does not show title if the key art is showing)
    titleHeader = (TextView) keyArtView.findViewById(R.id.titleHeader);
    // title header container (displays title if the key art is showing)
    titleHeader2 = (TextView) keyArtView.findViewById(R.id.titleHeader2);
    // container for synopsis display
    seriesHeader = (LinearLayout) keyArtView.findViewById(R.id.seriesHeader);
    // series synopsis header
    synopsisHeader = (TextView) keyArtView.findViewById(R.id.synopsisHeader);
    // series synopsis text
    synopsis = (TextView) keyArtView.findViewById(R.id.synopsis);
    // series tagline
    tagline = (TextView) keyArtView.findViewById(R.id.tagline);
    // rating image
    ratingImage = (ImageView) keyArtView.findViewById(R.id.rating);
    // arrows shown along with the synopsis header
    leftArrow = (ImageView) keyArtView.findViewById(R.id.leftArrow);
    rightArrow = (ImageView) keyArtView.findViewById(R.id.rightArrow);
    // continue-reading control
    continueReading = (TextView) keyArtView.findViewById(R.id.continueReading);
    // tabs for the volume and chapter lists
    tabLayout = (TabLayout) keyArtView.findViewById(R.id.seriesTabs);
    // keyart header is part of the main list
    listView.addHeaderView(keyArtView);
    return rootView;
  }

  /**
   * Static entry point used by the UI-thread runnable built in onLoadFinished.
   */
  public static void rebuildTabs(SeriesViewFragment fragment) {
    fragment.buildTabs();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Ignored while either count is -1, the no-series state; the tab position is mapped to its
        // kind through the tabs list.
        if ((volumeCount > -1) && (chapterCount > -1)) {
          currentTab = tabs.get(tab.getPosition());
          if (SeriesTab.CHAPTERS == currentTab) {
            // load the list of chapters
            getLoaderManager().restartLoader(3, null, SeriesViewFragment.this);
          } else {
            // load the list of volumes
            getLoaderManager().restartLoader(2, null, SeriesViewFragment.this);
          }
          refreshTabTitles();
        }
      }
      @Override
      public void onTabReselected(TabLayout.Tab tab) {
        if ((volumeCount > -1) && (chapterCount > -1)) {
          currentTab = tabs.get(tab.getPosition());
          if (SeriesTab.CHAPTERS == currentTab) {
            // reorder the list of chapters in the chapter view
            chaptersSortDescending = !chaptersSortDescending;
            getLoaderManager().restartLoader(3, null, SeriesViewFragment.this);
          } else {
            // reorder the list of volumes in the volume view
            volumesSortDescending = !volumesSortDescending;
            getLoaderManager().restartLoader(2, null, SeriesViewFragment.this);
          }
          refreshTabTitles();
        }
      }
      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }
    });
    ListView seriesListView = listView;
    // Reuses the adapter when loadSeries has already created one.
    if (null == seriesAdapter) {
      seriesAdapter = new MangaListAdapter(getActivity());
    }
    seriesListView.setAdapter(seriesAdapter);
    seriesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Any change of scroll state clears the adapter's dataChanged flag.
        seriesAdapter.dataChanged = false;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          // load the images of the visible rows once scrolling stops
          View listViewItem;
          MangaListAdapter.ViewHolder listItemViewHolder;
          int numHeaderViews = listView.getHeaderViewsCount();
          int firstVisibleViewPosition = listView.getFirstVisiblePosition();
          // Children are indexed from the first visible position, so header children are skipped:
          // with one header and position 0 first visible, the loop starts at child 1; once the
          // header has scrolled off, it starts at 0.
          for (int childCount = listView.getChildCount(), ii = (firstVisibleViewPosition < numHeaderViews) ? numHeaderViews - firstVisibleViewPosition: 0; ii < childCount; ++ii) {
            listViewItem = listView.getChildAt(ii);
            // Children without a view or without a ViewHolder tag are skipped.
            if (null == listViewItem) {
              continue;
            }
            listItemViewHolder = (MangaListAdapter.ViewHolder) listViewItem.getTag();
            if (null == listItemViewHolder) {
              continue;
            }
            listItemViewHolder.image.loadImage();
          }
        }
      }

      @Override
      public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
      }
    });
    seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the key-art header, so clicks on it do nothing.
        if (position <= 0) {
          return;
        }
        View chapterRow = view.findViewById(R.id.chapterRow);
        View nextChapterRow = view.findViewById(R.id.nextChapterRow);
        // The next-chapter check comes first, so a row showing both views is ignored rather than
        // opened.
        if (nextChapterRow != null && nextChapterRow.getVisibility() != View.GONE) {
          // rows showing the next-chapter view are ignored
        } else if (chapterRow != null && chapterRow.getVisibility() != View.GONE) {
          // a chapter row: launch the reader
          ReadIntentService.startReading(view.getContext(), id);
        } else {
          // show the item in the detail fragment if it is part of this layout,
          // otherwise open the detail activity
          MangaDetailFragment detailFragment = (MangaDetailFragment)
              getFragmentManager().findFragmentById(R.id.manga_detail_fragment);
          // In a layout that holds the detail fragment the item opens there; otherwise a detail
          // activity is started with the row id.
          if ((null != detailFragment) && (detailFragment.isInLayout())) {
            detailFragment.loadSeries(id, -1L, -1L, 0);
          } else {
            Intent intent = new Intent(view.getContext(), MangaDetailActivity.class);
            intent.putExtra("MANGA_ROW_ID", id);
            intent.putExtra("SOURCE", 1);
            startActivity(intent);
          }
        }
      }
    });
  }

  /**
   * Upper-cases each label and adds an arrow to the selected tab only: ▲ when its list sorts
   * descending, ▼ when it sorts ascending. A selected Chapters tab sorting descending reads
   * "CHAPTERS ▲".
   */
  public final void refreshTabTitles() {
    int currentTabPosition = tabLayout.getSelectedTabPosition();
    for (int tt = 0, tabCount = tabLayout.getTabCount(); tt < tabCount; ++tt) {
      TabLayout.Tab tab = tabLayout.getTabAt(tt);
      SeriesViewFragment.SeriesTab tabType = tabs.get(tt);
      String tabTypeTitle = tabType.label.toUpperCase(Locale.US);
      if (currentTabPosition == tt) {
        tabTypeTitle += ((SeriesTab.CHAPTERS == tabType) ? (chaptersSortDescending ? " ▲" : " ▼") : (volumesSortDescending ? " ▲" : " ▼"));
      }
      tab.setText(tabTypeTitle);
    }
  }

  /**
   * Lookup keys are tried in order: row id, series id, then non-empty title. If none is given,
   * nothing changes and the current series stays shown.
   */
  public void loadSeries(long rowId, long seriesId, String seriesTitle, boolean scrollToChapter) {
    boolean dataLoad = false;
    if (-1L != rowId) {
      dataLoad = true;
    } else if (-1 != seriesId) {
      dataLoad = true;
    } else if ((null != seriesTitle) && (!seriesTitle.isEmpty())) {
      dataLoad = true;
    }
    if (dataLoad) {
      if (null == seriesAdapter) {
        seriesAdapter = new MangaListAdapter(getActivity());
      }
      seriesAdapter.dataChanged = true;
      // Old rows are cleared at once so the previous series does not stay visible while loading.
      seriesAdapter.changeCursor(null);
      // Both keys are reset so a stale row id or selection from an earlier call is not reused.
      selection = null;
      seriesRowId = -1L;
      if (-1L != rowId) {
        seriesRowId = rowId;
      } else if (-1L != seriesId) {
        selection = "id = ?";
        selectionArgs = new String[]{String.valueOf(seriesId)};
      } else if ((null != seriesTitle) && (!seriesTitle.isEmpty())) {
        selection = "title = ?";
        selectionArgs = new String[]{seriesTitle};
      }
      this.scrollToChapter = scrollToChapter;
      this.scrollDone = false;
      // Restarting replaces any metadata load still in progress for an earlier series.
      getLoaderManager().restartLoader(1, null, this);
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int loaderId, Bundle loaderArgs) {
    // Loader ids: 1 metadata, 2 volumes, 3 chapters, 4 subscription. Null is returned for any
    // other id, or for id 1 when neither a row id nor a selection is set.
    Loader<Cursor> cursorLoader = null;

    if (1 == loaderId) {
      // series metadata
      if (seriesRowId != -1) {
        cursorLoader = new CursorLoader(
            getActivity(),
            Uri.withAppendedPath(IxlaTorMetadataProvider.SERIES_URI, String.valueOf(seriesRowId)),
            SeriesInfo.getProjection(),
            null,
            null,
            null
        );
      } else if (selection != null) {
        cursorLoader = new CursorLoader(
            getActivity(),
            IxlaTorMetadataProvider.SERIES_URI,
            SeriesInfo.getProjection(),
            selection,
            selectionArgs,
            null);
      }
    } else if (4 == loaderId) {
      // subscription status
      String[] selectionArgs = { getString(R.string.subscription_series) };
      cursorLoader =
          new CursorLoader(
              getActivity(),
              IxlaTorMetadataProvider.SUBSCRIPTION_SERIES_URI,
              PROJECTION,
              "title = ?",
              selectionArgs,
              null
          );
    } else if (2 == loaderId) {
      // volumes
      String[] args = { seriesTitle };
      // Ascending gives "volume, free desc" and descending gives "volume desc, free desc", so rows
      // with the same volume put those marked free first.
      String sortExpr = "volume" +
          (volumesSortDescending ? " desc" : "") +
          ", " +
          "free" + " desc";
      // Volume rows are those of this series with no chapter that are published or purchased.
      cursorLoader = MangaListAdapter.createLoader(getActivity(),
          "series_title = ? AND (published = 1 OR purchased = 1) AND chapter IS NULL",
          args,
          sortExpr);
    } else if (3 == loaderId) {
      // chapters
      String[] args= { seriesTitle };
      // Gives "chapter desc" or "chapter".
      String sortExpr = "chapter" +
          (chaptersSortDescending ? " desc" : "");
      cursorLoader = MangaListAdapter.createLoader(getActivity(),
              "series_title = ? AND is_chapter = 1",
              args,
              sortExpr);
    }
    return cursorLoader;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
    int loaderId = cursorLoader.getId();
    // Both values are collected by the cases below and applied afterwards by one UI-thread
    // runnable.
    boolean rebuildTabs = false;
    int continueReadingButtonPosition = -1;
    switch (loaderId) {
      case 1: {
        // series metadata
        long newChapterRowId;
        String previousSeriesId;
        String newSeriesId;
        // An empty result takes the else branch and resets the fragment to the no-series state.
        if (cursor.moveToFirst()) {
          SeriesInfo seriesInfo = SeriesInfo.fromCursor(cursor);
          // The previous id is kept to detect a switch to a different series below.
          previousSeriesId = this.seriesId;
          newSeriesId = seriesInfo.id;
          this.seriesId = newSeriesId;
          String newSeriesTitle = seriesInfo.title;
          this.seriesTitle = newSeriesTitle;
          String keyartImgUrl = seriesInfo.getKeyArtUrl();
          String linkImgUrl = seriesInfo.getLinkImageUrl();
          String tagline = seriesInfo.tagline;
          String synopsis = seriesInfo.synopsis;
          String ratingImgUrl = seriesInfo.rating;
          String continueReadingTitle = seriesInfo.getLastReadTitle();
          volumeCount = seriesInfo.volumeCount;
          chapterCount = seriesInfo.getChapterCount();
          newChapterRowId = seriesInfo.lastReadChapterId;
          chapterRowId = newChapterRowId;
          // Without key art the title goes in titleHeader, with the link image if one exists; with
          // key art the title goes in titleHeader2 and the link image is hidden.
          if ((null == keyartImgUrl) || (keyartImgUrl.isEmpty())) {
            keyArtImage.setVisibility(View.GONE);
            if ((null == linkImgUrl) || (linkImgUrl.isEmpty())) {
              linkImage.setVisibility(View.GONE);
            } else {
              linkImage.setImage(newSeriesId, linkImgUrl, R.drawable.empty_series_link_img);
              linkImage.setVisibility(View.VISIBLE);
              linkImage.loadImage();
            }
            titleHeader2.setVisibility(View.GONE);
            titleHeader.setText(newSeriesTitle);
            // Large text is used on tablets or for titles under 38 characters; a 40-character
            // title on a phone gets Medium.
            titleHeader.setTextAppearance(getActivity(), (UiUtils.isTablet(getActivity()) || (newSeriesTitle.length()<38)) ? android.R.style.TextAppearance_Large : android.R.style.TextAppearance_Medium);
            titleHeader.setVisibility(View.VISIBLE);
            titleHeader.setTypeface(null, Typeface.BOLD);
          } else {
            titleHeader.setVisibility(View.GONE);
            titleHeader2.setText(newSeriesTitle);
            titleHeader2.setVisibility(View.VISIBLE);
            linkImage.setVisibility(View.GONE);
            keyArtImage.setImage(newSeriesId, keyartImgUrl, R.drawable.loader_series);
            keyArtImage.setVisibility(View.VISIBLE);
            keyArtImage.loadImage();
          }
          // The synopsis views start hidden. The header and arrows are shown only when there is no
          // tagline and the synopsis is not empty; the synopsis text view itself stays hidden
          // here.
          this.synopsis.setVisibility(View.GONE);
          synopsisHeader.setVisibility(View.GONE);
          leftArrow.setVisibility(View.GONE);
          rightArrow.setVisibility(View.GONE);
          if ((null == tagline) || (tagline.isEmpty())) {
            this.tagline.setVisibility(View.GONE);
            if ((null != synopsis) && (!synopsis.isEmpty())) {
              this.tagline.setVisibility(View.GONE);
              this.synopsis.setText(synopsis);
              synopsisHeader.setVisibility(View.VISIBLE);
              leftArrow.setVisibility(View.VISIBLE);
              rightArrow.setVisibility(View.VISIBLE);
              seriesHeader.setOnClickListener(new SynopsisClickListener(this));
            }
          } else {
            this.tagline.setText(tagline);
            this.tagline.setVisibility(View.VISIBLE);
          }
          if ((null == ratingImgUrl) || (ratingImgUrl.isEmpty())) {
            ratingImage.setVisibility(View.GONE);
          } else {
            int ratingResId = UiUtils.getRatingResource(getActivity(), ratingImgUrl, true);
            ratingImage.setImageResource(ratingResId);
            ratingImage.setVisibility(View.VISIBLE);
          }
          // Shown only with a positive last-read chapter id, a non-empty title, and either an
          // owned last-read chapter or an owned last-read volume.
          boolean showContinueReading =
              (newChapterRowId > 0) &&
              (continueReadingTitle != null) &&
              (!continueReadingTitle.isEmpty()) &&
              (
                  ((seriesInfo.lastReadChapterId > 0) && (seriesInfo.isLastReadChapterOwned())) ||
                  ((seriesInfo.lastReadVolumeId > 0) && (seriesInfo.lastReadVolumeOwned))
              );
          if (showContinueReading) {
            continueReading.setText(getString(R.string.last_read, continueReadingTitle));
            continueReading.setVisibility(View.VISIBLE);
          } else {
            this.continueReading.setVisibility(View.GONE);
          }
          // if the series has changed, reset the tabs and the sort order and reload the lists
          if (
              (null == previousSeriesId) ||
              (!newSeriesId.equals(previousSeriesId)))
          {
            // Setting tabs to null makes buildTabs start a fresh list matching the cleared strip.
            tabs = null;
            tabLayout.removeAllTabs();
            currentTab = null;
            // chapters sort descending if the series date is within the last month,
            // volumes sort ascending.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            Date oneMonthAgo = calendar.getTime();
            Date compareDate = seriesInfo.getLatestDate();
            chaptersSortDescending = compareDate.after(oneMonthAgo);
            volumesSortDescending = false;
            LoaderManager loaderManager = getLoaderManager();
            // Each list is loaded for the new title, and the subscription state is checked as
            // well.
            loaderManager.restartLoader(3, null, this);
            loaderManager.restartLoader(2, null, this);
            loaderManager.restartLoader(4, null, this);
            // refresh the series metadata
            RefreshIxlaTorMetadata.refreshSeries(getActivity(), newSeriesId);
          }
        } else {
          // Counts of -1 make buildTabs remove all tabs and make the tab listener ignore clicks.
          this.volumeCount = -1;
          this.chapterCount = -1;
          tabs = null;
          currentTab = null;
          chaptersSortDescending = true;
          volumesSortDescending = false;
        }
        // Runs after every metadata result, adding tabs for nonzero counts.
        buildTabs();
        break;
      }
      case 2: {
        // show the volumes if the volumes tab is current
        if (cursor.getCount() > 0) {
          if (SeriesTab.VOLUMES == currentTab) {
            seriesAdapter.dataChanged = true;
            seriesAdapter.changeCursor(cursor);
          }
        }
        rebuildTabs = true;
        break;
      }
      case 3: {
        // find the row of the last-read chapter
        if (cursor.getCount() > 0) {
          // A linear scan stops at the first row whose id matches chapterRowId. The position it
          // finds is a plain cursor position, stays -1 when there is no match, and leaves the
          // cursor moved past that row.
          if ((-1L != chapterRowId) && (cursor.moveToFirst())) {
            // Finds the first row whose row id equals chapterRowId. The match is a cursor
            // position, with no header offset.
            while ((!cursor.isAfterLast()) && (-1 == continueReadingButtonPosition)) {
              if (cursor.getLong(DBSchema.COLUMN_INDEX.get("_id")) == chapterRowId) {
                continueReadingButtonPosition = cursor.getPosition();
              }
              cursor.moveToNext();
            }
          }
          if (SeriesTab.CHAPTERS == currentTab) {
            seriesAdapter.dataChanged = true;
            seriesAdapter.changeCursor(cursor);
          }
        }
        rebuildTabs = true;
        break;
      }
      case 4: {
        // subscription status
        String isAutoRenew = "no";
        long validTo = 0L;
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            validTo = cursor.getLong(PROJECTION_INDEX.get("valid_to"));
            isAutoRenew = SubscriptionUtils.getAutoRenew(cursor, PROJECTION_INDEX.get("is_auto_renew"));
            cursor.moveToNext();
          }
        }
        boolean subscriptionStatus = SubscriptionUtils.checkSubscription(getContext(), validTo, isAutoRenew);
        // A true result reloads the chapter list only while chapters are shown.
        if (subscriptionStatus) {
          // reload the chapters once the subscription is active
          if (SeriesTab.CHAPTERS == currentTab) {
            getLoaderManager().restartLoader(3, null, this);
          }
        }
        break;
      }
    }
    // Copied into finals so the anonymous runnable can use them.
    final boolean needRebuild = rebuildTabs;
    final int position = continueReadingButtonPosition;
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (needRebuild) {
          SeriesViewFragment.rebuildTabs(SeriesViewFragment.this);
        }
        // The last-read position is passed to the adapter and scrolled to only while chapters are
        // shown; scrollDone limits this to one scroll per request.
        if (SeriesTab.CHAPTERS == currentTab) {
          if (position >= 0) {
            seriesAdapter.lastReadPosition = position;
            if ((scrollToChapter) && (!scrollDone)) {
              scrollDone = true;
              // The header count is added because the list's positions include the header row.
              listView.setSelection(position + listView.getHeaderViewsCount());
            }
          }
        }
      }
    });
    // A listener is attached only when a chapters result contained the last-read chapter; other
    // results leave any earlier listener in place.
    if (position >= 0) {
      continueReading.setOnClickListener(
          new ContinueReadingClickListener(this, position));
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    int loaderId = loader.getId();
    switch (loaderId) {
      case 2: {
        if (SeriesTab.VOLUMES == currentTab) {
          seriesAdapter.dataChanged = true;
          seriesAdapter.changeCursor(null);
        }
        break;
      }
      case 3: {
        if (SeriesTab.CHAPTERS == currentTab) {
          seriesAdapter.dataChanged = true;
          seriesAdapter.changeCursor(null);
        }
        break;
      }
    }
  }

}
