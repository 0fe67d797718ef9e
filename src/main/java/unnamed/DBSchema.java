/*
 * Maps each column name of MangaListAdapter.PROJECTION to its position, filled once when the class
 * loads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The manga columns the older screens' manga lists read (MangaListAdapter.PROJECTION), by name. */
public final class DBSchema {

    public static final Map<String, Integer> COLUMN_INDEX = new HashMap<>();

    static {
        for (int i = 0; i < MangaListAdapter.PROJECTION.length; i++) {
            // A name that appears twice keeps its last position.
            COLUMN_INDEX.put(MangaListAdapter.PROJECTION[i], i);
        }
    }

    private DBSchema() {
    }
}
