/*
 * Binds the series page header layout to typed fields. bind takes a view that is already inflated,
 * the constructor looks each child up by id once, and getRoot returns that same root. Callers fill
 * these views themselves; the binding holds no data.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.ixlator.android.R;

/** The view binding of layout series_header, written by hand as the view-binding generator would. */
public final class SeriesHeaderBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView taglineText;
    public final WebView descriptionView;
    public final ImageView ratingImage;
    public final TextView readText;
    public final MaterialButton favoriteButton;
    public final RecyclerView genreList;

    /**
     * An id missing from the layout leaves its field null rather than failing here.
     */
    private SeriesHeaderBinding(ConstraintLayout root) {
        this.root = root;
        coverImage = root.findViewById(R.id.series_cover);
        titleText = root.findViewById(R.id.series_title);
        taglineText = root.findViewById(R.id.series_tagline);
        descriptionView = root.findViewById(R.id.series_description);
        ratingImage = root.findViewById(R.id.series_rating);
        readText = root.findViewById(R.id.series_read);
        favoriteButton = root.findViewById(R.id.series_favorite);
        genreList = root.findViewById(R.id.series_genres);
    }

    public static SeriesHeaderBinding bind(View root) {
        // The layout's root must be a ConstraintLayout; any other view makes this cast throw
        // ClassCastException.
        return new SeriesHeaderBinding((ConstraintLayout) root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
