/*
 * Holds the SQL that creates the subscription_manga table, and the create and upgrade steps the
 * database helper calls.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/** The subscription_manga table of IxlaTorMetadataProvider: the subscription's issues. */
public final class SubscriptionMangaTable {

    /**
     * id is UNIQUE, so a second row with an existing id fails under SQLite's default conflict
     * handling. The flag and count columns start at 0.
     */
    public static final String CREATE = "CREATE TABLE subscription_manga ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id TEXT UNIQUE, "
            + "android_product_id TEXT, "
            + "entitled INTEGER DEFAULT 0, "
            + "pending_action INTEGER DEFAULT 0, "
            + "downloaded INTEGER DEFAULT 0, "
            + "free INTEGER DEFAULT 0, "
            + "issue_date INTEGER, "
            + "volume_size INTEGER DEFAULT 0, "
            + "title TEXT, "
            + "description TEXT, "
            + "num_pages INTEGER DEFAULT 0, "
            + "author TEXT, "
            + "rating TEXT, "
            + "thumb_url TEXT)";

    private SubscriptionMangaTable() {
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows and recreates it empty; the version
        // numbers are not consulted.
        db.execSQL("DROP TABLE IF EXISTS subscription_manga");
        onCreate(db);
    }
}
