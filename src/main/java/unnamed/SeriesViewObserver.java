/*
 * Binds series-screen data to the activity's views, with kind choosing the branch. Kind 0 fills
 * the header from series details, 1 installs the tab pager from a list, 2 shows or hides the genre
 * row, and 3 reads the favorite state from a Firestore document. Any other kind opens the browse
 * screen for a genre string. Each branch casts obj to the type it expects and returns Unit.
 * Branches 0 and 3 both rebuild the favorite button from the activity's isFavorited flag, which
 * only branch 3 writes.
 */
package unnamed;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity;
import com.ixlator.android.vizmangalib.serieslist.view.activity.BrowseActivity;
import com.ixlator.android.vizmangalib.viewmodels.SeriesViewVM;

import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class SeriesViewObserver implements Function1<Object, Object> {
    public final SeriesViewLiveDataActivity activity;
    /**
     * Selects the branch in invoke. Values 0 to 3 have their own branches, and every other value,
     * negative ones included, takes the genre branch.
     */
    public final int kind;

    public SeriesViewObserver(SeriesViewLiveDataActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // The button label used whenever the series is not favorited.
        String str = "Add Favorite";
        final Unit unitValue = Unit.INSTANCE;
        final SeriesViewLiveDataActivity seriesViewLiveDataActivity = this.activity;
        switch (i) {
            case 0: {
                SeriesDetails details = (SeriesDetails) obj;
                // Null details are ignored, so the header keeps whatever it showed before.
                if (details == null) {
                    return unitValue;
                }
                final SeriesInfo series = details.series;
                SeriesViewVM viewModel = (SeriesViewVM) seriesViewLiveDataActivity.viewModel.getValue();
                String vanityUrl = series.vanityUrl;
                // A null vanity URL throws here, before the view model is touched.
                Intrinsics.checkNotNullParameter(vanityUrl, "vanityurl");
                Lazy vanityValue = viewModel.getVanityUrl();
                // The state flow is written only when the URL differs from its current value.
                if (!vanityUrl.equals(((MutableStateFlow) vanityValue.getValue()).getValue())) {
                    ((MutableStateFlow) vanityValue.getValue()).setValue(vanityUrl);
                }
                String coverUrl = series.coverUrl;
                // A null cover URL and a blank one take the same path: the image is hidden, and
                // the header root gets match-parent width, wrap-content height, a 36 dp top margin
                // and zero margins on the other sides.
                if (coverUrl != null) {
                    if (StringsKt.isBlank(coverUrl)) {
                        seriesViewLiveDataActivity.getBinding().header.coverImage.setVisibility(View.GONE);
                        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int topMargin = PrefUtils.dpToPx(seriesViewLiveDataActivity, 36);
                        int margin = PrefUtils.dpToPx(seriesViewLiveDataActivity, 0);
                        layoutParams.setMargins(margin, topMargin, margin, margin);
                        ((ConstraintLayout) ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).root).setLayoutParams(layoutParams);
                    } else {
                        ImageView imageView = (ImageView) ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).coverImage;
                        // Title and subtitle are joined with no separator, so "A" and "B" give
                        // "AB".
                        imageView.setContentDescription(series.title + series.subtitle);
                        com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(imageView.getContext()).load(coverUrl).placeholder(R.drawable.loader_series);
                        DrawableTransitionOptions crossFade = DrawableTransitionOptions.withCrossFade(300);
                        // The loader placeholder shows until the image cross-fades in over 300 ms.
                        // Integer.MIN_VALUE on both sides asks Glide for the image at its original
                        // size.
                        request.transition(crossFade).clone().override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(imageView);
                    }
                } else {
                    seriesViewLiveDataActivity.getBinding().header.coverImage.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int topMargin = PrefUtils.dpToPx(seriesViewLiveDataActivity, 36);
                    int margin = PrefUtils.dpToPx(seriesViewLiveDataActivity, 0);
                    layoutParams.setMargins(margin, topMargin, margin, margin);
                    ((ConstraintLayout) ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).root).setLayoutParams(layoutParams);
                }
                ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).titleText.setText(series.title);
                ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).taglineText.setText(series.tagline);
                WebView webView = (WebView) ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).descriptionView;
                // The description view is hidden first, so a series with no description text never
                // shows text left over from an earlier delivery.
                webView.setVisibility(View.GONE);
                webView.setWebViewClient(new SeriesWebViewClient(seriesViewLiveDataActivity, 2));
                // The HTML description is preferred. The plain description is used only when the
                // HTML one is null, not when it is blank, so a blank HTML description keeps the
                // view hidden.
                String description = series.htmlDescription;
                if (description == null) {
                    description = series.description;
                }
                if (description != null && !StringsKt.isBlank(description)) {
                    // Text colour follows PrefUtils.isDarkTheme, whereas the rating icon below
                    // reads the night bit of the configuration.
                    boolean darkTheme = PrefUtils.isDarkTheme(seriesViewLiveDataActivity);
                    PackageInfoProvider androidResources = seriesViewLiveDataActivity.androidResources;
                    if (androidResources == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("androidResources");
                        throw null;
                    }
                    String textColor = darkTheme ? "#FFF" : "#000";
                    if (androidResources == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("androidResources");
                        throw null;
                    }
                    // The viewport fixes the scale at 1.0 and turns off user zoom. The body has no
                    // margin or padding, a transparent background, and white text in dark theme or
                    // black text otherwise; links are red.
                    String html = "<html><head><meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width, user-scalable=no'><style> " + ("body { margin:0;padding:0;color:" + textColor + ";background-color:transparent; } a { color:#FF0000; }") + " </style></head><body>" + description + "</body></html>";
                    // Colour 0 is fully transparent, so the header behind the WebView shows
                    // through the page.
                    webView.setBackgroundColor(0);
                    // The page is loaded from the string as UTF-8 HTML, and the view is made
                    // visible only after that.
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    webView.setVisibility(View.VISIBLE);
                }
                // The rating image is reset to hidden before the checks below settle its
                // visibility.
                seriesViewLiveDataActivity.getBinding().header.ratingImage.setVisibility(View.GONE);
                // A one-shot series shows the read action and hides the tab strip.
                if (series.isOneShot()) {
                    seriesViewLiveDataActivity.getBinding().header.readText.setVisibility(View.VISIBLE);
                    seriesViewLiveDataActivity.getBinding().tabs.setVisibility(View.GONE);
                    ((TextView) ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).readText).setOnClickListener(new ActivityClickListener(seriesViewLiveDataActivity, 7));
                }
                // A rating exactly equal to "m" hides the icon, and every other value shows it.
                if (Intrinsics.areEqual(series.rating, "m")) {
                    seriesViewLiveDataActivity.getBinding().header.ratingImage.setVisibility(View.GONE);
                } else {
                    seriesViewLiveDataActivity.getBinding().header.ratingImage.setVisibility(View.VISIBLE);
                    Resources resources = seriesViewLiveDataActivity.getResources();
                    Configuration configuration;
                    // Night is taken from the UI-mode bits; a missing Resources or Configuration
                    // counts as not night.
                    Integer nightMode = (resources == null || (configuration = resources.getConfiguration()) == null) ? null : Integer.valueOf(configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK);
                    boolean isNight = nightMode != null && nightMode.intValue() == Configuration.UI_MODE_NIGHT_YES;
                    String ratingCode = series.rating;
                    // Each rating code is compared with one of four string resources and mapped to
                    // a white icon at night or a black one otherwise.
                    int rating = ratingCode.equals(seriesViewLiveDataActivity.getString(R.string.rating_a)) ? isNight ? R.drawable.rated_all_ages_white : R.drawable.rated_all_ages_black : ratingCode.equals(seriesViewLiveDataActivity.getString(R.string.rating_m)) ? isNight ? R.drawable.rating_m_white30 : R.drawable.rating_m_black30 : ratingCode.equals(seriesViewLiveDataActivity.getString(R.string.rating_t)) ? isNight ? R.drawable.rated_teen_white : R.drawable.rated_teen_black : ratingCode.equals(seriesViewLiveDataActivity.getString(R.string.rating_tp)) ? isNight ? R.drawable.rated_teenplus_white : R.drawable.rated_teenplus_black : 0;
                    ((ImageView) ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).ratingImage).setImageDrawable(ContextCompat.getDrawable(seriesViewLiveDataActivity, rating));
                }
                // Hidden first, so a one-shot series, or one with no last-read value, never keeps
                // the text from a previous delivery.
                seriesViewLiveDataActivity.getBinding().lastReadText.setVisibility(View.GONE);
                if (!series.isOneShot() && series.lastRead != null) {
                    seriesViewLiveDataActivity.getBinding().lastReadText.setVisibility(View.VISIBLE);
                    ((MaterialTextView) seriesViewLiveDataActivity.getBinding().lastReadText).setText(seriesViewLiveDataActivity.getString(R.string.last_read, series.lastRead));
                    ((MaterialTextView) seriesViewLiveDataActivity.getBinding().lastReadText).setOnClickListener(new SeriesClickListener(14, seriesViewLiveDataActivity, series));
                }
                MaterialButton favoriteButton = (MaterialButton) ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).favoriteButton;
                boolean favorited = seriesViewLiveDataActivity.isFavorited;
                FavoriteToggle favoriteToggle = new FavoriteToggle(15, seriesViewLiveDataActivity, series);
                // The label and icon mirror the activity's current isFavorited flag.
                favoriteButton.setText(favorited ? "Favorited" : str);
                favoriteButton.setIconResource(favorited ? R.drawable.ic_favorite : R.drawable.ic_favorite_open);
                // The click listener receives the flag as it is now, along with a toggle of kind
                // 15 that is bound to this series.
                favoriteButton.setOnClickListener(new FavoriteClickListener(favorited, favoriteButton, favoriteToggle));
                String title = series.title;
                // The binding's toolbar becomes the action bar before ToolbarSetup runs and the
                // title is set. If getSupportActionBar still returns null, no title is set.
                seriesViewLiveDataActivity.setSupportActionBar((MaterialToolbar) seriesViewLiveDataActivity.getBinding().toolbar);
                ToolbarSetup.apply(seriesViewLiveDataActivity);
                // The expanded title colour is then set from colour 0, which is transparent, so
                // the title is visible only in the collapsed toolbar.
                ActionBar actionBar = seriesViewLiveDataActivity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(title);
                }
                ((CollapsingToolbarLayout) seriesViewLiveDataActivity.getBinding().collapsingToolbar).setExpandedTitleTextColor(ColorStateList.valueOf(0));
                ((AppBarLayout) seriesViewLiveDataActivity.getBinding().appBar).addOnOffsetChangedListener(new AppBarOffsetListener(seriesViewLiveDataActivity, 0));
                return unitValue;
            }
            case 1: {
                List list = (List) obj;
                // The pager is set up only once. After an adapter exists, later lists are ignored.
                // An empty list leaves the pager without an adapter, so a later non-empty list can
                // still install one.
                if (((ViewPager2) seriesViewLiveDataActivity.getBinding().pager).getAdapter() == null) {
                    // A null list throws here.
                    Intrinsics.checkNotNull(list);
                    if (!list.isEmpty()) {
                        ((TabLayout) seriesViewLiveDataActivity.getBinding().tabs).addOnTabSelectedListener(seriesViewLiveDataActivity.tabSelectedListener);
                        // The same list feeds both the adapter and the tab titles, so tab
                        // positions line up with pages.
                        SeriesPagerAdapter pagerAdapter = new SeriesPagerAdapter(seriesViewLiveDataActivity, list);
                        ((ViewPager2) seriesViewLiveDataActivity.getBinding().pager).setAdapter(pagerAdapter);
                        // attach() keeps tab selection and page swipes in step, and tab titles
                        // come from a TabTitleStrategy of kind 21 over the list.
                        new TabLayoutMediator((TabLayout) seriesViewLiveDataActivity.getBinding().tabs, (ViewPager2) seriesViewLiveDataActivity.getBinding().pager, new TabTitleStrategy(21, seriesViewLiveDataActivity, list)).attach();
                    }
                }
                return unitValue;
            }
            case 2: {
                // The genre adapter is created lazily once and reused for every genre list.
                final Lazy adapterValue = seriesViewLiveDataActivity.genreAdapter;
                final List genres = (List) obj;
                // A null list throws, and an empty one hides the genre row.
                Intrinsics.checkNotNull(genres);
                if (!genres.isEmpty()) {
                    // A new horizontal LinearLayoutManager is set on every non-empty delivery,
                    // replacing any earlier one.
                    seriesViewLiveDataActivity.getBinding().header.genreList.setVisibility(View.VISIBLE);
                    ((RecyclerView) ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).genreList).setAdapter((HolderAdapter) adapterValue.getValue());
                    ((RecyclerView) ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).genreList).setLayoutManager(new LinearLayoutManager(seriesViewLiveDataActivity, LinearLayoutManager.HORIZONTAL, false));
                    ((HolderAdapter) adapterValue.getValue()).submitList(genres);
                } else {
                    seriesViewLiveDataActivity.getBinding().header.genreList.setVisibility(View.GONE);
                }
                return unitValue;
            }
            case 3: {
                DocumentSnapshot document = (DocumentSnapshot) obj;
                // The document id must be non-null, or the check below throws.
                String documentId = document.getId();
                Intrinsics.checkNotNullExpressionValue(documentId, "getId(...)");
                Map data = document.getData();
                // The data is copied into a read-only map. A document without data gives null and
                // so counts as not favorited.
                Map dataCopy = data != null ? MapsKt.toMap(data) : null;
                // A value counts as favorited only when its text form is exactly "true". Boolean
                // true and the string "true" both give true, while "True" or 1 give false.
                seriesViewLiveDataActivity.isFavorited = dataCopy != null && dataCopy.containsKey("isFavorited") && String.valueOf(dataCopy.get("isFavorited")).equals("true");
                MaterialButton favoriteButton = (MaterialButton) ((SeriesHeaderBinding) seriesViewLiveDataActivity.getBinding().header).favoriteButton;
                boolean favorited = seriesViewLiveDataActivity.isFavorited;
                // The toggle here is keyed by the document id, whereas branch 0 binds the series
                // object.
                FavoriteToggle favoriteToggle = new FavoriteToggle(16, seriesViewLiveDataActivity, documentId);
                favoriteButton.setText(favorited ? "Favorited" : str);
                favoriteButton.setIconResource(favorited ? R.drawable.ic_favorite : R.drawable.ic_favorite_open);
                favoriteButton.setOnClickListener(new FavoriteClickListener(favorited, favoriteButton, favoriteToggle));
                // A "follow" launch action is applied once. followHandled is set after the first
                // snapshot, so later snapshots, for example after the user unfavorites, never
                // favorite the series again.
                if (!seriesViewLiveDataActivity.followHandled && Intrinsics.areEqual(seriesViewLiveDataActivity.launchAction, "follow")) {
                    if (!seriesViewLiveDataActivity.isFavorited) {
                        // The write is skipped when the document already marks the series
                        // favorited; otherwise it uses the activity's seriesKey and this document
                        // id.
                        new UserDataStore(0).setFavoriteSeries(seriesViewLiveDataActivity, seriesViewLiveDataActivity.seriesKey, documentId, true);
                    }
                    seriesViewLiveDataActivity.followHandled = true;
                }
                return unitValue;
            }
            default: {
                // A null genre throws here.
                String genre = (String) obj;
                Intrinsics.checkNotNullParameter(genre, "genre");
                // Opens the browse screen in its browse context, filtered to this genre through
                // the two string extras.
                Intent intent = new Intent(seriesViewLiveDataActivity, BrowseActivity.class);
                intent.putExtra("SERIES_LIST_EXTRA_CONTEXT", "SERIES_LIST_EXTRA_CONTEXT_BROWSE");
                intent.putExtra("SERIES_LIST_EXTRA_CONTEXT_GENRE", genre);
                seriesViewLiveDataActivity.startActivity(intent);
                return unitValue;
            }
        }
    }
}
