/*
 * Creates the SQLite table of page bookmarks, which links a manga id to a page number: onCreate
 * runs CREATE once, and an upgrade leaves the table and its rows untouched.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/** The manga_bookmark table of IxlaTorMetadataProvider: one row per bookmarked page. */
public final class MangaBookmarkTable {

    public static final String CREATE = "CREATE TABLE manga_bookmark ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "manga_id TEXT, "
            + "page INTEGER)";

    private MangaBookmarkTable() {
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    /** Bookmarks are the user's own data: an upgrade keeps them. */
    public static void onUpgrade() {
    }
}
