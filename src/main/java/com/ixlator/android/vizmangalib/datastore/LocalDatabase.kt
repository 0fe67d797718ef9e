/*
 * Declares the Room database that hands out the series and chapter DAOs, with a volatile shared
 * INSTANCE slot and a SharedConfig created when the class loads.
 */
package com.ixlator.android.vizmangalib.datastore

import androidx.room.RoomDatabase
import unnamed.ChapterDao
import unnamed.SeriesDao
import unnamed.SharedConfig

abstract class LocalDatabase : RoomDatabase() {
    abstract fun getSeriesDao(): SeriesDao
    abstract fun getChapterDao(): ChapterDao

    companion object {
        @Volatile
        @JvmField
        var INSTANCE: LocalDatabase? = null

        @JvmField
        val sharedConfig = SharedConfig(15)
    }
}
