/*
 * RecyclerView adapter for a mixed list: Manga items get view type 0 and are shown in a poster
 * cell whose holder uses the manga-detail handler, while every other item gets type 1 and a series
 * cell sized from the screen width. onCreateViewHolder builds the cell views for each type, and
 * onBindViewHolder hands the position and item to the holder's bind method. For that reason every
 * holder it creates must be a BindableViewHolder.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.viewbinding.ViewBindings;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.ui.VizRemoteImageView;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class MangaDetailAdapter extends RecyclerAdapterBase {
    public List items;
    public final FragmentActivity activity;
    public final ResultCallback recommendedHandler;
    public final CoroutineFunction mangaDetailHandler;

    public MangaDetailAdapter(FragmentActivity activity,
                              MangaDetailClickHandler recommendedHandler,
                              MangaDetailCallback mangaDetailHandler) {
        Intrinsics.checkNotNullParameter(recommendedHandler, "recommendedHandler");
        Intrinsics.checkNotNullParameter(mangaDetailHandler, "mangaDetailHandler");
        this.activity = activity;
        this.recommendedHandler = recommendedHandler;
        this.mangaDetailHandler = mangaDetailHandler;
        // Starts empty, so getItemCount is 0 until items is assigned.
        items = CollectionsKt.emptyList();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // The type chosen here must match the branches in onCreateViewHolder: 0 for Manga, 1 for
        // anything else.
        Object item = items.get(i);
        if (item instanceof Manga) {
            return 0;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        Object item = items.get(position);
        // The cast is unchecked and throws ClassCastException for a holder that is not a
        // BindableViewHolder.
        BindableViewHolder boundHolder = (BindableViewHolder) holder;
        boundHolder.bind(position, item);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            Context context1 = parent.getContext();
            Intrinsics.checkNotNullExpressionValue(context1, "getContext(...)");
            MangaCellView mangaCell = new MangaCellView(context1, null, 0);

            LayoutInflater layoutInflater = LayoutInflater.from(context1);

            // The layout is inflated with attachToRoot false and then added explicitly, so the
            // inflated root becomes the cell's only added child.
            View inflated = layoutInflater.inflate(R.layout.item_manga_livedata_volumes, mangaCell, false);
            mangaCell.addView(inflated);
            VizRemoteImageView poster = (VizRemoteImageView) ViewBindings.findChildViewById(inflated, R.id.iv_manga_livedata_volumes);
            // A missing poster view fails at once, with the layout's resource name in the message,
            // rather than as a later null dereference.
            if (poster == null) {
                int id = R.id.iv_manga_livedata_volumes;
                String resourceName = inflated.getResources().getResourceName(id);
                String message = "Missing required view with ID: ".concat(resourceName);
                throw new NullPointerException(message);
            }
            mangaCell.imageHolder = new MangaImageHolder(poster);
            mangaCell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The same padding goes on all four sides, read in pixels from a dimension resource.
            int padding = BitmapUtils.getDimensionPixels(context1, R.dimen.scroller_cell_padding);
            mangaCell.setPadding(padding, padding, padding, padding);

            CoroutineFunction handler = this.mangaDetailHandler;
            return new MangaVolumeViewHolder(activity, mangaCell, handler);
        } else {
            if (viewType != 1) {
                // getItemViewType only returns 0 or 1, so this branch is reached only if some
                // other type is passed in.
                throw new IllegalArgumentException("Invalid view type");
            } else {
                Context context2 = parent.getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");

                SeriesCellView seriesCell = new SeriesCellView(context2);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                Display display = activity.getWindowManager().getDefaultDisplay();
                display.getMetrics(displayMetrics);

                TypedValue typedValue = new TypedValue();
                Resources resources = activity.getResources();
                // The value is read with resolveRefs true, so a reference in the resource resolves
                // to its final float.
                resources.getValue(R.dimen.storeScrollerSeriesNumCols, typedValue, true);

                float ratio = typedValue.getFloat();
                double width = displayMetrics.widthPixels;
                double scaledWidth = width * (1.0 / ratio);
                // Cell width is screen width divided by the resource value, then rounded; for
                // example 1080 px with 2.5 gives 432.
                int seriesWidth = MathKt.roundToInt(scaledWidth);
                // The aspect ratio passed on is the reciprocal of the same value and does not
                // depend on screen width; for 2.5 it is 0.4.
                double aspectRatio = 1.0 / ratio;

                ClickCallback listener = new ClickCallback(this, 18);

                return new SeriesViewHolder(aspectRatio, seriesWidth, seriesCell, listener);
            }
        }
    }
}
