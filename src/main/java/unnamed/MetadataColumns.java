/*
 * Holds the column lists that the download lists project; both start with _id, the row key that
 * Android's cursor adapters require.
 */
package unnamed;

/** Projections of the content store's manga and issue rows, as the download lists read them. */
public final class MetadataColumns {

    public static final String[] MANGA_COLUMNS = {"_id", "id", Manga.DISPLAY_TITLE, "volume_size"};

    public static final String[] ISSUE_COLUMNS = {"_id", "id", "issue_date", "volume_size"};

    private MetadataColumns() {
    }
}
