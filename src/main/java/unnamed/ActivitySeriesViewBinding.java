/*
 * Inflates activity_series_view and looks up the app bar, the collapsing toolbar, the toolbar, the
 * last-read text, the tabs and the ViewPager2 once, in a private constructor, so inflate is the
 * only way in. As with a generated binding, it inflates with a null parent and attachToRoot false,
 * so the root's layout size comes from the container it is later added to. A missing id leaves its
 * field null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;
import com.ixlator.android.R;

/** The view binding of layout activity_series_view, written by hand as the view-binding generator would. */
public final class ActivitySeriesViewBinding implements ViewBinding {

    public final View root;
    public final AppBarLayout appBar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final SeriesHeaderBinding header;
    public final MaterialToolbar toolbar;
    public final MaterialTextView lastReadText;
    public final TabLayout tabs;
    public final ViewPager2 pager;

    private ActivitySeriesViewBinding(View root) {
        this.root = root;
        appBar = root.findViewById(R.id.series_app_bar);
        collapsingToolbar = root.findViewById(R.id.series_collapsing_toolbar);
        // The header has its own nested binding, built from the series_header view found in this
        // root before its children are bound.
        header = SeriesHeaderBinding.bind(root.findViewById(R.id.series_header));
        toolbar = root.findViewById(R.id.series_toolbar);
        lastReadText = root.findViewById(R.id.series_last_read);
        tabs = root.findViewById(R.id.series_tabs);
        pager = root.findViewById(R.id.series_pager);
    }

    public static ActivitySeriesViewBinding inflate(LayoutInflater inflater) {
        return new ActivitySeriesViewBinding(inflater.inflate(R.layout.activity_series_view, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
