/*
 * Serves manga, series, bookmark and subscription metadata from one SQLite database through
 * content URIs. uriMatcher maps each URI to a numeric code, and every operation maps that code to
 * a table name before touching the database from databaseHelper, which onCreate builds and every
 * other method needs. Only query accepts the /<id> forms, and only for manga, series and
 * bookmarks; update accepts no bookmark URI. The static updateRecords helper turns parallel column
 * and value arrays into one update operation and runs it through applyBatch inside a single
 * transaction. It then notifies observers of the URI, which query registers on each cursor it
 * returns.
 */
package com.ixlator.android.vizmangalib.datastore;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

import unnamed.MangaBookmarkTable;
import unnamed.MangaTable;
import unnamed.SeriesTable;
import unnamed.SubscriptionMangaTable;
import unnamed.SubscriptionSeriesTable;

/**
 * Content provider that stores manga metadata.
 */
public class IxlaTorMetadataProvider extends ContentProvider {
    public static final String LOG_TAG = IxlaTorMetadataProvider.class.getSimpleName();

    private static final String AUTHORITY = "com.ixlator.android.datastore.provider";

    public static final Uri MANGA_URI = Uri.parse(
            "content://" + AUTHORITY + "/" + "manga");
    public static final Uri SERIES_URI = Uri.parse(
            "content://" + AUTHORITY + "/" + "series");
    public static final Uri MANGA_BOOKMARK_URI = Uri.parse(
            "content://" + AUTHORITY + "/" + "manga_bookmark");
    public static final Uri SUBSCRIPTION_MANGA_URI = Uri.parse(
            "content://" + AUTHORITY + "/" + "subscription_manga");
    public static final Uri SUBSCRIPTION_SERIES_URI = Uri.parse(
            "content://" + AUTHORITY + "/" + "subscription_series");

    /**
     * Each table has a base code and base + 1 for its /<id> form. Unmatched URIs get
     * UriMatcher.NO_MATCH, which every switch below sends to its default branch and an
     * IllegalArgumentException.
     */
    private static final int MANGA = 100;
    private static final int MANGA_ID = 101;
    private static final int SERIES = 200;
    private static final int SERIES_ID = 201;
    private static final int MANGA_BOOKMARK = 700;
    private static final int MANGA_BOOKMARK_ID = 701;
    private static final int SUBSCRIPTION_MANGA = 800;
    private static final int SUBSCRIPTION_MANGA_ID = 801;
    private static final int SUBSCRIPTION_SERIES = 900;
    private static final int SUBSCRIPTION_SERIES_ID = 901;



    public static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "manga", MANGA);
        // The # wildcard matches only a numeric segment, so manga/42 gives MANGA_ID while
        // manga/abc gives no match.
        uriMatcher.addURI(AUTHORITY, "manga" + "/#", MANGA_ID);
        uriMatcher.addURI(AUTHORITY, "series", SERIES);
        uriMatcher.addURI(AUTHORITY, "series" + "/#", SERIES_ID);
        uriMatcher.addURI(AUTHORITY, "manga_bookmark", MANGA_BOOKMARK);
        uriMatcher.addURI(AUTHORITY, "manga_bookmark" + "/#", MANGA_BOOKMARK_ID);
        uriMatcher.addURI(AUTHORITY, "subscription_manga", SUBSCRIPTION_MANGA);
        uriMatcher.addURI(AUTHORITY, "subscription_manga" + "/#", SUBSCRIPTION_MANGA_ID);
        uriMatcher.addURI(AUTHORITY, "subscription_series", SUBSCRIPTION_SERIES);
        uriMatcher.addURI(AUTHORITY, "subscription_series" + "/#", SUBSCRIPTION_SERIES_ID);

    }

    private static final String DATABASE_NAME = "ixlator_metadata.db";
    /**
     * columnNames and updateValues are parallel arrays, and updateValues must be at least as long
     * as columnNames. The string "NULL" becomes an SQL NULL and every other value is stored as a
     * string, so columns {"purchased"} with values {"1"} set purchased to "1" on each row matching
     * selection. Observers are notified only after the batch succeeds; on failure the exception is
     * printed and no notification is sent.
     */
    public static void updateRecords(Context context, Uri receivedUri,
                                     String[] columnNames, String[] updateValues, String selection, String[] selectionArgs) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentValues values = new ContentValues(columnNames.length);
        for (int i = 0; i < columnNames.length; i++) {
            if ("NULL".equals(updateValues[i])) {
                values.putNull(columnNames[i]);
            } else {
                values.put(columnNames[i], updateValues[i]);
            }
        }
        ContentProviderOperation allRecordsOperation = ContentProviderOperation.newUpdate(
                receivedUri)
                .withValues(values)
                .withSelection(selection, selectionArgs)
                .build();
        operations.add(allRecordsOperation);
        try {
            // The batch is sent to this provider's authority, so it runs through the synchronized
            // applyBatch override below and the update happens inside its transaction.
            context.getContentResolver().applyBatch(AUTHORITY, operations);
            context.getContentResolver().notifyChange(receivedUri, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Helper class for sqlite connections.
     */
    public class DatabaseHelper extends SQLiteOpenHelper{
        public Context context;
        /**
         * The version passed here is 16. Raising it makes SQLiteOpenHelper call onUpgrade on
         * existing databases, where the table helpers given the version numbers decide their own
         * steps.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 16);
            this.context = context;
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database does not exist yet, and creates all five tables in it.
            MangaTable.onCreate(db);
            SeriesTable.onCreate(db);
            MangaBookmarkTable.onCreate(db);
            SubscriptionMangaTable.onCreate(db);

            SubscriptionSeriesTable.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            MangaTable.onUpgrade(context, db, oldVersion, newVersion);
            SeriesTable.onUpgrade(db, oldVersion, newVersion);
            MangaBookmarkTable.onUpgrade();
            SubscriptionMangaTable.onUpgrade(db, oldVersion, newVersion);

            SubscriptionSeriesTable.onUpgrade(db, oldVersion, newVersion);
        }
    }

    public DatabaseHelper databaseHelper;

    /**
     * Synchronized, so two batches never run at once on this provider instance. All operations run
     * inside one transaction. If any operation throws, setTransactionSuccessful is skipped and
     * endTransaction rolls back every change the batch made. The results array is passed to each
     * apply call so later operations can refer to earlier results.
     */
    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only base table URIs are accepted; an /<id> URI throws. Returns the number of rows removed,
     * and with a null selection every row of the table is deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;
        switch (uriMatcher.match(uri)) {
            case MANGA:
                table = "manga";
                break;
            case SERIES:
                table = "series";
                break;
            case MANGA_BOOKMARK:
                table = "manga_bookmark";
                break;
            case SUBSCRIPTION_MANGA:
                table = "subscription_manga";
                break;
            case SUBSCRIPTION_SERIES:
                table = "subscription_series";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI:" + uri);
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.delete(table, selection, selectionArgs);

    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        switch (uriMatcher.match(uri)) {
            case MANGA:
                table = "manga";
                break;
            case SERIES:
                table = "series";
                break;
            case MANGA_BOOKMARK:
                table = "manga_bookmark";
                break;
            case SUBSCRIPTION_MANGA:
                table = "subscription_manga";
                break;
            case SUBSCRIPTION_SERIES:
                table = "subscription_series";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI:" + uri);
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // With CONFLICT_REPLACE, a row that clashes with a unique or primary key is replaced
        // instead of failing. insertWithOnConflict returns -1 on error, and that value would be
        // appended to the returned URI as the id.
        long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Only builds the helper. The database is opened or created later, on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Query the database for uris.  Currently only one table can be searched at a time
     *
     * @param uri The uri to search for. Must be a uri defined in this file
     * @param projection Columns to include in response.
     * @param selection Statement to select the row by, defined by column.
     * @param selectionArgs Arguments passed to the selection.
     * @param sortOrder Order of the returned rows.
     * @return A cursor to iterate over the results.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String tableName;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // For an /<id> URI the id becomes an extra WHERE term joined with the caller's selection.
        // For example, manga/42 with selection "purchased = ?" reads rows where _id=42 and
        // purchased matches. Subscription id URIs are not handled here and throw.
        switch (uriMatcher.match(uri)) {
            case MANGA:
                tableName = "manga";
                break;
            case MANGA_ID:
                tableName = "manga";
                queryBuilder.appendWhere("_id" + "="
                        + uri.getLastPathSegment());
                break;
            case SERIES:
                tableName = "series";
                break;
            case SERIES_ID:
                tableName = "series";
                queryBuilder.appendWhere("_id" + "="
                        + uri.getLastPathSegment());
                break;
            case MANGA_BOOKMARK:
                tableName = "manga_bookmark";
                break;
            case MANGA_BOOKMARK_ID:
                tableName = "manga_bookmark";
                queryBuilder.appendWhere("_id" + "="
                        + uri.getLastPathSegment());
                break;
            case SUBSCRIPTION_MANGA:
                tableName = "subscription_manga";
                break;
            case SUBSCRIPTION_SERIES:
                tableName = "subscription_series";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: "
                        + uri);
        }
        // Set the table
        queryBuilder.setTables(tableName);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        Context context = getContext();
        // Registering the URI lets the cursor learn of changes through notifyChange, such as the
        // one updateRecords sends after its batch.
        if (context != null){
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }else{
            Log.w(LOG_TAG, "context null");
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        String table;
        // update covers only the four base URIs listed; bookmark and id URIs throw.
        switch (uriMatcher.match(uri)) {
            case MANGA:
                table = "manga";
                break;
            case SERIES:
                table = "series";
                break;
            case SUBSCRIPTION_MANGA:
                table = "subscription_manga";
                break;
            case SUBSCRIPTION_SERIES:
                table = "subscription_series";
                break;
            default: throw new IllegalArgumentException("Unknown URI:" + uri);
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return db.update(table, values, selection, selectionArgs);
    }


}
