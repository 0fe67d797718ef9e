/*
 * Base for lists fed by a cursor loader. Subclasses build the loader and call showList once the
 * view exists, and the loader callbacks swap each new cursor into the adapter.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.ixlator.android.R;

/** A list of a loader's cursor on layout fragment_list, whose empty view shows when there are no rows. */
public abstract class CursorListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    /** Shows the adapter's rows, which the loader with this id loads. */
    protected void showList(SimpleCursorAdapter adapter, int loaderId) {
        this.adapter = adapter;
        // getView() is null until onCreateView has returned, so showList belongs in onViewCreated
        // or later.
        ListView list = getView().findViewById(R.id.list);
        list.setEmptyView(getView().findViewById(R.id.list_empty));
        list.setAdapter(adapter);
        // The adapter is stored first because onLoadFinished uses it, and initLoader reuses an
        // existing loader with this id, so a recreated view gets its cursor again.
        getLoaderManager().initLoader(loaderId, null, this);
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
