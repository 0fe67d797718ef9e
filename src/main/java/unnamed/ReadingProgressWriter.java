/*
 * Batch step that records reading progress for one chapter and its manga in two merge writes.
 * saveProgress builds the chapter's progress map from the captured fields and merges it into the
 * document the repository finds for chapterId. It then merges last-read data into the manga
 * collection's document for id. Each write is skipped when its reference can't be resolved, and
 * the batch is only filled here, not committed.
 */
package unnamed;

import java.util.Date;
import java.util.LinkedHashMap;

public final class ReadingProgressWriter implements ProgressWriter {
    public final boolean completed;
    public final String chapterId;
    public final ReadingRepository repository;
    public final int lastReadPage;
    public final String mangaTitle;
    public final String id;
    public final String slug;
    public final long timestamp;
    public final int chapterCount;
    public final int volume;

    public ReadingProgressWriter(ReadingRepository readingRepository, String mangaTitle, String id, String slug, long timestamp, int chapterCount, int volume, boolean completed, String chapterId, int lastReadPage) {
        this.repository = readingRepository;
        this.mangaTitle = mangaTitle;
        this.id = id;
        this.slug = slug;
        this.timestamp = timestamp;
        this.chapterCount = chapterCount;
        this.volume = volume;
        this.completed = completed;
        this.chapterId = chapterId;
        this.lastReadPage = lastReadPage;
    }

    @Override
    public final void saveProgress(ProgressBatch progressBatch) {
        // lastReadPage is left out of this map; it is written only to the manga document below.
        LinkedHashMap progress = ReadingRepository.buildProgressMap(mangaTitle, id, slug, timestamp, chapterCount, volume, completed, chapterId);
        DatabaseRef document = repository.findDocument(chapterId);
        // Both writes use this same merge option.
        WriteOptions options = WriteOptions.MERGE;
        if (document != null) {
            progressBatch.merge(document, progress, options);
        }

        // Timestamps are stored in seconds; Date expects milliseconds.
        LinkedHashMap objects = MapFactory.of(
                new Param2("_id", id),
                new Param2("_updatedAt", new Timestamp(new Date())),
                new Param2("lastReadPage", lastReadPage),
                new Param2("lastReadTS", new Timestamp(new Date(timestamp * 1000)))
        );

        // The second reference stays null unless id is non-null and not blank and the repository
        // has a root database. Example: id "abc" targets manga/abc, and a timestamp of 1700 is
        // stored as a Date at 1,700,000 ms.
        DatabaseRef document2 = null;
        if (id != null && !StringUtils.isBlank(id)) {
            DatabaseRef dbRoot = repository.rootDatabase();
            CollectionRef mangaCollection = null;
            if (dbRoot != null) {
                mangaCollection = dbRoot.collection("manga");
            }
            if (mangaCollection != null) {
                document2 = mangaCollection.document(id);
            }
        }
        if (document2 != null) {
            progressBatch.merge(document2, objects, options);
        }
    }
}
