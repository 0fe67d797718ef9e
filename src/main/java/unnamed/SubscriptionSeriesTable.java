/*
 * Holds the SQL that creates the subscription_series table, plus the create and upgrade steps a
 * database helper calls.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * The subscription_series table of IxlaTorMetadataProvider: a subscription and the window
 * (valid_from, valid_to) in which the user is entitled to it.
 */
public final class SubscriptionSeriesTable {

    /**
     * The id column is UNIQUE, so a second row with the same id is refused. An unset window is 0
     * to 0, and an unset is_auto_renew is 'no', which SubscriptionUtils reads as not renewing.
     */
    public static final String CREATE = "CREATE TABLE subscription_series ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id TEXT UNIQUE, "
            + "title TEXT, "
            + "valid_from INTEGER DEFAULT 0, "
            + "valid_to INTEGER DEFAULT 0, "
            + "is_auto_renew TEXT DEFAULT 'no', "
            + "keyart_url TEXT, "
            + "tagline TEXT)";

    private SubscriptionSeriesTable() {
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows, and the table comes back empty.
        db.execSQL("DROP TABLE IF EXISTS subscription_series");
        onCreate(db);
    }
}
