/*
 * A full-screen paged manga reader activity. onCreate reads the manga id, page counts, reading
 * direction and flags from the launching Intent, starts LoadMangaTask on the IO dispatcher in the
 * view model's scope, binds the layout, picks a start page from saved state or the stored
 * last-read page, and attaches a ReaderPagerAdapter to the pager. Logical page indices start at 0,
 * while pager items are mirrored when rightToLeft; goToPage, onPageSelected and onPageScrolled
 * convert between the two through readerData.config.itemCount. In landscape a logical index is a
 * two-page spread, so stored, bookmarked and analytics page numbers are that index doubled.
 */
package com.ixlator.android.vizmangalib.reader.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.MangaDetailLiveDataActivity;
import com.ixlator.android.vizmangalib.services.DeleteManga;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;
import com.ixlator.android.vizmangalib.ui.ClickableAction;
import com.ixlator.android.vizmangalib.ui.MangaViewPager;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import unnamed.AnalyticsEventType;
import unnamed.AppUtils;
import unnamed.AutoHideRunnable;
import unnamed.ReaderFlags;
import unnamed.ContextListener;
import unnamed.ReaderData;
import unnamed.LastReadPageStore;
import unnamed.DialogClickListener;
import unnamed.LiveDataObserver;
import unnamed.LoadMangaTask;
import unnamed.Manga;
import unnamed.PageChangedState;
import unnamed.PageClickHandler;
import unnamed.PageModeState;
import unnamed.PageViewState;
import unnamed.PrefUtils;
import unnamed.ReaderBinding;
import unnamed.ReaderConfig;
import unnamed.ReaderExtrasState;
import unnamed.ReaderOpenedState;
import unnamed.ReaderPagerAdapter;
import unnamed.StringHelper;
import unnamed.ViewModelFactories;

/**
 * The activity is its own seek bar, page change and click listener, and it lazily builds the
 * component manager used for injection and for its view model factory.
 */
public class ViewPagerReader extends AppCompatActivity implements
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    OnPageChangeListener,
    HasDefaultViewModelProviderFactory,
    GeneratedComponentManager {

    // reader state
    public String lastReadLabel = null;
    /**
     * The last-read label, volume and chapter times ten default to null or -1 and are only passed
     * on, unchanged, to ReaderOpenedState and LastReadPageStore.
     */
    public int lastReadVolume;
    public int lastReadChapterX10 = 0;
    public String mangaId;
    public String seriesId;
    public String seriesVanityUrl;
    /**
     * numPages comes from NUMPAGES (default 0) and drives pageCount and the milestone pages;
     * numPagesFull only feeds the preview title suffix when it is larger than numPages.
     */
    public int numPages;
    public int numPagesFull;

    /**
     * Holder is set only when the application is a generated component manager; onDestroy clears
     * its extras.
     */
    public SavedStateHandleHolder readerHelper;

    /**
     * Must run exactly once, from onCreate and after the window feature request, because it
     * performs super.onCreate. When isInvalid reports true, the holder is given the default view
     * model creation extras.
     */
    public final void initHelper(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApplication() instanceof GeneratedComponentManager
                && (readerHelper = componentManager().getSavedStateHandleHolder()).isInvalid()) {
            readerHelper.extras = getDefaultViewModelCreationExtras();
        }
    }

    /**
     * Passed into ReaderConfig for the adapter.
     */
    public boolean subscriptionManga;

    // views
    public ReaderBinding binding;
    /**
     * These are looked up by id in onCreate, after the binding check has confirmed that each one
     * exists.
     */
    public ConstraintLayout seekBarFrame;
    public SeekBar seekBar;
    public FrameLayout seekBarPageNumFrame;
    public TextView pageNumberView;
    public ImageView rtlDirectionIcon;
    public ImageView ltrDirectionIcon;
    public FrameLayout bookmarkFrame;
    public ImageButton bookmarkIcon;
    /**
     * Stays null until onCreateOptionsMenu runs; updateBookmarkUi returns early while it is null.
     */
    public MenuItem bookmarkItem;
    /**
     * Makes the first onCreateOptionsMenu call toggle the controls, and prevents later menu
     * rebuilds from toggling them again.
     */
    public boolean menuInitialized = false;

    /**
     * Always numPages + 1. It is handed to ReaderConfig, and updatePageTitle shows
     * config.pageCount - 1 as the total.
     */
    public int pageCount;

    // more data for results
    public boolean skipFirstPage = false;
    /**
     * Analytics milestone flags. Each is cleared the first time its page window is reached, so
     * each event fires at most once per activity instance; completionPending alone is re-armed in
     * onResume.
     */
    public boolean fivePagesPending = true;
    /**
     * Set to 5, or to numPages when there are fewer than five pages, e.g. 3 pages gives a mark of
     * 3.
     */
    public int fivePageMark;
    public boolean firstQuartilePending = true;
    /**
     * The quartile pages are multiples of numPages / 4 in single-page units; for example, 42 pages
     * gives 10, 20 and 30.
     */
    public int firstQuartilePage;
    public boolean secondQuartilePending = true;
    public int secondQuartilePage;
    public boolean thirdQuartilePending = true;
    public int thirdQuartilePage;
    public boolean completionPending = true;
    /**
     * Controls whether the bookmark menu item is visible.
     */
    public boolean bookmarksAllowed = true;

    // state
    public boolean highMemoryDevice = false;
    /**
     * When true, pager items run in reverse, so logical index i is item itemCount - i - 1.
     */
    public boolean rightToLeft = true;
    public boolean remote = false;
    public boolean isPreview;
    public MangaViewPager viewPager = null;
    /**
     * Holds -1 until updateBookmarkUi first measures the seek bar's inner width; that value is
     * then reused.
     */
    public int seekBarWidth = -1;

    // component management
    public volatile ActivityComponentManager delegate;
    public final Object lock = new Object();
    public boolean injected = false;

    /**
     * Taken from the EVENT_ATTRIBUTES extra, so it can be null; it is passed to every analytics
     * and screen-view call.
     */
    public Bundle eventAttributes = null;

    /**
     * Tracks whether the action bar is currently shown; onClick toggles it.
     */
    public boolean controlsVisible = false;
    /**
     * Computed once in onCreate from the display size (width greater than height).
     */
    public boolean isLandscape = false;

    /**
     * Setup order matters. The window feature comes before super.onCreate, the view model comes
     * before its observers and the load task, and the adapter must exist before
     * updateSeekBarProgress reads its count.
     */
    @Override
    public final void onCreate(final Bundle bundle) {
        getDelegate().requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        initHelper(bundle);
        final ViewModelProvider provider = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras());
        final KClass modelClass = Reflection.getOrCreateKotlinClass(PageViewState.class);
        final String qualifiedName = modelClass.getQualifiedName();
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // Uses the same key that ViewModelProvider.get(Class) builds by default, so this activity
        // gets the same retained PageViewState instance across configuration changes.
        viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), PageViewState.class);
        final Point displaySize = PrefUtils.getDisplaySize(this);
        // Dispatches 1 when width is at most height and 2 otherwise.
        viewModel.dispatch(new PageModeState(displaySize.x <= displaySize.y ? 1 : 2));
        final Point currentSize = PrefUtils.getDisplaySize(this);
        isLandscape = currentSize.x > currentSize.y;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Intent intent = getIntent();
        mangaId = intent.getStringExtra("id");
        seriesId = intent.getStringExtra("SERIES_ID");
        seriesVanityUrl = intent.getStringExtra("SERIES_VANITYURL");
        lastReadLabel = intent.getStringExtra("LAST_READ_LABEL");
        lastReadVolume = intent.getIntExtra("LAST_READ_VOLUME", -1);
        lastReadChapterX10 = intent.getIntExtra("LAST_READ_CHX10", -1);
        numPagesFull = intent.getIntExtra("NUMPAGES_FULL", 0);
        numPages = intent.getIntExtra("NUMPAGES", 0);
        // One more than numPages; restore bounds, ReaderConfig and the title all build on this
        // count.
        pageCount = numPages + 1;
        // Integer division, so with 10 pages the quartiles land on 2, 4 and 6.
        final int qSize = numPages / 4;
        firstQuartilePage = qSize;
        secondQuartilePage = qSize * 2;
        thirdQuartilePage = qSize * 3;
        fivePageMark = 5;
        if (numPages < 5) {
            fivePageMark = numPages;
        }
        rightToLeft = intent.getBooleanExtra("RTL", true);
        remote = intent.getBooleanExtra("REMOTE", false);
        subscriptionManga = intent.getBooleanExtra("SUBSCRIPTION_MANGA", false);
        bookmarksAllowed = intent.getBooleanExtra("ALLOW_BOOKMARKS", true);
        skipFirstPage = intent.getBooleanExtra("SKIP_FIRST_PAGE", false);
        isPreview = intent.getBooleanExtra("IS_PREVIEW", false);
        eventAttributes = intent.getBundleExtra("EVENT_ATTRIBUTES");
        // Both LiveData streams are bound to this activity's lifecycle, so delivery stops once it
        // is destroyed.
        viewModel.state.observe(this, new LiveDataObserver(this, 0));
        viewModel.events.observe(this, new LiveDataObserver(this, 1));
        // The load runs on the IO dispatcher in viewModelScope, so it is cancelled only when the
        // view model is cleared, not on rotation.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadMangaTask(viewModel, mangaId, null, 18));
        final View view = getLayoutInflater().inflate(R.layout.view_pager_manga_reader, null, false);
        final ConstraintLayout layout = (ConstraintLayout) view;
        // every child view of the reader layout has to be present
        final int missingId;
        if (ViewBindings.findChildViewById(view, R.id.read_direction_ltr) == null) {
            missingId = R.id.read_direction_ltr;
        } else if (ViewBindings.findChildViewById(view, R.id.read_direction_rtl) == null) {
            missingId = R.id.read_direction_rtl;
        } else if (ViewBindings.findChildViewById(view, R.id.reader_bookmark_frame) == null) {
            missingId = R.id.reader_bookmark_frame;
        } else if (ViewBindings.findChildViewById(view, R.id.reader_bookmark_icon) == null) {
            missingId = R.id.reader_bookmark_icon;
        } else if (ViewBindings.findChildViewById(view, R.id.reader_seekbar) == null) {
            missingId = R.id.reader_seekbar;
        } else if (ViewBindings.findChildViewById(view, R.id.reader_seekbar_frame) == null) {
            missingId = R.id.reader_seekbar_frame;
        } else if (ViewBindings.findChildViewById(view, R.id.reader_seekbar_pagenum) == null) {
            missingId = R.id.reader_seekbar_pagenum;
        } else if (ViewBindings.findChildViewById(view, R.id.reader_seekbar_pagenum_frame) == null) {
            missingId = R.id.reader_seekbar_pagenum_frame;
        } else if (ViewBindings.findChildViewById(view, R.id.tb_reader) == null) {
            missingId = R.id.tb_reader;
        } else if (ViewBindings.findChildViewById(view, R.id.view_pager) == null) {
            missingId = R.id.view_pager;
        } else {
            missingId = 0;
        }
        if (missingId != 0) {
            // Fails fast with the resource name of the first missing child, in the same way
            // generated view bindings do.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        binding = new ReaderBinding(layout);
        setContentView(binding.root);
        // Low-profile mode dims the system bars while the reader is open.
        binding.root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        viewPager = (MangaViewPager) findViewById(R.id.view_pager);
        seekBarFrame = (ConstraintLayout) findViewById(R.id.reader_seekbar_frame);
        seekBar = (SeekBar) findViewById(R.id.reader_seekbar);
        seekBar.setProgressDrawable(getResources().getDrawable(
            rightToLeft ? R.drawable.seekbar_progress_style_r2l : R.drawable.seekbar_progress_style_l2r,
            getTheme()
        ));
        // initially we'll be at the beginning; that plus the direction determines state
        seekBar.setProgress(rightToLeft ? 0 : 100);
        seekBarPageNumFrame = (FrameLayout) findViewById(R.id.reader_seekbar_pagenum_frame);
        pageNumberView = (TextView) findViewById(R.id.reader_seekbar_pagenum);
        seekBar.setOnSeekBarChangeListener(this);
        rtlDirectionIcon = (ImageView) findViewById(R.id.read_direction_rtl);
        ltrDirectionIcon = (ImageView) findViewById(R.id.read_direction_ltr);
        bookmarkFrame = (FrameLayout) findViewById(R.id.reader_bookmark_frame);
        bookmarkIcon = (ImageButton) findViewById(R.id.reader_bookmark_icon);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_reader);
        // The toolbar becomes the action bar and starts hidden; onCreateOptionsMenu later toggles
        // it.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            Log.w("ViewPagerReader", "actionBar null.");
        } else {
            actionBar.hide();
            controlsVisible = false;
        }
        boolean sendEventAttributes = true;
        // A saved index is reused only when it belongs to the same manga id and lies within range
        // for the saved orientation. Otherwise currentPage keeps its field default of 0.
        if (bundle != null) {
            int restoredPageNum = bundle.getInt("SELECTED_VIRTUAL_PAGE");
            boolean savedLandscape = bundle.getBoolean("LANDSCAPE_MODE");
            String restoredMangaId = bundle.getString("id");
            if (restoredMangaId != null && restoredMangaId.equals(mangaId)) {
                // The number of spreads is pageCount / 2 rounded up; for example, pageCount 23
                // gives 12 spreads, valid 0 to 11.
                final int landscapePageCount = pageCount % 2 == 0 ? pageCount / 2 : pageCount / 2 + 1;
                if (savedLandscape
                        ? restoredPageNum >= 0 && restoredPageNum <= landscapePageCount - 1
                        : restoredPageNum >= 0 && restoredPageNum <= pageCount - 1) {
                    // Converts between spreads and pages when the orientation changed: spread 5
                    // becomes page 10 in portrait, and page 11 becomes spread 5 in landscape.
                    if (isLandscape != savedLandscape) {
                        if (savedLandscape) {
                            restoredPageNum *= 2;
                        } else {
                            restoredPageNum /= 2;
                        }
                    }
                    currentPage = restoredPageNum;
                }
                // the attributes are not sent again after an orientation change
                if (isLandscape != savedLandscape) {
                    sendEventAttributes = false;
                }
            }
        } else {
            // start from the stored last read page, halved when two pages are shown at once
            int lastReadPage = LastReadPageStore.getLastReadPage(this, mangaId);
            // Negative values are kept as they are and not halved.
            if (lastReadPage >= 0 && isLandscape) {
                lastReadPage /= 2;
            }
            currentPage = lastReadPage;
            // A stored position at or past numPages restarts the reader from 0.
            if (lastReadPage >= numPages) {
                currentPage = 0;
            }
        }
        // In portrait the reader starts on page 1 instead. In landscape spread 0 is kept, since it
        // shows pages 0 and 1.
        if (currentPage == 0 && skipFirstPage) {
            currentPage = isLandscape ? 0 : 1;
        }
        // If getMemoryClass reports more than 42, two pages are kept offscreen on each side;
        // otherwise one. The global low-memory flag is set to match.
        if (((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() > 42) {
            viewPager.setOffscreenPageLimit(2);
            highMemoryDevice = true;
            ReaderFlags.lowMemoryMode = false;
        } else {
            viewPager.setOffscreenPageLimit(1);
            highMemoryDevice = false;
            ReaderFlags.lowMemoryMode = true;
        }
        // The config is shared with the adapter through readerData and carries the logical start
        // page as its selected index.
        readerData.config = new ReaderConfig(mangaId, subscriptionManga, pageCount, isLandscape, rightToLeft, remote, currentPage);
        readerData.config.downloadDir = DeleteManga.downloadDir(this, mangaId);
        final PageClickHandler clickHandler = new PageClickHandler(this, 7);
        pagerAdapter = new ReaderPagerAdapter(getSupportFragmentManager(), readerData, this, clickHandler);
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter, because the progress is computed from pagerAdapter.getCount().
        updateSeekBarProgress();
        final ReaderConfig config = readerData.config;
        // Mirrors the index for right-to-left reading; for example, itemCount 12 and currentPage 3
        // select item 8.
        viewPager.setCurrentItem(config.rightToLeft ? config.itemCount - currentPage - 1 : currentPage);
        // Attached after the initial setCurrentItem, so that first jump never reaches
        // onPageSelected and is not recorded as a page change.
        viewPager.setOnPageChangeListener(this);
        // let the watchers know
        final ReaderConfig loadedConfig = readerData.config;
        viewModel.dispatch(new PageChangedState(loadedConfig.mangaId, loadedConfig.remote));
        // The opened event reports single-page units, so landscape spread 4 is sent as page 8.
        viewModel.dispatch(new ReaderOpenedState(isLandscape ? currentPage * 2 : currentPage, isLandscape, mangaId, seriesId, seriesVanityUrl, lastReadLabel, lastReadVolume, lastReadChapterX10, numPages));
        // Skipped only after a restore with a changed orientation.
        if (sendEventAttributes) {
            viewModel.dispatch(new ReaderExtrasState(eventAttributes));
        }
    }

    /**
     * Goes to the page specified by parameter index.
     * @param index the index of the page we want to view.  This is not the page number because double paging may occur
     */
    public final synchronized void goToPage(final int index) {
        // The selected index is stored before moving the pager; setCurrentItem then reports
        // through onPageSelected, which updates currentPage.
        readerData.config.selectedIndex = index;
        final ReaderConfig config = readerData.config;
        // Converts a logical index to a pager item with the same mirroring used in onCreate.
        final int item = !config.rightToLeft ? index : config.itemCount - index - 1;
        viewPager.setCurrentItem(item, highMemoryDevice);
        // The title is built from the requested index, not from currentPage.
        updatePageTitle(index);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            Log.w("ViewPagerReader", "actionBar null.");
        } else {
            // This shows the action bar but leaves the seek bar frame and the hide timer alone;
            // callers such as handleNavigation and jumpToBookmark schedule the hide.
            actionBar.show();
            controlsVisible = true;
        }
        updateBookmarkUi();
        updateSeekBarProgress();
    }

    /**
     * Dispatches on the action string of a clickable page element; unknown actions are ignored.
     */
    public final void handleNavigation(final ClickableAction event) {
        final String action = event.getAction();
        final String value = event.getValue();
        switch (action) {
            case "goToPage":
                setControlsVisible(true);
                // Integer.parseInt throws NumberFormatException when the value is not a whole
                // number.
                final int newPage = Integer.parseInt(value);
                // Targets are single-page numbers and are halved into spreads in landscape, e.g.
                // page 9 becomes spread 4; negative values pass through unchanged.
                goToPage(
                    newPage < 0
                        ? newPage
                        : isLandscape
                            ? newPage / 2
                            : newPage
                    );
                scheduleAutoHide();
                break;
            case "goToBrowser":
                // Opens the value as a URI with ACTION_VIEW, which another app handles.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
                break;
            case "goToDetails":
                final Intent goToDetailsIntent = new Intent(this, MangaDetailLiveDataActivity.class);
                // The value is passed on as the manga id for the detail screen.
                goToDetailsIntent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", value);
                startActivity(goToDetailsIntent);
                break;
            default:
                break;
        }
    }

    public ViewPagerReader() {
        // Registered in the constructor so that it runs when the context becomes available, before
        // onCreate.
        addOnContextAvailableListener(new ContextListener(this, 15));
    }

    /**
     * Showing refreshes the title, reveals the seek bar frame and schedules auto-hide. Hiding uses
     * INVISIBLE, so the frame keeps its layout space. The bookmark UI is refreshed on every path,
     * even when there is no action bar.
     */
    public final void setControlsVisible(final boolean visible) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            Log.w("ViewPagerReader", "actionBar null.");
        } else if (visible) {
            updatePageTitle(currentPage);
            actionBar.show();
            controlsVisible = true;
            seekBarFrame.setVisibility(View.VISIBLE);
            scheduleAutoHide();
        } else {
            actionBar.hide();
            controlsVisible = false;
            seekBarFrame.setVisibility(View.INVISIBLE);
        }
        updateBookmarkUi();
    }

    /**
     * bookmarkPage is kept in single-page units and converted to a spread in landscape before it
     * is compared with currentPage.
     */
    public final void updateBookmarkUi() {
        if (bookmarkItem == null) {
            return;
        }
        bookmarkItem.setVisible(bookmarksAllowed);
        final int currentBookmarkPage = bookmarkPage >= 0 && isLandscape ? bookmarkPage / 2 : bookmarkPage;
        SpannableString itemString;
        // On the bookmarked position the menu item offers Clear instead of Bookmark.
        if (currentBookmarkPage == currentPage) {
            itemString = new SpannableString(getString(R.string.clear));
        } else {
            itemString = new SpannableString(getString(R.string.bookmark));
        }
        itemString.setSpan(new ForegroundColorSpan(getColor(R.color.reader_close_button)), 0, itemString.length(), 0);
        bookmarkItem.setTitle(itemString);
        // A bookmarkPage of -1 means there is no bookmark, so the marker frame is hidden.
        if (bookmarkPage == -1) {
            bookmarkFrame.setVisibility(View.GONE);
        } else {
            // The marker is visible only while the controls are shown.
            bookmarkFrame.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
            if (seekBarWidth < 0) {
                seekBarWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            }
            // Gives the bookmark's fraction along the pager; for example, bookmark 10 with a count
            // of 21 gives 0.5.
            final float offsetByBookmark = (float) currentBookmarkPage / (pagerAdapter.getCount() - 1);
            // The marker's left margin is an inset of 5.055% of the width plus 90.847% of the
            // width times the fraction, mirrored for right-to-left. With width 1000 and fraction
            // 0.5 the margin is 50.55 + 454.235, which truncates to 504.
            final double bookmarkOffset = rightToLeft
                ? 0.05055 * seekBarWidth + 0.90847 * seekBarWidth * (1.0 - offsetByBookmark)
                : 0.05055 * seekBarWidth + 0.90847 * seekBarWidth * offsetByBookmark;
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bookmarkIcon.getLayoutParams();
            params.setMargins((int) bookmarkOffset, 0, 0, 0);
            bookmarkIcon.setLayoutParams(params);
        }
    }

    // the seek bar runs from 0 to 1000
    @Override
    public final void onProgressChanged(final SeekBar seek, final int val, final boolean fromSeek) {
        if (fromSeek) {
            seekBar.setProgress(val);
        }
        if (rightToLeft) {
            progressPage = (int) ((1000.0 - val) * (pagerAdapter.getCount() - 1) / 1000.0);
        } else {
            progressPage = (int) ((val * (float)(pagerAdapter.getCount() - 1)) / 1000.0);
        }
        // The label shows single-page numbers, so spread 5 is shown as 10.
        pageNumberView.setText(String.valueOf(isLandscape ? progressPage * 2 : progressPage));
        if (fromSeek) {
            scheduleAutoHide();
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seek) {
        // The page-number label is shown only while the thumb is dragged.
        seekBarPageNumFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seek) {
        // On release the label is hidden and the reader jumps to the last index computed in
        // onProgressChanged.
        seekBarPageNumFrame.setVisibility(View.INVISIBLE);
        goToPage(progressPage);
    }

    /**
     * Inverse of onProgressChanged: currentPage 5 with a count of 21 gives 250 left-to-right and
     * 750 right-to-left. progressPage is synced so that a release without movement stays on the
     * same page.
     */
    public final void updateSeekBarProgress() {
        final int progress = rightToLeft
            ? (int) (1000.0 - (currentPage * 1000.0 / (pagerAdapter.getCount() - 1.0f)))
            : (int) (currentPage * 1000.0 / (pagerAdapter.getCount() - 1.0f));
        seekBar.setProgress(progress);
        progressPage = currentPage;
    }

    /**
     * Logical index chosen by the seek bar, consumed by onStopTrackingTouch.
     */
    public int progressPage = 0;

    /**
     * Zero-based logical index; it is a spread in landscape.
     */
    public int currentPage = 0;
    public ReaderPagerAdapter pagerAdapter;
    /**
     * Single-page units, with -1 for no bookmark; in this class only the bookmark menu item
     * changes it.
     */
    public int bookmarkPage = -1;

    // auto-hide of the controls
    public boolean controlsScheduledToHide = false;
    public long controlsDesiredHideTime = -1L;

    public final Handler handler = new Handler();

    public final AutoHideRunnable hideRunnable = new AutoHideRunnable(this, 15);

    /**
     * Posts hideRunnable only when no hide is already scheduled, so repeated calls push the
     * deadline 2000 ms ahead without stacking posts. The first check runs after 1000 ms.
     */
    public final void scheduleAutoHide() {
        if (!controlsScheduledToHide) {
            handler.postDelayed(hideRunnable, 1000L);
        }
        controlsScheduledToHide = true;
        controlsDesiredHideTime = System.currentTimeMillis() + 2000L;
    }

    /**
     * Last state reported by onPageScrollStateChanged; 0 is ViewPager.SCROLL_STATE_IDLE.
     */
    public int scrollState = 0;
    public float lastScrollPosition = 0.0f;

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        final ReaderConfig config = readerData.config;
        // Converts the scrolled pager position back to a logical index.
        final int readerPageNum = !config.rightToLeft ? position : config.itemCount - position - 1;
        final boolean isForwardScroll = !rightToLeft ^ ((position + positionOffset) > lastScrollPosition);
        // Stored for the comparison on the next scroll callback.
        lastScrollPosition = position + positionOffset;

        // only while the user drags the pager
        if (ViewPager.SCROLL_STATE_DRAGGING == scrollState) {
            // Reaching the last logical page with no pixel offset fires once until onResume
            // re-arms it. The preview, next-chapter and next-volume branches are tried in that
            // order, and the next-up screen opens only for published targets.
            if (positionOffsetPixels == 0 && readerPageNum == readerData.config.itemCount - 1 && completionPending) {
                completionPending = false;
                if (currentChapter != null && currentChapter.isPreview(this) && currentChapter.isPublished) {
                    final Intent nextupIntent = new Intent(this, MangaDetailLiveDataActivity.class);
                    nextupIntent.putExtra("MANGA_DETAIL_EXTRA_NEXT_UP_CONTEXT", "MANGA_DETAIL_CONTEXT_GN_PREVIEW");
                    nextupIntent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", currentChapter.id);
                    startActivity(nextupIntent);
                } else if (currentChapter != null && currentChapter.isChapter
                        && ((parentChapter != null && parentChapter.isPublished)
                        || (nextChapter != null && nextChapter.isPublished && nextChapter.chapterNumber <= currentChapter.chapterNumber + 15))) {
                    final Intent nextupIntent = new Intent(this, MangaDetailLiveDataActivity.class);
                    nextupIntent.putExtra("MANGA_DETAIL_EXTRA_NEXT_UP_CONTEXT", "MANGA_DETAIL_CONTEXT_NEXT_CH");
                    if (nextChapter != null && nextChapter.isPublished && nextChapter.chapterNumber <= currentChapter.chapterNumber + 15) {
                        nextupIntent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", nextChapter.id);
                    }
                    if (parentChapter != null && parentChapter.isPublished) {
                        nextupIntent.putExtra("MANGA_DETAIL_EXTRA_PARENT_MANGA_ID", parentChapter.id);
                    }
                    startActivity(nextupIntent);
                } else if (nextChapter != null && nextChapter.isPublished) {
                    final Intent nextupIntent = new Intent(this, MangaDetailLiveDataActivity.class);
                    nextupIntent.putExtra("MANGA_DETAIL_EXTRA_NEXT_UP_CONTEXT", "MANGA_DETAIL_CONTEXT_NEXT_GN");
                    if (nextChapter != null && nextChapter.isPublished) {
                        nextupIntent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", nextChapter.id);
                    }
                    startActivity(nextupIntent);
                }
                // Completion is logged even when no next-up screen is opened. The return skips the
                // instructions check.
                AppUtils.logAnalyticsEvent(this, AnalyticsEventType.READER_COMPLETE, eventAttributes);
                return;
            }
            final SharedPreferences preferences = getSharedPreferences("AUTH_PREFRENCES", MODE_PRIVATE);
            final boolean showInstructions = preferences == null ? true : !preferences.getBoolean("did_show_reader_instructions", false);
            // Shown while not yet flagged, either on the first item at rest or, in portrait with
            // skipFirstPage, when currentPage is 1 and isForwardScroll holds.
            if (showInstructions && ((readerPageNum == 0 && positionOffsetPixels == 0) || (1 == currentPage && isForwardScroll && skipFirstPage && (!isLandscape)))) {
                PrefUtils.putBoolean(this, "did_show_reader_instructions", true);
                final WebView webView = new WebView(this);
                final WebSettings webSettings = webView.getSettings();
                webSettings.setSaveFormData(false);
                // The instructions are a bundled HTML asset in a right-to-left or left-to-right
                // variant, displayed in a WebView with JavaScript enabled and zoom disabled.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(false);
                webSettings.setMinimumFontSize(getResources().getInteger(R.integer.webViewMinimumFontSize));
                if (rightToLeft) {
                    webView.loadUrl("file:///android_asset/reader_instructions.html");
                } else {
                    webView.loadUrl("file:///android_asset/reader_instructions_ltr.html");
                }
                final DialogClickListener closeListener = new DialogClickListener(10);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(webView);
                builder.setPositiveButton("Close", closeListener);
                builder.show();
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        scrollState = state;
    }

    @Override
    public final void onPageSelected(int index) {
        final ReaderConfig config = readerData.config;
        if (config.rightToLeft) {
            index = config.itemCount - index - 1;
        }
        currentPage = index;
        // In portrait, a skipped cover page bounces the pager on to page 1.
        if (index == 0 && skipFirstPage) {
            if (!isLandscape) {
                goToPage(1);
            }
        }
        updatePageTitle(currentPage);
        updateSeekBarProgress();
        // Single-page units, so landscape spread 6 is tracked as page 12.
        int trackPage = !isLandscape ? currentPage : currentPage * 2;
        // On page 0 or 1 of a multi-page manga, the stored position under "id" plus mangaId is
        // removed instead of saved, so the next open starts from the beginning.
        if (trackPage <= 1 && numPages > 1) {
            final SharedPreferences.Editor editor = getSharedPreferences("last_read_page_for_manga", MODE_PRIVATE).edit();
            editor.remove("id".concat(mangaId));
            editor.apply();
        } else if (trackPage > 0) {
            // Reached only for pages above 1, or when numPages is at most 1. onPause makes the
            // same call with the final flag set to true.
            LastReadPageStore.saveLastReadPage(
                this,
                trackPage,
                isLandscape,
                mangaId,
                seriesId,
                seriesVanityUrl,
                lastReadLabel,
                lastReadVolume,
                lastReadChapterX10,
                numPages,
                false
            );
        }
        // At most one quartile event fires per selection, checked from the third down, and each
        // fires only inside a three-page window. With 40 pages the first quartile fires on pages
        // 10 to 12, so jumping past the window skips it.
        AnalyticsEventType event = null;
        if (thirdQuartilePending && trackPage >= thirdQuartilePage && trackPage <= thirdQuartilePage + 2) {
            thirdQuartilePending = false;
            event = AnalyticsEventType.READER_THIRD_QUARTILE;
        } else if (secondQuartilePending && trackPage >= secondQuartilePage && trackPage <= secondQuartilePage + 2) {
            secondQuartilePending = false;
            event = AnalyticsEventType.READER_SECOND_QUARTILE;
        } else if (firstQuartilePending && trackPage >= firstQuartilePage && trackPage <= firstQuartilePage + 2) {
            firstQuartilePending = false;
            event = AnalyticsEventType.READER_FIRST_QUARTILE;
        }
        if (event != null) {
            AppUtils.logAnalyticsEvent(this, event, eventAttributes);
        }
        // Checked separately from the quartiles, so it can fire together with one of them.
        if (fivePagesPending && trackPage >= fivePageMark && trackPage <= fivePageMark + 2) {
            fivePagesPending = false;
            AppUtils.logAnalyticsEvent(this, AnalyticsEventType.READER_5_PAGES, eventAttributes);
        }
    }

    @Override
    public void onClick(final View view) {
        setControlsVisible(!controlsVisible);
    }

    /**
     * Landscape index 7 with pageCount 31 gives "14-15 of 30"; portrait shows the index itself,
     * e.g. "7 of 30". Previews get a suffix that names the full page count when the full count is
     * larger.
     */
    public final void updatePageTitle(final int index) {
        final ReaderConfig config = readerData.config;
        final int numReaderPages = config.pageCount - 1;
        String title;
        if (config.landscape) {
            final int leftIndex = index * 2;
            final int rightIndex = leftIndex + 1;
            title = leftIndex + "-" + rightIndex + " of " + numReaderPages;
        } else {
            title = index + " of " + numReaderPages;
        }
        if (isPreview) {
            if (numPagesFull > numPages) {
                title = StringHelper.builderOf(title, " ").append(getString(R.string.title_preview_of_pages_suffix, numPagesFull)).toString();
            } else {
                title = StringHelper.builderOf(title, " ").append(getString(R.string.title_preview_suffix)).toString();
            }
        }
        getSupportActionBar().setTitle(title);
    }

    @Override
    public final void onResume() {
        // Logs a screen view on every resume and re-arms the completion trigger, so finishing
        // again after returning can open the next-up screen again.
        super.onResume();
        AppUtils.logScreenView(this, "Reader", eventAttributes);
        completionPending = true;
    }

    /**
     * The config inside readerData is built in onCreate and read by the adapter and the page
     * conversions.
     */
    public ReaderData readerData;
    /**
     * Read only by the completion check in onPageScrolled; when one of these is null, the next-up
     * branches that need it are skipped.
     */
    public Manga currentChapter;
    public Manga nextChapter;
    public Manga parentChapter;

    public PageViewState viewModel;

    /**
     * Converts the single-page bookmark into a spread in landscape before jumping.
     */
    public void jumpToBookmark(final View view) {
        goToPage(bookmarkPage >= 0 && isLandscape ? bookmarkPage / 2 : bookmarkPage);
        scheduleAutoHide();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.manga_reader_menu, menu);
        final Drawable d = menu.findItem(R.id.close_reader).getIcon();
        d.setTint(ContextCompat.getColor(this, R.color.reader_close_button));
        menu.findItem(R.id.close_reader).setIcon(d);
        bookmarkItem = menu.findItem(R.id.bookmark);
        updateBookmarkUi();
        if (!menuInitialized) {
            setControlsVisible(!controlsVisible);
            menuInitialized = true;
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        boolean result = true;
        if (itemId == R.id.bookmark) {
            // Toggles the bookmark. Setting it stores the current position doubled in landscape,
            // so spread 7 becomes page 14. Pressing again on the same position clears it to -1.
            // The result, including -1, is sent to RefreshIxlaTorMetadata.
            final int desiredBookmarkPage = bookmarkPage >= 0 && isLandscape ? bookmarkPage / 2 : bookmarkPage;
            if (desiredBookmarkPage != currentPage) {
                bookmarkPage = isLandscape ? currentPage * 2 : currentPage;
            } else {
                bookmarkPage = -1;
            }
            updateBookmarkUi();
            final Intent intent = new Intent(this, RefreshIxlaTorMetadata.class);
            intent.putExtra("METADATA_TAG", 5);
            intent.putExtra("manga_id", mangaId);
            // The extras are a tag of 5, the manga id, and the new bookmark page, which may be -1.
            intent.putExtra("pagenum", bookmarkPage);
            RefreshIxlaTorMetadata.dispatch(this, intent);
        } else if (itemId == R.id.close_reader) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        // Every item, including close and items handled by super, restarts the auto-hide deadline.
        scheduleAutoHide();
        return result;
    }

    @Override
    public final void onDestroy() {
        // Clears the extras handed to the holder in initHelper.
        super.onDestroy();
        if (readerHelper != null) {
            readerHelper.extras = null;
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", mangaId);
        outState.putBoolean("LANDSCAPE_MODE", isLandscape);
        outState.putInt("SELECTED_VIRTUAL_PAGE", currentPage);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saves the position in single-page units on every pause, including pages 0 and 1, which
        // onPageSelected removes instead of saving.
        final int trackPage = !isLandscape ? currentPage : currentPage * 2;
        LastReadPageStore.saveLastReadPage(this, trackPage, isLandscape, mangaId, seriesId, seriesVanityUrl, lastReadLabel, lastReadVolume, lastReadChapterX10, numPages, true);
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory; onCreate builds its ViewModelProvider from this factory.
        return ViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        // Delegates to the lazily created component manager.
        return componentManager().generatedComponent();
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the manager exists, and
     * the second check under lock stops two threads from each creating one.
     */
    public final ActivityComponentManager componentManager() {
        if (delegate == null) {
            synchronized (lock) {
                if (delegate == null) {
                    delegate = new ActivityComponentManager(this);
                }
            }
        }
        return this.delegate;
    }
}
