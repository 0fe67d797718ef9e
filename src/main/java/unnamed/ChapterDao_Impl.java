/*
 * Runs ChapterDao's queries as raw SQL over the manga table. query wraps each one in LiveData that
 * reruns the SQL whenever the table changes while observed.
 */
package unnamed;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/** ChapterDao over Room, written by hand as Room's code generator would. */
public final class ChapterDao_Impl implements ChapterDao {

    private final RoomDatabase database;

    public ChapterDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    private LiveData<List<Manga>> query(String sql, Object... args) {
        // Only writes to the manga table rerun this callable, which builds a fresh list each time;
        // false means no enclosing transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"manga"}, false, () -> {
            List<Manga> result = new ArrayList<>();
            // Arguments bind to the ? marks in order, and try-with-resources closes the cursor
            // even if a row fails to convert.
            try (Cursor cursor = database.query(new SimpleSQLiteQuery(sql, args))) {
                while (cursor.moveToNext()) {
                    result.add(Manga.fromCursor(cursor));
                }
            }
            return result;
        });
    }

    @Override
    public LiveData<List<Manga>> getAllManga() {
        return query("SELECT * FROM manga WHERE new = 1 AND is_chapter = 0 AND published = 1 ORDER BY epoch_pub_date DESC LIMIT 30");
    }

    @Override
    public LiveData<List<Manga>> getCurrentManga(long saleStartBefore, long saleStopAfter) {
        // Passing one moment for both bounds keeps the rows on sale at that moment, and a null
        // start or stop time excludes a row.
        return query("SELECT * FROM manga WHERE sale_start_time IS NOT NULL AND sale_start_time <= ? AND sale_stop_time IS NOT NULL AND sale_stop_time >= ? AND published = 1 ORDER BY web_sale_price, series_title_sort COLLATE NOCASE, volume",
                saleStartBefore, saleStopAfter);
    }

    @Override
    public LiveData<List<Manga>> getChapters(String seriesId) {
        return query("SELECT * FROM manga WHERE manga_series_common_id = ? AND is_chapter = 1 ORDER BY chapter DESC", seriesId);
    }

    @Override
    public LiveData<List<Manga>> getMangaByIds(String mangaId, String otherMangaId) {
        // There is no ORDER BY, so the two rows come back in no set order and must be told apart
        // by id.
        return query("SELECT * FROM manga WHERE id = ? OR id = ?", mangaId, otherMangaId);
    }

    @Override
    public LiveData<List<Manga>> getVolumeByNumber(String seriesId, int volume, String otherMangaId) {
        // Either side of the OR may match nothing, so the list can hold the volume, the other
        // manga, both or neither.
        return query("SELECT * FROM manga WHERE (manga_series_common_id = ? AND volume = ? AND is_chapter = 0) OR id = ?",
                seriesId, volume, otherMangaId);
    }

    @Override
    public LiveData<List<Manga>> getVolumes(String seriesId) {
        return query("SELECT * FROM manga WHERE manga_series_common_id = ? AND is_chapter = 0 AND published = 1 ORDER BY volume", seriesId);
    }
}
