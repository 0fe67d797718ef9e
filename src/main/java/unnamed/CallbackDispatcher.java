/*
 * Routes a one-argument callback to one of several handlers, chosen by a fixed case id and run
 * against the object bound as the receiver. The promo cases log a banner tap and open the promo
 * link from the home screen. The navigation case syncs the bottom bar and either brings the home
 * screen forward or swaps the series-list fragment. The other cases fill parts of a manga detail
 * screen from observed data: the favorite button, the recommendation lists, the next chapter or
 * volume card, and the more-volumes section. These handlers share state on the fragment (seriesId,
 * nextUpContext, lazily built adapters and view models), so call order matters: case 17 may fill
 * seriesId before case 18 compares it with "121".
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.HomeActivity;
import com.ixlator.android.vizmangalib.datastore.SeriesWrapperWithComputedCols;
import com.ixlator.android.vizmangalib.mangadetail.view.components.MangaDetailNextChapterComponent;
import com.ixlator.android.vizmangalib.mangadetail.viewmodel.MangaDetailViewModel;
import com.ixlator.android.vizmangalib.series.recommended.view.component.RecommendationListComponent;
import com.ixlator.android.vizmangalib.serieslist.view.activity.HomeNavigationActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * A Kotlin function reference that can stand for several bound callbacks; the flags go to
 * FunctionReferenceImpl unchanged and only caseId picks the behaviour.
 */
public final class CallbackDispatcher extends FunctionReferenceImpl implements Function1 {
    /**
     * Fixed at construction; invoke switches on it, so one instance handles exactly one callback
     * kind for its whole life.
     */
    public final int caseId;
    /**
     * extraFlags is accepted but not passed to the superclass or stored; receiver is the object
     * each case casts and acts on.
     */
    public CallbackDispatcher(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int caseId) {
        // The superclass keeps receiver, owner, name and signature for reflection and equality;
        // receiver is later read back through this.receiver.
        super(arity, receiver, owner, name, signature, flags);
        this.caseId = caseId;
    }

    /**
     * Each case casts both param1 and the receiver to its own types, so pairing a case id with the
     * wrong receiver or argument type throws ClassCastException before any work is done.
     */
    @Override
    public final Object invoke(Object param1) {
        // Only the cases below are built here; any other id throws in the default branch.
        int caseId = this.caseId;
        // Every handled case returns this same Unit instance, matching the Function1 contract for
        // a callback with no result.
        Unit unit = Unit.INSTANCE;
        // Read once here so each branch casts the same bound object.
        Object receiver = this.receiver;

        // The case id selects which bound callback this reference stands for.
        switch (caseId) {
            // The argument is a promo; checkNotNullParameter throws if it is null, before anything
            // is logged.
            case 7: {
                Promo promo = (Promo) param1;
                Intrinsics.checkNotNullParameter(promo, "p0");
                HomeActivity activity = (HomeActivity) receiver;
                activity.getClass();
                // The selection is logged first, so the event is recorded even if the URL below
                // cannot be parsed.
                AppUtils.logSelectContent(activity, promo.promoId, "Promo", "Home", "BannerImage", null);
                // URI.create throws IllegalArgumentException for a malformed promo.url, and
                // openUri is then never reached.
                PrefUtils.openUri(activity, URI.create(promo.url), false);
                return unit;
            }
            // Same steps as case 7: log the banner selection, then open the promo link.
            case 8: {
                Promo promo = (Promo) param1;
                Intrinsics.checkNotNullParameter(promo, "p0");
                HomeActivity activity = (HomeActivity) receiver;
                activity.getClass();
                AppUtils.logSelectContent(activity, promo.promoId, "Promo", "Home", "BannerImage", null);
                PrefUtils.openUri(activity, URI.create(promo.url), false);
                return unit;
            }
            // Applies a tab change that did not come from a tap on the bar itself: it moves the
            // bar's highlight, then shows the matching screen.
            case 10: {
                NavigationTabEvent event = (NavigationTabEvent) param1;
                Intrinsics.checkNotNullParameter(event, "p0");
                HomeNavigationActivity activity = (HomeNavigationActivity) receiver;
                // The listener is detached first; setSelectedItemId on a Material
                // BottomNavigationView reports the selection to its listener, and detaching keeps
                // this programmatic change from reaching it.
                activity.getBinding().bottomNavigation.setOnItemSelectedListener(null);
                BottomNavigationView nav = activity.getBinding().bottomNavigation;
                NavigationDestination tab = event.getTab();
                // The highlighted item comes from the destination's own id, so the bar and the
                // shown content stay in step.
                nav.setSelectedItemId(tab.getDestinationId());

                // Branches on the enum position, not the id. Reordering NavigationDestination's
                // constants would change which branch each tab takes.
                switch (tab.ordinal()) {
                    case 0: {
                        Intent intent = new Intent(activity, HomeActivity.class);
                        // With REORDER_TO_FRONT an existing HomeActivity instance in the task is
                        // moved to the front instead of a new one being created on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);
                        // Passing 0 for both animations makes the switch to the home screen appear
                        // without a transition.
                        activity.overridePendingTransition(0, 0);
                        break;
                    }

                    case 1: {
                        // The favorites list is chosen by the extra string alone; unlike tabs 2 to
                        // 4, this branch leaves the title unchanged.
                        Bundle args = BundleKt.bundleOf(new Pair<>("SERIES_LIST_EXTRA_CONTEXT", "SERIES_LIST_EXTRA_CONTEXT_FAVORITES"));
                        SeriesListFragment newFragment = new SeriesListFragment();
                        newFragment.setArguments(args);
                        // Tabs 1 to 3 record the new fragment in seriesListFragment. Tab 4 leaves
                        // the previous value in place.
                        activity.seriesListFragment = newFragment;
                        FragmentManager manager = activity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.list_fragment_container, newFragment, null);
                        // commit is the path that does not allow state loss. It must run before the
                        // activity has saved its state.
                        transaction.commit();
                        break;
                    }

                    case 2: {
                        // The activity title is set from the resource first and then copied to the
                        // action bar, which is absent when the theme has none.
                        activity.setTitle(R.string.downloads);
                        ActionBar actionBar = activity.getSupportActionBar();
                        if (actionBar != null) {
                            // Reading getTitle back gives the resolved string just set, so the bar
                            // and the activity show the same text.
                            String title = activity.getTitle().toString();
                            actionBar.setTitle(title);
                        }

                        Bundle args = BundleKt.bundleOf(new Pair<>("SERIES_LIST_EXTRA_CONTEXT", "SERIES_LIST_EXTRA_CONTEXT_DOWNLOADS"));
                        SeriesListFragment newFragment = new SeriesListFragment();
                        newFragment.setArguments(args);
                        activity.seriesListFragment = newFragment;
                        FragmentManager manager = activity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.list_fragment_container, newFragment, null);
                        transaction.commit();
                        break;
                    }

                    case 3: {
                        activity.setTitle(R.string.purchases);
                        ActionBar actionBar = activity.getSupportActionBar();
                        if (actionBar != null) {
                            String title = activity.getTitle().toString();
                            actionBar.setTitle(title);
                        }

                        Bundle args = BundleKt.bundleOf(new Pair<>("SERIES_LIST_EXTRA_CONTEXT", "SERIES_LIST_EXTRA_CONTEXT_PURCHASES"));
                        SeriesListFragment newFragment = new SeriesListFragment();
                        newFragment.setArguments(args);
                        activity.seriesListFragment = newFragment;
                        FragmentManager manager = activity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.list_fragment_container, newFragment, null);
                        transaction.commit();
                        break;
                    }

                    case 4: {
                        activity.setTitle(R.string.settings_activity_name);
                        ActionBar actionBar = activity.getSupportActionBar();
                        if (actionBar != null) {
                            String title = activity.getTitle().toString();
                            actionBar.setTitle(title);
                        }

                        // Builds its arguments with a plain Bundle instead of bundleOf; the key
                        // and the replace into the same container match the other tabs.
                        SeriesListFragment newFragment = new SeriesListFragment();
                        Bundle args = new Bundle();
                        args.putString("SERIES_LIST_EXTRA_CONTEXT", "SERIES_LIST_EXTRA_CONTEXT_BROWSE_TAB");
                        newFragment.setArguments(args);
                        FragmentManager manager = activity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.list_fragment_container, newFragment, null);
                        transaction.commit();
                        break;
                    }

                    // Only ordinals 0 to 4 are handled; any further constant throws here, before
                    // the listener below is reattached.
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                // A fresh listener is attached after the switch, so user taps are handled again
                // once the programmatic selection is done.
                NavigationItemListener listener = new NavigationItemListener(activity, 16);
                activity.getBinding().bottomNavigation.setOnItemSelectedListener(listener);
                return unit;
            }
            // Runs when the series record arrives: it pushes the vanity URL to the view model and
            // redraws the favorite button.
            case 15: {
                SeriesWrapperWithComputedCols event = (SeriesWrapperWithComputedCols) param1;
                Intrinsics.checkNotNullParameter(event, "p0");
                MangaDetailFragment fragment = (MangaDetailFragment) receiver;
                fragment.getClass();
                Series series = event.series;
                MangaViewModel viewModel = (MangaViewModel) fragment.mangaViewModelLazy.getValue();
                String vanityUrl = series.getVanityUrl();
                viewModel.getClass();
                Intrinsics.checkNotNullParameter(vanityUrl, "vanityurl");
                // The LiveData is written only when the URL differs, because setValue notifies
                // observers even for an equal value; e.g. "abc" replacing "abc" is skipped.
                Lazy<MutableLiveData<String>> stateRef = viewModel.vanityUrl;
                String currentVanityUrl = stateRef.getValue().getValue();
                if (!vanityUrl.equals(currentVanityUrl)) {
                    stateRef.getValue().setValue(vanityUrl);
                }

                MaterialButton button = fragment.getBinding().favoriteSection.primary;
                // The button's state comes from hasPendingState on the fragment, not from the
                // arriving series record.
                boolean favorited = fragment.hasPendingState;
                ReferenceAdapter clickRef = new ReferenceAdapter(8, fragment, series);
                // Text and icon are chosen together from the same flag, so they cannot disagree.
                button.setText(favorited ? "Favorited" : "Add Favorite");
                button.setIconResource(favorited ? R.drawable.ic_favorite : R.drawable.ic_favorite_open);
                // The click listener receives the state at bind time together with the button and
                // a reference bound to the fragment and series.
                button.setOnClickListener(new FavoriteClickListener(favorited, button, clickRef));
                return unit;
            }
            // Receives the recommendation list and shows it in one of two rows, depending on the
            // fragment's next-up context.
            case 16: {
                List items2 = (List) param1;
                Intrinsics.checkNotNullParameter(items2, "p0");
                MangaDetailFragment fragment = (MangaDetailFragment) receiver;
                fragment.getClass();
                Lazy adapterRef = fragment.recommendedLazy;
                // Outside the next-chapter context, only entries with at least one volume are
                // kept. E.g. volumeCounts 0, 2 and 5 leave two entries; the empty check is done
                // before filtering, so a list whose entries all have 0 volumes ends up empty and
                // is hidden below.
                if (!items2.isEmpty()) {
                    if (!Intrinsics.areEqual(fragment.nextUpContext, "MANGA_DETAIL_CONTEXT_NEXT_CH")) {
                        ArrayList unreleased = new ArrayList();
                        for (Object item : items2) {
                            SeriesWrapperWithComputedCols series = (SeriesWrapperWithComputedCols) item;
                            if (series.series.volumeCount > 0) {
                                unreleased.add(item);
                            }
                        }

                        items2 = unreleased;
                    }
                }

                RecommendationListComponent populatedList;
                String title;
                View emptyList;
                // In the next-chapter context the general row is filled and the editors' row
                // hidden; in every other context, null included, the roles are swapped.
                if (Intrinsics.areEqual(fragment.nextUpContext, "MANGA_DETAIL_CONTEXT_NEXT_CH")) {
                    populatedList = fragment.getBinding().recommendations;
                    title = fragment.getString(R.string.viz_recommends);
                    Intrinsics.checkNotNull(title);
                    emptyList = fragment.getBinding().editorsRecommendations;
                } else {
                    populatedList = fragment.getBinding().editorsRecommendations;
                    title = fragment.getString(R.string.viz_editors_recommend);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    emptyList = fragment.getBinding().recommendations;
                }

                // The unused row is hidden on every call, even when the list is empty.
                emptyList.setVisibility(View.GONE);
                if (!items2.isEmpty()) {
                    populatedList.setVisibility(View.VISIBLE);
                    // The adapter is attached only on the first non-empty delivery; later
                    // deliveries reuse it.
                    if (populatedList.binding.recyclerView.getAdapter() == null) {
                        SeriesAdapter adapter = (SeriesAdapter) adapterRef.getValue();
                        populatedList.setRecommendations(adapter, false, title);
                    }

                    // Each delivery replaces the adapter's list and refreshes it, so the row shows
                    // only the newest items.
                    SeriesAdapter adapter = (SeriesAdapter) adapterRef.getValue();
                    adapter.getClass();
                    adapter.items = items2;
                    adapter.refresh();
                } else {
                    // An empty list hides the chosen row too, so neither recommendation row is
                    // visible.
                    populatedList.setVisibility(View.GONE);
                }

                return unit;
            }
            // Receives the manga entries for this screen, splits them into the current item and
            // its parent, and binds the matching card; an empty list leaves the screen.
            case 17: {
                List items2 = (List) param1;
                Intrinsics.checkNotNullParameter(items2, "p0");
                MangaDetailFragment fragment = (MangaDetailFragment) receiver;
                fragment.getClass();
                Lazy archiveStore = fragment.seriesViewModelLazy;
                if (!items2.isEmpty()) {
                    // Both start null so a side with no matching item is skipped below. E.g.
                    // entries A and B with parentMangaId "B" give current A and parent B; with
                    // parentMangaId null both are current and B wins.
                    Manga current = null;
                    Manga parent = null;
                    for (Manga manga : (List<Manga>) items2) {
                        String mangaId = manga.id;
                        String parentId = fragment.parentMangaId;
                        // The item whose id is parentMangaId becomes the parent, and every other
                        // item becomes current. If several items fall on the same side, the last
                        // one wins.
                        if (parentId != null && Intrinsics.areEqual(mangaId, parentId)) {
                            parent = manga;
                        } else {
                            current = manga;
                        }
                    }

                    // The current item is handled before the parent, so its seriesId is the one
                    // kept when both are present.
                    if (current != null) {
                        // seriesId is only filled when still null; a value set earlier by the
                        // fragment is kept.
                        if (fragment.seriesId == null) {
                            fragment.seriesId = current.seriesId;
                        }

                        // A chapter fills the next-chapter card; otherwise the volume detail is
                        // bound, and the next-GN context also counts the read.
                        if (current.isChapter) {
                            Context context = fragment.requireContext();
                            NextChapterInfo nextChapterInfo = new NextChapterInfo(current, context);
                            ProgressBar progressBar = fragment.getBinding().nextChapter.binding.progressRow.progressBar;
                            TextView textView = fragment.getBinding().nextChapter.binding.progressRow.textView;
                            // The holder wraps the same progress bar and text view that
                            // bindReadingProgress uses below, so broadcast updates and the initial
                            // binding draw into the same views.
                            ProgressHolder progressHolder = new ProgressHolder(progressBar, textView);
                            FragmentActivity host = fragment.getActivity();
                            if (host != null) {
                                // The progress holder is registered for download progress only
                                // while the fragment is attached to an activity.
                                LocalBroadcaster.getInstance(host).register(progressHolder);
                            }

                            MangaDetailNextChapterComponent component = fragment.getBinding().nextChapter;
                            ChapterContext chapterContext = (ChapterContext) fragment.requireActivity();
                            MangaDetailClickHandler readHandler = fragment.readClickHandler;
                            MangaDetailClickHandler buyHandler = fragment.buyClickHandler;
                            Intrinsics.checkNotNullParameter(readHandler, "readClickHandler");
                            Intrinsics.checkNotNullParameter(buyHandler, "buyClickHandler");
                            // The prefix comes from a string resource; only the title appended
                            // after it is made bold.
                            SpannableStringBuilder builder = new SpannableStringBuilder()
                                    .append(component.getContext().getString(R.string.read_next_series_chapter_stylized));
                            Intrinsics.checkNotNullExpressionValue(builder, "append(...)");
                            StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
                            // start is the prefix length, so the bold span begins exactly at the
                            // title's first character.
                            int start = builder.length();
                            String title = nextChapterInfo.title;
                            Intrinsics.checkNotNullParameter(title, "<this>");
                            Locale locale = Locale.getDefault();
                            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                            // Capitalize the first letter of the title.
                            if (title.length() > 0) {
                                char first = title.charAt(0);
                                boolean isLower = Character.isLowerCase(first);
                                if (isLower) {
                                    StringBuilder titleBuilder = new StringBuilder();
                                    char titleCase = Character.toTitleCase(first);
                                    // A letter whose title-case form differs from its upper case
                                    // takes the title-case form; e.g. 'ǆ' becomes 'ǅ', not 'Ǆ'.
                                    boolean hasTitleCaseForm = titleCase != Character.toUpperCase(first);
                                    if (hasTitleCaseForm) {
                                        titleBuilder.append(titleCase);
                                    } else {
                                        // Other letters are upper-cased with the default locale;
                                        // e.g. "it" gives "It", but under a Turkish locale the
                                        // first letter becomes 'İ'.
                                        String prefix = title.substring(0, 1);
                                        Intrinsics.checkNotNullExpressionValue(prefix, "substring(...)");
                                        String localePrefix = prefix.toUpperCase(locale);
                                        Intrinsics.checkNotNullExpressionValue(localePrefix, "toUpperCase(...)");
                                        titleBuilder.append(localePrefix);
                                    }

                                    String rest = title.substring(1);
                                    Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                                    title = titleBuilder.append(rest).toString();
                                }
                            }

                            // A title starting with an upper-case letter, a digit or nothing is
                            // appended unchanged.
                            builder.append(title);
                            int end = builder.length();
                            // With SPAN_INCLUSIVE_EXCLUSIVE, text
                            // inserted at the start of the title would also be bold, but text
                            // appended after it would not.
                            builder.setSpan(boldStyle, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            MaterialTextView titleText = component.binding.titleView;
                            titleText.setText(builder);
                            titleText.setVisibility(View.VISIBLE);

                            String numberText;
                            // With a number the localized chapter_x format is used; otherwise the
                            // info's fallback label is shown as is.
                            if (nextChapterInfo.hasNumber) {
                                numberText = component.getContext().getString(R.string.chapter_x, nextChapterInfo.chapterNumber);
                            } else {
                                numberText = nextChapterInfo.fallbackLabel;
                            }

                            component.binding.numberView.setText(numberText);

                            String subtitle = nextChapterInfo.subtitle;
                            // A null subtitle leaves the subtitle view untouched instead of hiding
                            // it.
                            if (subtitle != null) {
                                MaterialTextView subtitleView = component.binding.subtitleView;
                                subtitleView.setText(subtitle);
                                subtitleView.setVisibility(View.VISIBLE);
                            }

                            Manga chapterManga = nextChapterInfo.manga;
                            // manga is read like a late-initialised property: null throws
                            // UninitializedPropertyAccessException naming "_manga".
                            if (chapterManga == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("_manga");
                                throw null;
                            }

                            Context context2 = component.getContext();
                            Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                            ReadState buttonState = ReadState.BUY;

                            // The button state is chosen in this order. An entitled chapter, or
                            // one that is owned and not free, gets ENTITLED, or
                            // ENTITLED_MEMBER when it is member-only. Otherwise a member-only
                            // chapter gets BUY_MEMBERSHIP, then a free chapter gets FREE, then a
                            // chapter with a preview gets PREVIEW. Anything left stays BUY.
                            // Changing this order changes which state wins when several flags are
                            // set.
                            if (chapterManga.isEntitled(context2) || (chapterManga.isOwned && !chapterManga.isFree)) {
                                // ENTITLED covers both an entitlement check against the context
                                // and owned, non-free content.
                                buttonState = ReadState.ENTITLED;
                                if (chapterManga.isMemberContent()) {
                                    buttonState = ReadState.ENTITLED_MEMBER;
                                }
                            } else if (chapterManga.isMemberContent()) {
                                // A member-only chapter that is also free lands here, since member
                                // content is tested before isFree.
                                buttonState = ReadState.BUY_MEMBERSHIP;
                            } else if (chapterManga.isFree) {
                                buttonState = ReadState.FREE;
                            } else if (chapterManga.hasPreview()) {
                                buttonState = ReadState.PREVIEW;
                            }

                            MaterialButton actionButton = component.binding.actionButton;
                            Context context3 = component.getContext();
                            Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
                            // Both invokers carry the same handler type and chapter info; the last
                            // argument, 0 for read and 1 for buy, tells them apart.
                            ReadActionInvoker readListener = new ReadActionInvoker(readHandler, nextChapterInfo, 0);
                            ReadActionInvoker buyListener = new ReadActionInvoker(buyHandler, nextChapterInfo, 1);
                            ReadButtonUtils.setupReadButton(actionButton, context3, readListener, buyListener, buttonState, nextChapterInfo.price);

                            // The button's visibility follows showButton alone, whatever state was
                            // chosen above.
                            boolean showButton = nextChapterInfo.showButton;
                            MaterialButton actionButton2 = component.binding.actionButton;
                            int visibility = showButton ? View.VISIBLE : View.GONE;
                            actionButton2.setVisibility(visibility);

                            // These are the same views the progress holder was built from, reached
                            // through the component's binding.
                            ProgressRowBinding progressRow = component.binding.progressRow;
                            ProgressBar progressBar2 = progressRow.progressBar;
                            ImageView volumeImage = progressRow.imageView;
                            TextView progressText = progressRow.textView;
                            Manga volumeManga = nextChapterInfo.manga;
                            if (volumeManga == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("_manga");
                                throw null;
                            }

                            // The chapter context comes from requireActivity, so a host activity
                            // that does not implement ChapterContext throws ClassCastException at
                            // the cast above.
                            ProgressViewUtils.bindReadingProgress(progressBar2, volumeImage, progressText, chapterContext, progressHolder, volumeManga);

                            component.binding.statusView.setVisibility(View.VISIBLE);
                            component.binding.root.setVisibility(View.VISIBLE);

                            // Series id "122" skips the favorite, volume and editors' sections;
                            // every other id shows favorites and loads the series.
                            boolean excludedSeries = Intrinsics.areEqual(fragment.seriesId, "122");
                            if (!excludedSeries) {
                                fragment.getBinding().favoriteSection.root.setVisibility(View.VISIBLE);
                                MangaDetailViewModel detailViewModel = fragment.getViewModel();
                                detailViewModel.getClass();
                                String seriesSeriesId = nextChapterInfo.seriesId;
                                Intrinsics.checkNotNullParameter(seriesSeriesId, "seriesId");
                                // As with the vanity URL, the id is written only on a change, so
                                // observers are not re-notified for the same id.
                                Lazy<MutableLiveData<String>> seriesIdRef = detailViewModel.seriesIdData;
                                String currentSeriesId = seriesIdRef.getValue().getValue();
                                if (!seriesSeriesId.equals(currentSeriesId)) {
                                    seriesIdRef.getValue().setValue(seriesSeriesId);
                                }

                                // loadSeries runs even when the id did not change.
                                MangaDetailViewModel.loadSeries(fragment.getViewModel(), seriesSeriesId);
                                LiveData<Boolean> idState = ((MangaViewModel) fragment.mangaViewModelLazy.getValue()).seriesState;
                                ReferenceAdapter observerRef = new ReferenceAdapter(7, fragment, nextChapterInfo);
                                ObserverAdapter observer = new ObserverAdapter(observerRef, 5);
                                // The observer is tied to the fragment's lifecycle, so it stops
                                // receiving updates once the fragment is destroyed.
                                idState.observe(fragment, observer);
                            } else {
                                // The volume section and editors' row are also hidden, so cases 16
                                // and 18 can leave them hidden for this series.
                                fragment.getBinding().favoriteSection.root.setVisibility(View.GONE);
                                fragment.getBinding().volumeSection.root.setVisibility(View.GONE);
                                fragment.getBinding().editorsRecommendations.setVisibility(View.GONE);
                            }

                            FragmentActivity activity = fragment.requireActivity();
                            // Counters live in the private "MyPreferences" file, read and written
                            // on the main thread.
                            SharedPreferences prefs = activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                            Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
                            SharedPreferences.Editor editor = prefs.edit();
                            // The counter is read, incremented and written back. commit() writes
                            // synchronously, so the new count is on disk when this returns.
                            int previousCount = prefs.getInt("chapterReadCount", 0);
                            // E.g. a stored 4 becomes 5; a missing key counts as 0, so the first
                            // read stores 1.
                            editor.putInt("chapterReadCount", previousCount + 1);
                            editor.commit();

                            // The host view model is created lazily on first use, here after the
                            // count has been written.
                            MangaDetailHostViewModel archiveVm = (MangaDetailHostViewModel) archiveStore.getValue();
                            CoroutineScope scope = ViewModelKt.getViewModelScope(archiveVm);
                            // The host is told in its view model's own scope.
                            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReadCountedAction(archiveVm, null, 4));
                        } else if (Intrinsics.areEqual(fragment.nextUpContext, "MANGA_DETAIL_CONTEXT_NEXT_GN")) {
                            // The next-GN context binds volume details, then counts the read under
                            // its own key.
                            Context context = fragment.requireContext();
                            boolean preview = fragment.isGnPreview;
                            MangaVolumeInfo volumeInfo = new MangaVolumeInfo(current, context, preview);
                            fragment.bindMangaDetail(volumeInfo);

                            FragmentActivity activity = fragment.requireActivity();
                            SharedPreferences prefs = activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                            Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
                            SharedPreferences.Editor editor = prefs.edit();
                            // Same counting as for chapters, under volumeReadCount; e.g. a missing
                            // key gives 1.
                            int count = prefs.getInt("volumeReadCount", 0) + 1;
                            editor.putInt("volumeReadCount", count);
                            editor.commit();

                            MangaDetailHostViewModel archiveVm = (MangaDetailHostViewModel) archiveStore.getValue();
                            CoroutineScope scope = ViewModelKt.getViewModelScope(archiveVm);
                            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReadCountedAction(archiveVm, null, 4));
                        } else {
                            // Any other context binds the volume without counting or notifying the
                            // host.
                            Context context = fragment.requireContext();
                            boolean preview = fragment.isGnPreview;
                            MangaVolumeInfo volumeInfo = new MangaVolumeInfo(current, context, preview);
                            fragment.bindMangaDetail(volumeInfo);
                        }

                        String nextUpContext = fragment.nextUpContext;
                        // An empty or null context is the plain detail screen; any other value,
                        // next-chapter or next-GN, is logged as the end card.
                        String screenName = nextUpContext == null || nextUpContext.length() == 0 ? "Manga Detail" : "End Card";
                        Context screenContext = fragment.requireContext();
                        // The analytics bundle is built from the current item, so the screen view
                        // describes it and not the parent.
                        Bundle bundle = current.analyticsBundle(fragment.requireContext());
                        AppUtils.logScreenView(screenContext, screenName, bundle);
                    }

                    // The parent's detail is bound after the current item's, so in the volume
                    // branches it is the last binding applied.
                    if (parent != null) {
                        // Reached only if neither the fragment nor the current item supplied a
                        // seriesId.
                        if (fragment.seriesId == null) {
                            fragment.seriesId = parent.seriesId;
                        }

                        Context context = fragment.requireContext();
                        boolean preview = fragment.isGnPreview;
                        MangaVolumeInfo volumeInfo = new MangaVolumeInfo(parent, context, preview);
                        fragment.bindMangaDetail(volumeInfo);
                    }
                } else {
                    // With no entries the screen cannot be filled: it opens the series view when a
                    // series is known, then closes itself.
                    String seriesId = fragment.seriesId;
                    if (seriesId != null && !StringsKt.isBlank(seriesId)) {
                        FragmentActivity host = fragment.getActivity();
                        // The target activity is named by a class-name string, so a wrong or
                        // absent name fails only when the intent is started.
                        Intent intent = new Intent().setClassName(host, MangaDetailClickHandler.SERIES_VIEW_ACTIVITY);
                        intent.putExtra("SERIES_VIEW_EXTRA_SERIES_ID", fragment.seriesId);
                        fragment.startActivity(intent);
                    }

                    // The activity finishes whether or not the series view was started, e.g. with
                    // a blank seriesId the screen just closes.
                    fragment.requireActivity().finish();
                }

                return unit;
            }
            // Receives the series' volumes and fills the more-volumes section, or a see-more
            // button, or hides it.
            case 18: {
                List items2 = (List) param1;
                Intrinsics.checkNotNullParameter(items2, "p0");
                MangaDetailFragment fragment = (MangaDetailFragment) receiver;
                // Stays empty when mangaId is null, so the input is ignored and the fallback
                // branch runs.
                List items = CollectionsKt.emptyList();
                String currentMangaId = fragment.mangaId;
                Lazy volumeAdapterRef = fragment.volumeLazy;
                // The filter compares with fragment.mangaId; e.g. volumes X, Y, Z with mangaId "Y"
                // leave X and Z.
                if (currentMangaId != null) {
                    ArrayList filtered = new ArrayList<>();
                    items = filtered;
                    for (Object item : items2) {
                        Manga manga = (Manga) item;
                        // The volume currently shown is dropped.
                        if (!Intrinsics.areEqual(manga.id, fragment.mangaId)) {
                            filtered.add(item);
                        }
                    }
                }

                // The section and its button are shown before the title and list are filled.
                if (!items.isEmpty()) {
                    fragment.getBinding().volumeSection.root.setVisibility(View.VISIBLE);
                    MaterialButton moreButton = fragment.getBinding().volumeSection.moreButton;
                    moreButton.setVisibility(View.VISIBLE);
                    String buttonText = fragment.getString(R.string.store_more_button_text);
                    moreButton.setText(buttonText);

                    // The title reads "More " + bold upper-cased first title + " Volumes"; e.g.
                    // "night watch" gives "More NIGHT WATCH Volumes".
                    SpannableStringBuilder titleBuilder = new SpannableStringBuilder().append("More ");
                    Intrinsics.checkNotNullExpressionValue(titleBuilder, "append(...)");

                    StyleSpan boldTitle = new StyleSpan(Typeface.BOLD);
                    int start = titleBuilder.length();

                    String firstTitle = ((Manga) CollectionsKt.first(items)).title;
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                    // Only the first remaining volume's title is used, upper-cased with the
                    // default locale.
                    String volumeTitle = firstTitle.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(volumeTitle, "toUpperCase(...)");

                    titleBuilder.append(volumeTitle);
                    int end = titleBuilder.length();
                    titleBuilder.setSpan(boldTitle, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // " Volumes" is appended after end, and the inclusive-exclusive span does not
                    // extend over it.
                    SpannableStringBuilder finalTitle = titleBuilder.append(" Volumes");
                    fragment.getBinding().volumeSection.titleView.setText(finalTitle);

                    // A null adapter marks the first delivery, when the horizontal list, adapter,
                    // touch listener and button click are set up once.
                    if (fragment.getBinding().volumeSection.listView.getAdapter() == null) {
                        RecyclerView volumeList = fragment.getBinding().volumeSection.listView;
                        Context listContext = volumeList.getContext();
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(listContext, LinearLayoutManager.HORIZONTAL, false);
                        volumeList.setLayoutManager(layoutManager);
                        MangaDetailAdapter volumeAdapter = (MangaDetailAdapter) volumeAdapterRef.getValue();
                        // Items are set and refreshed before the adapter is attached, so the
                        // list's first layout already has data.
                        volumeAdapter.items = items;
                        volumeAdapter.refresh();
                        volumeList.setAdapter(volumeAdapter);
                        VolumeScrollListener scrollListener = new VolumeScrollListener(fragment, 1);
                        // Added only in this first-time branch, so repeated deliveries do not
                        // stack touch listeners.
                        volumeList.addOnItemTouchListener(scrollListener);

                        fragment.getBinding().volumeSection.moreButton
                                .setOnClickListener(new VolumeClickListener(fragment, 0));
                    } else {
                        // Later deliveries only swap the items and refresh; the layout manager and
                        // listeners stay as first set.
                        MangaDetailAdapter volumeAdapter = (MangaDetailAdapter) volumeAdapterRef.getValue();
                        volumeAdapter.items = items;
                        volumeAdapter.refresh();
                    }
                } else {
                    // With no other volumes, a non-blank description turns the button into a
                    // see-more link; otherwise the section is hidden.
                    String description = fragment.description;
                    // Series id "121" always takes the hiding path, whatever its description.
                    if (description != null && !StringsKt.isBlank(description) && !Intrinsics.areEqual(fragment.seriesId, "121")) {
                        fragment.getBinding().volumeSection.titleView.setVisibility(View.GONE);
                        fragment.getBinding().volumeSection.moreButton.setVisibility(View.VISIBLE);

                        // The description is put into the see_more_series_manga format, and
                        // listener id 1 separates this click from the volume list's id 0.
                        String moreText = fragment.getString(R.string.see_more_series_manga, fragment.description);
                        fragment.getBinding().volumeSection.moreButton.setText(moreText);
                        fragment.getBinding().volumeSection.listView.setVisibility(View.GONE);

                        fragment.getBinding().volumeSection.moreButton
                                .setOnClickListener(new VolumeClickListener(fragment, 1));
                    } else {
                        // Hides the whole section, covering the case where it was shown by an
                        // earlier delivery.
                        fragment.getBinding().volumeSection.root.setVisibility(View.GONE);
                    }
                }

                return unit;
            }
            // Any case id not listed above ends here, so an unmatched id fails at call time and
            // not at construction.
            default:
                // The other cases are kept out of the build (pending/unnamed/CallbackDispatcherCases.java).
                throw new IllegalArgumentException("Unknown case " + caseId);
        }
    }

}
