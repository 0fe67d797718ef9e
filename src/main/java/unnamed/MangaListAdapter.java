/*
 * Shows volume and chapter rows from a manga-table cursor on the older series page. createLoader
 * queries with PROJECTION, and bindView reads the columns by position, so the two must stay in
 * step. newView inflates a row and attaches a ViewHolder as its tag; bindView reuses that holder
 * to set the title, owned state, chapter rows, last-read highlight and cover. The page sets
 * lastReadPosition and dataChanged and supplies the cursors.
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
 * The older series page's volume or chapter rows: cover, title and state. A chapter row
 * (chapterRow) reads the chapter; a chapter not out yet shows when it comes (nextChapterRow). The
 * row the user read last (lastReadPosition) is marked. A row's id is the manga's row id.
 */
public final class MangaListAdapter extends CursorAdapter {

    /**
     * bindView reads these by index: 1 id, 2 display title, 4 chapter, 5 is_chapter, 6 purchased,
     * 7 free, 8 epoch_pub_date, 9 thumb_url. Reordering or inserting columns shifts them all.
     */
    public static final String[] PROJECTION = {
            "_id", "id", Manga.DISPLAY_TITLE, "volume", "chapter", "is_chapter", "purchased", "free", "epoch_pub_date", "thumb_url"
    };

    /** A new cursor replaces the rows (set by the page before changeCursor). */
    public boolean dataChanged;

    /** The cursor position of the chapter the user read last; -1 for none. */
    public int lastReadPosition = -1;

    public MangaListAdapter(Context context) {
        // The adapter starts with no cursor and flags 0, so rows appear only once a cursor is
        // handed in, and the adapter never requeries by itself.
        super(context, null, 0);
    }

    /** The manga the selection picks, with the columns the rows show (DBSchema.COLUMN_INDEX). */
    public static Loader<Cursor> createLoader(Context context, String selection, String[] selectionArgs, String sortOrder) {
        // The loader uses PROJECTION so that its cursor matches the indexes bindView reads.
        return new CursorLoader(context, IxlaTorMetadataProvider.MANGA_URI, PROJECTION, selection, selectionArgs, sortOrder);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.manga_list_item, parent, false);
        // The holder is kept as the row's tag so that bindView, which runs on every recycled row,
        // skips findViewById.
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        boolean isChapter = cursor.getInt(5) == 1;
        boolean owned = cursor.getInt(6) == 1 || cursor.getInt(7) == 1;
        // epoch_pub_date is compared as seconds, so it is multiplied by 1000 to match
        // currentTimeMillis. A volume never counts as not out yet; only a chapter dated in the
        // future does.
        boolean notOutYet = isChapter && cursor.getLong(8) * 1000 > System.currentTimeMillis();
        // A row shows at most one of chapterRow and nextChapterRow, and a volume shows neither.
        holder.chapterRow.setVisibility(isChapter && !notOutYet ? View.VISIBLE : View.GONE);
        holder.nextChapterRow.setVisibility(notOutYet ? View.VISIBLE : View.GONE);
        // A chapter's title gets a "Ch. " prefix with its number from the chapter column, while a
        // volume shows the display title alone.
        String title = isChapter ? "Ch. " + SeriesInfo.number(cursor.getDouble(4)) + ": " + cursor.getString(2) : cursor.getString(2);
        holder.title.setText(title);
        // A purchased or a free manga shows "read"; all others show "buy".
        holder.state.setText(owned ? R.string.read : R.string.buy);
        // The activated state is set on every bind so that recycled rows lose an old highlight; a
        // lastReadPosition of -1 matches no row.
        view.setActivated(cursor.getPosition() == lastReadPosition);
        // The manga id keys the cover, thumb_url is where it loads from, and loader_series is
        // shown until it loads.
        holder.image.setImage(cursor.getString(1), cursor.getString(9), R.drawable.loader_series);
        holder.image.loadImage();
    }

    public static final class ViewHolder {
        public final VizRemoteImageView image;
        public final TextView title;
        public final TextView state;
        public final View chapterRow;
        public final View nextChapterRow;

        ViewHolder(View view) {
            image = view.findViewById(R.id.manga_item_image);
            title = view.findViewById(R.id.manga_item_title);
            state = view.findViewById(R.id.manga_item_state);
            chapterRow = view.findViewById(R.id.chapterRow);
            nextChapterRow = view.findViewById(R.id.nextChapterRow);
        }
    }
}
