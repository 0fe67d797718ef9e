package com.ixlator.android.vizmangalib.datastore

import unnamed.ProgressDao
import unnamed.RoomDatabaseBase
import unnamed.SchemaMigration
import unnamed.SeriesStore
import unnamed.SharedConfig

abstract class LocalDatabase : RoomDatabaseBase() {
    abstract fun getSeriesDao(): ProgressDao
    abstract fun getChapterDao(): SeriesStore

    companion object {
        /**
         * Volatile so a singleton assigned on one thread is visible to others.
         */
        @Volatile
        @JvmField
        var INSTANCE: LocalDatabase? = null

        @JvmField
        val sharedConfig = SharedConfig(15)

        // migrations between consecutive schema versions
        @JvmField
        val MIGRATION_1_2 = SchemaMigration(1, 2, 10)

        @JvmField
        val MIGRATION_2_3 = SchemaMigration(2, 3, 11)

        @JvmField
        val MIGRATION_3_4 = SchemaMigration(3, 4, 12)

        @JvmField
        val MIGRATION_4_5 = SchemaMigration(4, 5, 13)

        @JvmField
        val MIGRATION_5_6 = SchemaMigration(5, 6, 14)

        /**
         * The migrations cover versions 1 through 7 one step at a time. A version 1 database runs
         * all six in order.
         */
        @JvmField
        val MIGRATION_6_7 = SchemaMigration(6, 7, 15)
    }
}
