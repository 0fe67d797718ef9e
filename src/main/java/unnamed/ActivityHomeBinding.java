/*
 * Inflates activity_home and looks up its views once, in a private constructor, so inflate is the
 * only way in. inflate passes a null parent with attachToRoot false, so the root's own layout size
 * is not applied at inflation; the container that setContentView puts it into sets the size.
 * findViewById returns null for an id the layout lacks, which leaves that field null instead of
 * failing here.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.components.swiperefresh.ViewPagerSwipeRefreshLayout;

/** The view binding of layout activity_home, written by hand as the view-binding generator would. */
public final class ActivityHomeBinding implements ViewBinding {

    public final View root;
    public final ImageView ivBackground;
    public final Toolbar tbHomeToolbar;
    public final BottomNavigationView bottomNavigationHome;
    public final ViewPagerSwipeRefreshLayout storeSwipeHeader;
    public final ListView storeMangaList;

    private ActivityHomeBinding(View root) {
        this.root = root;
        ivBackground = root.findViewById(R.id.iv_background);
        tbHomeToolbar = root.findViewById(R.id.tb_home_toolbar);
        bottomNavigationHome = root.findViewById(R.id.bottom_navigation_home);
        storeSwipeHeader = root.findViewById(R.id.store_swipe_header);
        storeMangaList = root.findViewById(R.id.store_manga_list);
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return new ActivityHomeBinding(inflater.inflate(R.layout.activity_home, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
