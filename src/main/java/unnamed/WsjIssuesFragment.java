/*
 * Shows the subscription's readable issues as a list of formatted dates, one line per row. The
 * adapter is built with no cursor and handed to showList; rows come from the loader created in
 * onCreateLoader. That loader keeps a row when any of its four flags equals 1 and passes
 * issue_date as its last argument.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.ixlator.android.R;

import java.util.Date;

/** The subscription's weekly issues the user can read (entitled, pending, downloaded or free), by date. */
public class WsjIssuesFragment extends CursorListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SimpleCursorAdapter issues = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
                new String[]{"issue_date"}, new int[]{android.R.id.text1}, 0);
        // issue_date holds seconds, so it is scaled by 1000 to the milliseconds Date expects.
        // Returning true tells the adapter the view is already bound, so it does not set the raw
        // number as the text.
        issues.setViewBinder((view, cursor, column) -> {
            ((TextView) view).setText(getString(R.string.manage_manga_issue,
                    DateFormat.getMediumDateFormat(getActivity()).format(new Date(cursor.getLong(column) * 1000))));
            return true;
        });
        showList(issues, 0);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return CursorLoaders.createLoader(getActivity(), "entitled = 1 OR pending_action = 1 OR downloaded = 1 OR free = 1", null, "issue_date");
    }
}
