/*
 * Loads every manga row from the metadata provider into a two-line list, with the title above a
 * purchase and download state line built in SQL.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.R;

/** The admin's list of every volume and chapter in the store, with its purchase and download state. */
public class MyMangaFragment extends CursorListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with no cursor and shows rows once one is swapped in; its
        // from-columns are matched by name against the loader's projection.
        showList(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[]{"title", "state"}, new int[]{android.R.id.text1, android.R.id.text2}, 0), 0);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The third column is an SQL expression, so a row with purchased 1 and downloaded 0 reads
        // "purchased 1, downloaded 0". Rows sort by series title ignoring case, then by volume,
        // then by chapter.
        return new CursorLoader(getActivity(), IxlaTorMetadataProvider.MANGA_URI,
                new String[]{"_id", Manga.DISPLAY_TITLE, "'purchased ' || purchased || ', downloaded ' || downloaded AS state"},
                null, null, "series_title_sort COLLATE NOCASE, volume, chapter");
    }
}
