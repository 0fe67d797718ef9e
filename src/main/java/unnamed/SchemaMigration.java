/*
 * Adds columns and indexes to a SchemaBuilder, with the layout chosen by kind and the names taken
 * from name and alias. invoke casts its argument to SchemaBuilder and calls checkNotNullParameter
 * on it before adding anything. It then makes a fixed series of column and index calls and returns
 * UnitValue.unit. Kinds 0 to 4 each have their own layout; any other kind, negative ones included,
 * takes the default layout.
 */
package unnamed;

public final class SchemaMigration implements ResultCallback {
    /**
     * Chooses the layout in invoke. Values outside 0 to 4 are not rejected; they fall to the
     * default branch.
     */
    public final int kind;
    public final String name;
    public final String alias;

    public SchemaMigration(final int kind, final String name, final String alias) {
        this.kind = kind;
        this.name = name;
        this.alias = alias;
    }

    @Override
    public final Object invoke(final Object receiverOf) {
        // Copies the fields into locals once, so every branch reads the same values.
        final int kind = this.kind;
        final UnitValue unit2 = UnitValue.unit;
        final String alias = this.alias;
        final String name = this.name;

        switch (kind) {
            // Used for every kind without its own case: one text column under name, then an index
            // under alias over integer and real types.
            default:
                // The receiver must be a SchemaBuilder; any other object fails this cast with
                // ClassCastException.
                NullChecks.checkNotNullParameter((SchemaBuilder) receiverOf, "$this$function");
                ((SchemaBuilder) receiverOf).column(name, ColumnTypes.text);
                ((SchemaBuilder) receiverOf).index(alias, ColumnTypes.integer, ColumnTypes.real);
                return unit2;
            // Adds an integer column under name, then a four-part integer, integer, text, text
            // column under alias, then a text index under name.
            case 0:
                NullChecks.checkNotNullParameter((SchemaBuilder) receiverOf, "$this$function");
                final ColumnType integer = ColumnTypes.integer;
                ((SchemaBuilder) receiverOf).column(name, integer);
                ((SchemaBuilder) receiverOf).column(
                    alias,
                    ColumnTypes.integer,
                    ColumnTypes.integer,
                    ColumnTypes.text,
                    ColumnTypes.text
                );
                ((SchemaBuilder) receiverOf).index(name, ColumnTypes.text);
                return unit2;
            // Same pattern as case 0, but the alias column has three integer parts and the index
            // under name is integer.
            case 1:
                NullChecks.checkNotNullParameter((SchemaBuilder) receiverOf, "$this$function");
                ((SchemaBuilder) receiverOf).column(name, ColumnTypes.integer);
                ((SchemaBuilder) receiverOf).column(alias, ColumnTypes.integer, ColumnTypes.integer, ColumnTypes.integer);
                ((SchemaBuilder) receiverOf).index(name, ColumnTypes.integer);
                return unit2;
            // Like case 0, except that the third part of the alias column is real instead of
            // integer.
            case 2:
                NullChecks.checkNotNullParameter((SchemaBuilder) receiverOf, "$this$function");
                ((SchemaBuilder) receiverOf).column(name, ColumnTypes.integer);
                ((SchemaBuilder) receiverOf)
                    .column(
                        alias,
                        ColumnTypes.integer,
                        ColumnTypes.integer,
                        ColumnTypes.real,
                        ColumnTypes.text
                    );
                ((SchemaBuilder) receiverOf).index(name, ColumnTypes.text);
                return unit2;
            // Calls column with name twice, first with integer and then with real, before the
            // alias column and the text index.
            case 3:
                NullChecks.checkNotNullParameter((SchemaBuilder) receiverOf, "$this$function");
                final ColumnType integer2 = ColumnTypes.integer;
                ((SchemaBuilder) receiverOf).column(name, integer2);
                final ColumnType real = ColumnTypes.real;
                ((SchemaBuilder) receiverOf).column(name, real);
                ((SchemaBuilder) receiverOf).column(alias, integer2, real, real, ColumnTypes.text);
                ((SchemaBuilder) receiverOf).index(name, ColumnTypes.text);
                return unit2;
            // The shortest layout: a single real column under name and an index under alias over
            // integer and real.
            case 4:
                NullChecks.checkNotNullParameter((SchemaBuilder) receiverOf, "$this$function");
                final ColumnType real2 = ColumnTypes.real;
                ((SchemaBuilder) receiverOf).column(name, real2);
                ((SchemaBuilder) receiverOf).index(alias, ColumnTypes.integer, real2);
                return unit2;
        }
    }
}
