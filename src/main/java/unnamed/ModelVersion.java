/*
 * A protocol-buffer-lite style message holding a single int field, version_, with field number 1.
 * The static block creates the shared default instance and registers it with the base class, and
 * parseFrom parses through that default. i answers the base class's numbered requests after ut4.u
 * maps the argument: 0 gives byte 1, 1 gives null, 2 field info naming version_, 3 a new empty
 * instance, 4 a d40 around the default, 5 the default, and 6 the parser; anything else throws
 * UnsupportedOperationException.
 */
package unnamed;

public final class ModelVersion extends ds1 {
    private static final ModelVersion DEFAULT_INSTANCE;
    private static volatile tn3 PARSER;
    public static final int VERSION_FIELD_NUMBER = 1;
    private int version_;

    static {
        ModelVersion modelVersion = new ModelVersion();
        DEFAULT_INSTANCE = modelVersion;
        ds1.t(ModelVersion.class, modelVersion);
    }

    public static ModelVersion getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ModelVersion parseFrom(j00 data, zb1 extensionRegistry) throws ba2 {
        return (ModelVersion) ds1.r(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    @Override
    public final Object i(int i) {
        int method = ut4.u(i);
        if (method != 0) {
            if (method != 1) {
                if (method != 2) {
                    if (method != 3) {
                        if (method != 4) {
                            if (method != 5) {
                                if (method == 6) {
                                    tn3 parser = PARSER;
                                    // Double-checked locking: PARSER is volatile, so a parser
                                    // created under the class lock is seen by other threads, and
                                    // only the first one stored is kept.
                                    if (parser == null) {
                                        synchronized (ModelVersion.class) {
                                            parser = PARSER;
                                            if (parser == null) {
                                                parser = new wr1();
                                                PARSER = parser;
                                            }
                                        }
                                    }
                                    return parser;
                                }
                                throw new UnsupportedOperationException();
                            }
                            return DEFAULT_INSTANCE;
                        }
                        return new d40(DEFAULT_INSTANCE, 5);
                    }
                    return new ModelVersion();
                }
                // The field name must match the declared field version_, since the info built from
                // it refers to the field by that name.
                Object[] fields = {"version_"};
                ModelVersion modelVersion = DEFAULT_INSTANCE;
                return new b04(modelVersion, "", fields);
            }
            return null;
        }
        return (byte) 1;
    }
}
