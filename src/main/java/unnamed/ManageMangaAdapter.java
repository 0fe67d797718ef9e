/*
 * Shows a cursor of downloaded items as rows of a title and a size. Both modes share one row
 * layout, and issueMode changes only how the title is built. issueMode must therefore match the
 * cursor's columns before any row is bound.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.ixlator.android.R;

import java.util.Date;

/**
 * The downloaded volumes, chapters (MetadataColumns.MANGA_COLUMNS) or, in issueMode, issues
 * (ISSUE_COLUMNS): a title and the size on the device. Each row's tag is its ViewHolder.
 */
public class ManageMangaAdapter extends CursorAdapter {

    /**
     * The issue branch needs an issue_date column and the other branch a title column.
     * getColumnIndexOrThrow throws when the one it needs is absent.
     */
    public boolean issueMode = false;

    public static final class ViewHolder {
        public Integer volumeId;
        public TextView title;
        public TextView size;
    }

    public ManageMangaAdapter(Context context) {
        super(context, null, 0);
    }

    /** The cursors belong to the fragment's loaders, which close them: the adapter only shows them. */
    @Override
    public void changeCursor(Cursor cursor) {
        // swapCursor hands back the old cursor without closing it, which the default changeCursor
        // would do.
        swapCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.manage_manga_row, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.title = view.findViewById(R.id.manage_manga_title);
        holder.size = view.findViewById(R.id.manage_manga_size);
        // The tag lets bindView reuse the looked-up views when rows are recycled.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Set again on every bind, so a recycled row never keeps another item's id.
        holder.volumeId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        if (issueMode) {
            // issue_date is in epoch seconds and is multiplied by 1000 for Date: 1700000000
            // becomes 1700000000000 ms.
            long issueDate = cursor.getLong(cursor.getColumnIndexOrThrow("issue_date"));
            holder.title.setText(context.getString(R.string.manage_manga_issue,
                    DateFormat.getMediumDateFormat(context).format(new Date(issueDate * 1000))));
        } else {
            holder.title.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        }
        // volume_size is in bytes; formatFileSize turns it into a short size in the device
        // locale's units.
        holder.size.setText(Formatter.formatFileSize(context, cursor.getLong(cursor.getColumnIndexOrThrow("volume_size"))));
    }
}
