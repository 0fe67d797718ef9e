package unnamed;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/** SeriesDao over Room, written by hand as Room's code generator would. */
public final class SeriesDao_Impl implements SeriesDao {

    private final RoomDatabase database;

    public SeriesDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    private LiveData<List<Series>> query(String sql, Object... args) {
        return database.getInvalidationTracker().createLiveData(new String[]{"series"}, false, () -> {
            List<Series> result = new ArrayList<>();
            try (Cursor cursor = database.query(new SimpleSQLiteQuery(sql, args))) {
                while (cursor.moveToNext()) {
                    result.add(Series.fromCursor(cursor));
                }
            }
            return result;
        });
    }

    @Override
    public LiveData<List<Series>> getAllSeries() {
        return query("SELECT * FROM series WHERE series.num_chapters > 0 AND series.link_to_series_id IS NULL ORDER BY series.chapter_latest_pub_date DESC, series.title COLLATE NOCASE");
    }

    @Override
    public LiveData<List<Series>> getSeriesByTag(String tag) {
        return query("SELECT * FROM series WHERE ',' || tags || ',' LIKE ? ORDER BY title COLLATE NOCASE", "%," + tag + ",%");
    }

    @Override
    public LiveData<List<Series>> getSeriesByGenre(String genre) {
        return query("SELECT * FROM series WHERE ',' || genres || ',' LIKE ? ORDER BY title COLLATE NOCASE", "%," + genre + ",%");
    }

    @Override
    public LiveData<List<Series>> getSeriesByIds(List<String> ids) {
        String marks = String.join(", ", java.util.Collections.nCopies(ids.size(), "?"));
        return query("SELECT * FROM series WHERE id IN (" + marks + ")", ids.toArray());
    }

    @Override
    public LiveData<List<Series>> getRecommendedSeries(String seriesId) {
        return query("SELECT * FROM series WHERE rating != 'm' AND id != ? AND EXISTS (SELECT 1 FROM manga WHERE manga.manga_series_common_id = series.id AND manga.published = 1) ORDER BY RANDOM() LIMIT 6", seriesId);
    }
}
