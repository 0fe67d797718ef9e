/*
 * Adapts a series cursor from the metadata content provider to list rows. createLoader builds a
 * CursorLoader with PROJECTION, the caller hands the loaded cursor to setCursor, and CursorAdapter
 * then calls newView for fresh rows and bindView for each shown row. Each row keeps its ViewHolder
 * in the view tag, so recycled rows skip the id lookups. Thumbnails get their URLs on every bind
 * but start loading at once only while loadImagesImmediately is true; otherwise the caller must
 * trigger loadImage.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.ui.VizRemoteImageView;

/**
 * The older screens' series rows: title and author, the series' key art and its newest volume's
 * cover. Rows are the cursor's series; a row's id is the series' row id.
 */
public final class SeriesListAdapter extends CursorAdapter {

    /**
     * CursorAdapter needs the _id column, and bindView reads the others by index, 1 through 5, so
     * the entries must not be reordered. The subquery takes the thumbnail of the volume
     * (is_chapter = 0) with the highest volume number and is NULL when the series has no volume.
     */
    public static final String[] PROJECTION = {
            "_id", "id", "title", "latest_author", "keyart_url",
            "(SELECT thumb_url FROM manga WHERE manga.manga_series_common_id = series.id AND manga.is_chapter = 0"
                    + " ORDER BY manga.volume DESC LIMIT 1) AS newest_volume_thumb"
    };

    /** The search text the list is narrowed by; empty or null for none. */
    public String searchFilter;

    /** Thumbnails load as rows are bound (a new cursor); otherwise once scrolling stops. */
    public boolean loadImagesImmediately = true;

    public SeriesListAdapter(Context context) {
        // The adapter starts with no cursor and flags 0, so it registers no auto-requery observer;
        // rows appear once setCursor supplies a cursor.
        super(context, null, 0);
    }

    /** The series the selection picks, with the columns the rows show. */
    public static Loader<Cursor> createLoader(Context context, String selection, String[] selectionArgs, String sortOrder) {
        return new CursorLoader(context, IxlaTorMetadataProvider.SERIES_URI, PROJECTION, selection, selectionArgs, sortOrder);
    }

    public void setCursor(Cursor cursor) {
        // changeCursor closes the previous cursor, and a null cursor empties the list.
        changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.series_list_item, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String seriesId = cursor.getString(1);
        holder.title.setText(cursor.getString(2));
        holder.author.setText(cursor.getString(3));
        // Both images are keyed by the series id and given the same loader_series drawable.
        holder.firstThumb.setImage(seriesId, cursor.getString(4), R.drawable.loader_series);
        holder.secondThumb.setImage(seriesId, cursor.getString(5), R.drawable.loader_series);
        if (loadImagesImmediately) {
            holder.firstThumb.loadImage();
            holder.secondThumb.loadImage();
        }
    }

    public static final class ViewHolder {
        public final TextView title;
        public final TextView author;
        public final VizRemoteImageView firstThumb;
        public final VizRemoteImageView secondThumb;

        ViewHolder(View view) {
            title = view.findViewById(R.id.series_item_title);
            author = view.findViewById(R.id.series_item_author);
            firstThumb = view.findViewById(R.id.series_item_first_thumb);
            secondThumb = view.findViewById(R.id.series_item_second_thumb);
        }
    }
}
