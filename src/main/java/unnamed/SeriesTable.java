/*
 * Creates the SQLite series table that the catalogue queries read. _id is the row key, while id is
 * the unique text key that selections such as "id = ?" use. Any version change drops the table
 * with its rows and creates it empty.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * The series table of IxlaTorMetadataProvider. A rating of "m" marks a mature series; genres and
 * tags hold comma-separated names.
 */
public final class SeriesTable {

    /**
     * The list queries use rating, genres and tags in their selections, and
     * chapter_latest_pub_date in their sort.
     */
    public static final String CREATE = "CREATE TABLE series ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id TEXT UNIQUE, "
            + "title TEXT, "
            + "title_sort TEXT, "
            + "num_gns INTEGER DEFAULT 0, "
            + "num_chapters INTEGER DEFAULT 0, "
            + "latest_author TEXT, "
            + "rating TEXT, "
            + "link_to_series_id TEXT, "
            + "chapter_latest_pub_date INTEGER, "
            + "tagline TEXT, "
            + "synopsis TEXT, "
            + "genres TEXT, "
            + "tags TEXT, "
            + "keyart_url TEXT)";

    private SeriesTable() {
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS series");
        onCreate(db);
    }
}
