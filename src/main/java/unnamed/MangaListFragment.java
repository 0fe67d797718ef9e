/*
 * Lists the user's purchased manga (loader id 1) or downloaded manga (any other id), with an
 * optional series filter. onActivityCreated gives the list a title adapter and the loader id from
 * ARG_LOADER. setFilter and loadList restart that loader, and onCreateLoader builds the query from
 * the current filter. When an unfiltered load finishes, onLoadFinished fills the filter submenu
 * with the series it found, so menu must be set beforehand.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.SubMenu;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The user's manga: with ARG_LOADER 1 the purchased ones, with 3 the downloaded ones, of one series
 * when a filter is set. Once the whole list is loaded, the filter item of the menu it was given
 * offers "All Series" and each series of the list (items with id Menu.NONE).
 */
public class MangaListFragment extends CursorListFragment {

    public static final String ARG_LOADER = "ARG_LOADER";

    public Menu menu;

    /** The series shown, or null for all. */
    private String filter;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader id comes from ARG_LOADER, so the fragment must be created with that argument.
        showList(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
                new String[]{"title"}, new int[]{android.R.id.text1}, 0), getArguments().getInt(ARG_LOADER));
    }

    /** Loads the list again; before the fragment is shown, it loads when it is. */
    public void loadList() {
        if (adapter != null) {
            getLoaderManager().restartLoader(getArguments().getInt(ARG_LOADER), null, this);
        }
    }

    public void setFilter(String seriesTitle) {
        // Choosing the "All Series" item, matched by its title string, clears the filter; any
        // other title filters to that series.
        filter = getString(R.string.all_series).equals(seriesTitle) ? null : seriesTitle;
        loadList();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any loader id other than 1 selects downloaded manga.
        String selection = id == 1 ? "purchased = 1" : "downloaded = 1";
        String[] selectionArgs = null;
        if (filter != null) {
            // The brackets keep the added AND applying to the whole base condition, and the series
            // title is passed as a bound argument rather than written into the SQL.
            selection = "(" + selection + ") AND series_title = ?";
            selectionArgs = new String[]{filter};
        }
        return new CursorLoader(getActivity(), IxlaTorMetadataProvider.MANGA_URI,
                new String[]{"_id", Manga.DISPLAY_TITLE, "series_title"}, selection, selectionArgs,
                "series_title_sort COLLATE NOCASE, volume, chapter");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // The choices come only from an unfiltered list, so while a filter is set the menu keeps
        // every series from the last full load.
        if (filter != null || menu == null) {
            return;
        }
        // LinkedHashSet drops repeated titles but keeps their first-seen order, which follows the
        // query's sort by series title.
        Set<String> series = new LinkedHashSet<>();
        // The cursor is rewound to before the first row, because the list adapter may already have
        // moved it.
        for (data.moveToPosition(-1); data.moveToNext(); ) {
            series.add(data.getString(data.getColumnIndexOrThrow("series_title")));
        }
        SubMenu choices = menu.findItem(R.id.filter_menu_item).getSubMenu();
        choices.clear();
        // "All Series" takes order 0, and each series then takes the current size as its order (1,
        // 2, …), so the list order is kept.
        choices.add(Menu.NONE, Menu.NONE, 0, R.string.all_series);
        for (String title : series) {
            choices.add(Menu.NONE, Menu.NONE, choices.size(), title);
        }
    }
}
