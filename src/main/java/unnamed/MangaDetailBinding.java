/*
 * Holds the views of the manga detail screen once they are found, so callers reach each section
 * through a field. There are two RecommendationListComponent fields: editorsRecommendations and
 * recommendations. The favourite and more-volumes sections are nested bindings that hold their own
 * views.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixlator.android.vizmangalib.mangadetail.view.components.MangaDetailFeaturedComponent;
import com.ixlator.android.vizmangalib.mangadetail.view.components.MangaDetailNextChapterComponent;
import com.ixlator.android.vizmangalib.series.recommended.view.component.RecommendationListComponent;

/** The views of fragment_manga_detail. */
public final class MangaDetailBinding {
    public final ConstraintLayout root;
    public final MangaDetailFeaturedComponent featuredComponent;
    public final MangaDetailNextChapterComponent nextChapter;
    /** The editors' recommendations (lrv_editor_recommendations). */
    public final RecommendationListComponent editorsRecommendations;
    public final FavoriteSectionBinding favoriteSection;
    /** The series' other volumes (lrv_more_series_volumes). */
    public final MoreSeriesVolumesBinding volumeSection;
    /** The app's recommendations after a chapter (lrv_sj_recommendations). */
    public final RecommendationListComponent recommendations;

    /**
     * The references are stored exactly as passed, with no null check, and the final fields keep
     * them for the binding's whole life.
     */
    public MangaDetailBinding(ConstraintLayout root, MangaDetailFeaturedComponent featuredComponent,
                              MangaDetailNextChapterComponent nextChapter, RecommendationListComponent editorsRecommendations,
                              FavoriteSectionBinding favoriteSection, MoreSeriesVolumesBinding volumeSection,
                              RecommendationListComponent recommendations) {
        this.root = root;
        this.featuredComponent = featuredComponent;
        this.nextChapter = nextChapter;
        this.editorsRecommendations = editorsRecommendations;
        this.favoriteSection = favoriteSection;
        this.volumeSection = volumeSection;
        this.recommendations = recommendations;
    }
}
