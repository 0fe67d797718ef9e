// Room migrations declared in datastore/LocalDatabase.kt's companion. Their SQL is not in the
// sources, and LocalDatabase opens the content provider's own database (see LocalDatabase_Impl),
// so no Room migration ever applies; kept here out of the build.

        // migrations between consecutive schema versions
        @JvmField
        val MIGRATION_1_2 = SchemaMigration(1, 2, 10)

        /**
         * The third argument rises by one with each step, from 10 for 1 to 2 up to 15 for 6 to 7.
         */
        @JvmField
        val MIGRATION_2_3 = SchemaMigration(2, 3, 11)

        @JvmField
        val MIGRATION_3_4 = SchemaMigration(3, 4, 12)

        /**
         * Removing any step would leave databases at its start version with no way up to 7.
         */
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
