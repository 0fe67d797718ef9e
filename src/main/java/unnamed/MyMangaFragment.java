package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.R;

/** The admin's list of every volume and chapter in the store, with its purchase and download state. */
public class MyMangaFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[]{"title", "state"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ListView list = getView().findViewById(R.id.list);
        list.setEmptyView(getView().findViewById(R.id.list_empty));
        list.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), IxlaTorMetadataProvider.MANGA_URI,
                new String[]{"_id", "title", "'purchased ' || purchased || ', downloaded ' || downloaded AS state"},
                null, null, "series_title_sort COLLATE NOCASE, volume, chapter");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }
}
