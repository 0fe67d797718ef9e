/*
 * Copies from a Manga the fields the next-chapter card shows, formatting the chapter number and
 * turning a null series title or series id into an empty string.
 */
package unnamed

import android.content.Context
import com.ixlator.android.R

/** What the next-chapter card shows of a chapter. */
class NextChapterInfo(manga: Manga, context: Context) {
    /** The series the chapter continues. */
    @JvmField val title: String = manga.seriesTitle ?: ""
    /**
     * hasNumber is false for 0 or any negative number. The chapterNumber text below is built
     * regardless: 12.0 prints as "12" through toLong, and 12.5 stays "12.5".
     */
    @JvmField val hasNumber: Boolean = manga.chapterNumber > 0
    /** The number as printed: 12, or 12.5 for an extra chapter. */
    @JvmField val chapterNumber: String =
        if (manga.chapterNumber % 1.0 == 0.0) manga.chapterNumber.toLong().toString() else manga.chapterNumber.toString()
    @JvmField val fallbackLabel: String = context.getString(R.string.read_next_chapter)
    /** The chapter's own title, if it has one. */
    @JvmField val subtitle: String? = manga.title?.takeIf { it.isNotBlank() }
    @JvmField val manga: Manga? = manga
    @JvmField val price: String? = manga.price
    @JvmField val showButton: Boolean = manga.isPublished
    @JvmField val seriesId: String = manga.seriesId ?: ""
}
