/*
 * Gives Room a database it does not open itself: the open helper borrows the SQLite database of
 * the IxlaTorMetadataProvider running in the same process, and a content observer on the
 * provider's authority marks the series and manga tables changed whenever the provider announces a
 * change. Writes made through the provider therefore reach Room's live queries although Room never
 * made them. DAOs are created on first request and reused.
 */
package com.ixlator.android.vizmangalib.datastore;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import unnamed.ChapterDao;
import unnamed.ChapterDao_Impl;
import unnamed.SeriesDao;
import unnamed.SeriesDao_Impl;

/**
 * LocalDatabase as Room's code generator would write it, by hand. Its tables are the content
 * provider's series and manga tables: Room reads the provider's own database, and a change the
 * provider announces invalidates Room's live queries.
 */
public final class LocalDatabase_Impl extends LocalDatabase {

    /**
     * Serves both to find the provider and to observe its changes; with notifyForDescendants true,
     * any URI under it counts.
     */
    private static final Uri PROVIDER_URI = Uri.parse("content://com.ixlator.android.datastore.provider");

    private volatile SeriesDao seriesDao;
    private volatile ChapterDao chapterDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        Context context = config.context;
        // Registered when Room builds its open helper, on the main looper so onChange runs on the
        // main thread.
        context.getContentResolver().registerContentObserver(PROVIDER_URI, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // The changed URI isn't inspected, so any provider change invalidates both
                        // tables.
                        getInvalidationTracker().notifyObserversByTableNames("series", "manga");
                    }
                });
        return new ProviderOpenHelper(context);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only these two tables are tracked; queries on any other table get no invalidation.
        return new InvalidationTracker(this, "series", "manga");
    }

    @Override
    public void clearAllTables() {
        // Rows are deleted straight in the provider's database, so no provider change notification
        // goes out for them.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM series");
        db.execSQL("DELETE FROM manga");
    }

    @Override
    public SeriesDao getSeriesDao() {
        // The first call creates the DAO; later calls return the same one.
        if (seriesDao == null) {
            seriesDao = new SeriesDao_Impl(this);
        }
        return seriesDao;
    }

    @Override
    public ChapterDao getChapterDao() {
        if (chapterDao == null) {
            chapterDao = new ChapterDao_Impl(this);
        }
        return chapterDao;
    }

    /** Opens the database of the provider registered in the manifest; the provider owns it. */
    static final class ProviderOpenHelper implements SupportSQLiteOpenHelper {

        private final Context context;

        ProviderOpenHelper(Context context) {
            this.context = context;
        }

        /**
         * getLocalContentProvider yields the provider object only when it runs in this process,
         * which the cast needs; closing the client when the try ends leaves the database open,
         * since the provider's helper owns it.
         */
        private SupportSQLiteDatabase open() {
            try (ContentProviderClient client = context.getContentResolver()
                    .acquireContentProviderClient(PROVIDER_URI)) {
                IxlaTorMetadataProvider provider = (IxlaTorMetadataProvider) client.getLocalContentProvider();
                // Each call wraps the helper's current writable database in a new
                // FrameworkSQLiteDatabase.
                return new FrameworkSQLiteDatabase(provider.databaseHelper.getWritableDatabase());
            }
        }

        @Override
        public String getDatabaseName() {
            // Only reported to Room; the file opened is whichever one the provider's helper uses.
            return "ixlator_metadata.db";
        }

        @Override
        public void setWriteAheadLoggingEnabled(boolean enabled) {
        }

        @Override
        public SupportSQLiteDatabase getWritableDatabase() {
            return open();
        }

        @Override
        public SupportSQLiteDatabase getReadableDatabase() {
            return open();
        }

        /**
         * Left empty so Room closing its helper does not close the provider's database.
         */
        @Override
        public void close() {
        }
    }
}
