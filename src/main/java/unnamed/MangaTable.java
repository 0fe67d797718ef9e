/*
 * Defines the SQLite manga table that holds the catalogue's volumes and chapters along with the
 * user's purchase and download flags. onCreate runs CREATE, and onUpgrade drops the table and
 * recreates it empty whatever the versions are.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The manga table of IxlaTorMetadataProvider: the catalogue's volumes and chapters (a chapter has
 * is_chapter = 1 and its number in chapter), with the user's purchase and download state.
 */
public final class MangaTable {

    /**
     * id is UNIQUE, so inserting a second row with the same id fails, unless the insert resolves
     * the conflict. chapter is REAL so that it can hold fractional chapter numbers. epoch_pub_date
     * is read elsewhere as seconds. The 0/1 flag columns default to 0.
     */
    public static final String CREATE = "CREATE TABLE manga ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id TEXT UNIQUE, "
            + "android_product_id TEXT, "
            + "title TEXT, "
            + "series_title TEXT, "
            + "series_title_sort TEXT, "
            + "manga_series_common_id TEXT, "
            + "volume INTEGER, "
            + "chapter REAL, "
            + "is_chapter INTEGER DEFAULT 0, "
            + "published INTEGER DEFAULT 0, "
            + "purchased INTEGER DEFAULT 0, "
            + "downloaded INTEGER DEFAULT 0, "
            + "volume_size INTEGER DEFAULT 0, "
            + "free INTEGER DEFAULT 0, "
            + "featured INTEGER DEFAULT 0, "
            + "random_order INTEGER, "
            + "new INTEGER DEFAULT 0, "
            + "new_pokemon INTEGER DEFAULT 0, "
            + "epoch_pub_date INTEGER, "
            + "sale_start_time INTEGER, "
            + "sale_stop_time INTEGER, "
            + "web_sale_price REAL, "
            + "price REAL, "
            + "author TEXT, "
            + "rating TEXT, "
            + "description TEXT, "
            + "num_pages INTEGER DEFAULT 0, "
            + "preview_pages INTEGER DEFAULT 0, "
            + "thumb_url TEXT)";

    private MangaTable() {
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    /** The catalogue is downloaded again by the metadata sync, so an older table is rebuilt. */
    public static void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table removes every row, including purchase and download flags, until the
        // table is filled again; the version numbers are not checked.
        db.execSQL("DROP TABLE IF EXISTS manga");
        onCreate(db);
    }
}
