/*
 * Most fields are fixed at construction. selectedIndex and downloadDir are the exceptions: callers
 * update them later, and downloadDir stays null until assigned.
 */
package unnamed;

import java.io.File;

/**
 * What the reader shows: a manga's pages (pageCount, counting page 0), one a pager item, or in
 * landscape two a spread, items running backwards when read right to left. selectedIndex is the
 * item the reader was last asked to show. Pages that are not remote are read from downloadDir.
 */
public final class ReaderConfig {

    public final String mangaId;
    public final boolean subscription;
    public final int pageCount;
    public final boolean landscape;
    public final boolean rightToLeft;
    public final boolean remote;
    public final int itemCount;
    public int selectedIndex;
    public File downloadDir;

    public ReaderConfig(String mangaId, boolean subscription, int pageCount, boolean landscape,
                        boolean rightToLeft, boolean remote, int selectedIndex) {
        this.mangaId = mangaId;
        this.subscription = subscription;
        this.pageCount = pageCount;
        this.landscape = landscape;
        this.rightToLeft = rightToLeft;
        this.remote = remote;
        this.selectedIndex = selectedIndex;
        // In landscape two pages share an item, and an odd last page gets one alone: 7 pages give
        // 4 items, and 0 pages give 0.
        this.itemCount = landscape ? (pageCount + 1) / 2 : pageCount;
    }
}
