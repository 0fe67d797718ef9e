/*
 * Turns one manga-table row into what the older detail page shows. fromCursor reads the row as a
 * Manga through Manga.fromCursor and adds the separate rating column. The constructor copies the
 * page's values out of that Manga once, including the formatted posted date. The purchase and
 * reading checks still read the live Manga, and reading also goes through ReadIntentService.
 * previewPages is the one mutable field: the page may set it to 0 to turn the preview off.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.ixlator.android.vizmangalib.services.ReadIntentService;

/**
 * A volume or chapter as the older detail page shows it: a row of the manga table read as Manga,
 * with its rating and the page's own names for the values.
 */
public final class MangaData {

    /** The columns Manga.fromCursor reads, and the rating. */
    public static final String[] PROJECTION = {"_id", "id", "title", "manga_series_common_id", "series_title",
            "volume", "is_chapter", "thumb_url", "android_product_id", "chapter", "author", "description",
            "num_pages", "preview_pages", "epoch_pub_date", "published", "free", "purchased", "downloaded", "price",
            "web_sale_price", "sale_start_time", "sale_stop_time", "rating"};

    public final Manga manga;
    public final String mangaId;
    public final String seriesId;
    public final String seriesName;
    public final String title;
    public final boolean isChapter;
    public final boolean isVolume;
    public final boolean hasChapterNumber;
    /** The chapter's number as shown: 2, 1.5. */
    public final String chapterNumber;
    /** The cover's URL. */
    public final String imageVersion;
    public final int volume;
    public final String author;
    public final String rating;
    public final int pageCount;
    /** The pages shown as a preview; the page sets 0 for none. */
    public int previewPages;
    private final String postedDate;

    private MangaData(Context context, Manga manga, String rating) {
        this.manga = manga;
        mangaId = manga.id;
        seriesId = manga.seriesId;
        seriesName = manga.seriesTitle;
        title = manga.title;
        isChapter = manga.isChapter;
        isVolume = !manga.isChapter;
        // A chapter numbered 0 or below counts as having no number, and a volume never has one.
        hasChapterNumber = manga.isChapter && manga.chapterNumber > 0;
        chapterNumber = SeriesInfo.number(manga.chapterNumber);
        imageVersion = manga.thumbnailUrl;
        volume = manga.volume;
        author = manga.author;
        this.rating = rating;
        pageCount = manga.numPages;
        previewPages = manga.previewPages;
        // The posted date is formatted once, with the context given at construction, so a later
        // locale change does not reach getInfoText.
        postedDate = manga.getPostedDate(context, false);
    }

    public static MangaData fromCursor(Context context, Cursor cursor) {
        // The cursor must include the rating column as well as the Manga columns, so a projection
        // without rating throws IllegalArgumentException.
        return new MangaData(context, Manga.fromCursor(cursor), cursor.getString(cursor.getColumnIndexOrThrow("rating")));
    }

    /** The chapter's publication date. */
    public String getInfoText() {
        return postedDate;
    }

    /** On sale, and neither free nor owned (only orders the server verified make it owned). */
    public boolean isPurchasable(Context context) {
        // A restricted manga, or one with no store product id, cannot be bought even when it is
        // neither free nor owned.
        return !manga.isFree && !manga.isOwned && !manga.isRestricted && manga.productId != null;
    }

    /** All of it may be read, or its preview pages (unless the page set them to none). */
    public boolean hasPreview(Context context) {
        // Example: with 200 pages, 200 readable pages gives true. With 20 readable pages, it gives
        // true when previewPages is above 0 and false once the page sets it to 0. Zero readable
        // pages is always false.
        int pages = ReadIntentService.readablePages(context, manga);
        return pages > 0 && (pages >= pageCount || previewPages > 0);
    }

    /** Whether hasPreview's pages are the whole of it. */
    public boolean isReadable(Context context) {
        // A manga with a pageCount of 0 counts as readable even when no pages can be read.
        return ReadIntentService.readablePages(context, manga) >= pageCount;
    }

    /** The description; compact keeps its first paragraph only. */
    public String getDescription(boolean compact) {
        // A null description gives "". With "A\nB", compact gives "A", and text with no line break
        // comes back whole.
        String text = manga.description == null ? "" : manga.description;
        int end = text.indexOf('\n');
        return compact && end >= 0 ? text.substring(0, end) : text;
    }
}
