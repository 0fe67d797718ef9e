package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.ixlator.android.R;

import java.util.Date;

/** The subscription's weekly issues the user can read (entitled, pending, downloaded or free), by date. */
public class WsjIssuesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
                new String[]{"issue_date"}, new int[]{android.R.id.text1}, 0);
        adapter.setViewBinder((view, cursor, column) -> {
            ((TextView) view).setText(getString(R.string.manage_manga_issue,
                    DateFormat.getMediumDateFormat(getActivity()).format(new Date(cursor.getLong(column) * 1000))));
            return true;
        });
        ListView list = getView().findViewById(R.id.list);
        list.setEmptyView(getView().findViewById(R.id.list_empty));
        list.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return CursorLoaders.createLoader(getActivity(), "entitled = 1 OR pending_action = 1 OR downloaded = 1 OR free = 1", null, "issue_date");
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
