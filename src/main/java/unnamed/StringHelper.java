/*
 * Joins two strings into a StringBuilder that the caller can keep appending to.
 */
package unnamed;

/** Small string helpers. */
public final class StringHelper {

    private StringHelper() {
    }

    /** A builder holding first then second. */
    public static StringBuilder builderOf(String first, String second) {
        StringBuilder builder = new StringBuilder();
        // A null argument appends the four letters "null", as StringBuilder.append does.
        builder.append(first);
        builder.append(second);
        return builder;
    }
}
