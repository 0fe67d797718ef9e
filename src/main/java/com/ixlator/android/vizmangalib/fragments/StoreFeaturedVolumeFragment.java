/*
 * Shows a header for one featured volume picked at random and fills in its series art.
 * onActivityCreated reads four float resources, builds the view holder (which keeps the root
 * hidden) and starts a background pick. The pick queries the manga provider for featured,
 * published, non-chapter entries and chooses one row at random. If its series differs from the one
 * already shown, the task stores the series id in featuredSeriesId, fills cover, title and
 * description on the UI thread, and restarts loader 1, which reads that series and binds its key
 * art. featuredSeriesId is the state that task, loader and bind share, and a "RefreshStore" local
 * broadcast received between onStart and onStop reruns the pick.
 */
package com.ixlator.android.vizmangalib.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.ui.VizRemoteImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.DisplayConfig;
import unnamed.FeaturedVolumeClickListener;
import unnamed.MangaVolume;
import unnamed.Series;
import unnamed.StoreUtils;

public class StoreFeaturedVolumeFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = StoreFeaturedVolumeFragment.class.getSimpleName();
    
    /**
     * Non-null only between onStart and onStop, so broadcasts reach this fragment only while it is
     * started.
     */
    public StoreFeaturedRefreshReceiver refreshReceiver;
    public StoreFeaturedHeaderHolder headerHolder;

    /**
     * Set in onCreateView and read in onActivityCreated, which the fragment lifecycle runs after
     * it.
     */
    public View rootView;
    /**
     * Series id of the volume now shown, written by the background task before its result is
     * posted. It stays null until the first pick, and onCreateLoader builds no loader while it is
     * null or empty.
     */
    public String featuredSeriesId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The width percent and maximum width size the cover, and the two gradient percents become
        // the margin factors used by adjustMargins.
        final double COVER_PERCENT_WIDTH = readFloatResource(R.dimen.featuredCoverPercentWidth);
        final double COVER_MAX_WIDTH = readFloatResource(R.dimen.featuredCoverMaxWidth);
        final double TOP_OFFSET_FACTOR = readFloatResource(R.dimen.featuredCoverGradientPercent);
        final double BOTTOM_OFFSET_FACTOR = readFloatResource(R.dimen.featuredTextOffsetGradientPercent);
        headerHolder = new StoreFeaturedHeaderHolder(rootView, getActivity(), COVER_PERCENT_WIDTH, COVER_MAX_WIDTH, TOP_OFFSET_FACTOR, BOTTOM_OFFSET_FACTOR);

        // The task reads headerHolder.activity in the background, so the holder must be built
        // before this first pick.
        new StoreFeaturedRandomSeriesTask().execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and removed in onStop. Nulling it there makes a repeated
        // onStop do nothing.
        refreshReceiver = new StoreFeaturedRefreshReceiver();
        // StoreScrollersFragment listens for the same action, so one "RefreshStore" broadcast
        // refreshes both.
        IntentFilter refreshFilter = new IntentFilter("RefreshStore");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(refreshReceiver, refreshFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.featured_volume_header_fragment, container, false);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (refreshReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            broadcastManager.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * Caches the header's child views and lays them out relative to the series header image, whose
     * height is unknown until layout.
     */
    public static class StoreFeaturedHeaderHolder {
        public FragmentActivity activity;
        public View rootView;
        public double topOffsetFactor, bottomOffsetFactor;
        public VizRemoteImageView coverImage, seriesHeaderImage;
        public TextView titleView, descriptionView;
        public ImageView comicsBackground, comicsOverlay;
        public LinearLayout coverWrapper;

        public StoreFeaturedHeaderHolder(View v, FragmentActivity a, double coverPercentWidth, double coverMaxWidth, double topOffsetPercentage, double bottomOffsetPercentage) {
            rootView = v;
            activity = a;
            topOffsetFactor = topOffsetPercentage;
            bottomOffsetFactor = bottomOffsetPercentage;
            // Stays hidden until a pick is posted in onPostExecute.
            rootView.setVisibility(View.INVISIBLE);
            coverImage = (VizRemoteImageView)v.findViewById(R.id.coverThumb);
            coverWrapper = (LinearLayout)v.findViewById(R.id.coverWrapper);
            titleView = (TextView)v.findViewById(R.id.volumeTitle);
            descriptionView = (TextView)v.findViewById(R.id.volumeDescription);
            seriesHeaderImage = (VizRemoteImageView)v.findViewById(R.id.seriesHeader);
            comicsBackground = (ImageView)v.findViewById(R.id.comicsBG);
            comicsOverlay = (ImageView)v.findViewById(R.id.comicsOverlay);
            // The last argument is true only when DisplayConfig.isTablet is false.
            coverImage.fitToContainer(v, coverPercentWidth, coverMaxWidth, !DisplayConfig.isTablet);
            seriesHeaderImage.fitToContainerWidth(v, 1, !DisplayConfig.isTablet);
            // Before the first layout, getHeight returns 0, so this call sets both margins to 0.
            // The layout listener below applies the real values later.
            adjustMargins();
            // On each layout change of the overlay, this copies the overlay's image matrix to the
            // background so both draw with the same transform. It then recomputes the margins from
            // the header's measured height.
            comicsOverlay.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (seriesHeaderImage.getDrawable() == null) {
                        // no image loaded yet
                        return;
                    }
                    Matrix imageMatrix = comicsOverlay.getImageMatrix();
                    comicsBackground.setImageMatrix(imageMatrix);
                    adjustMargins();
                }
            });
        }

        /**
         * Binds art only when keyartUrl is non-null and non-empty. Otherwise the header keeps
         * whatever it shows, such as the placeholder set by resetImage.
         */
        public void bindSeries(Series series) {
            String imageURL = "";

            if ((null != series.keyartUrl) && (!series.keyartUrl.isEmpty()))
            {
                imageURL = series.keyartUrl;

                // The series id and the placeholder go in before loadImage starts the fetch.
                seriesHeaderImage.setImage(series.id, imageURL, R.drawable.loader_series);
                seriesHeaderImage.setVisibility(View.VISIBLE);
                seriesHeaderImage.loadImage();
            }
        }

        /**
         * Called before each new pick is shown, so the previous series' art does not linger while
         * the new art loads.
         */
        public void resetImage() {
            seriesHeaderImage.setImageResource(R.drawable.loader_series);
        }

        /**
         * Both margins scale with half the header image height. For example, height 400 with
         * factors 0.5 and 0.25 gives half 200, a cover top margin of -100 that pulls it up, and a
         * title top margin of 50. The int casts drop fractions toward zero.
         */
        public final void adjustMargins() {
            double height = seriesHeaderImage.getHeight() / 2.0;
            double topOffset = -1 * height * topOffsetFactor;
            double bottomOffset = height * bottomOffsetFactor;

            RelativeLayout.LayoutParams coverWrapperParams = (RelativeLayout.LayoutParams)coverWrapper.getLayoutParams();
            coverWrapperParams.topMargin = (int)topOffset;
            coverWrapper.setLayoutParams(coverWrapperParams);

            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
            bannerParams.topMargin = (int)bottomOffset;
            titleView.setLayoutParams(bannerParams);
        }
    }

    public class StoreFeaturedRandomSeriesTask extends AsyncTask<Void, Void, MangaVolume> {
        @Override
        public MangaVolume doInBackground(Void... params) {
            Cursor seriesCursor = null;
            try {
                List<String> series_filters = new ArrayList<String>();
                series_filters.add("featured = 1");
                series_filters.add("(is_chapter IS NULL OR is_chapter = 0)");
                series_filters.add("published = 1");
                // Builds "featured = 1 AND (is_chapter IS NULL OR is_chapter = 0) AND published =
                // 1".
                String seriesWhereFilter = TextUtils.join(" AND ", series_filters);
                ContentResolver contentResolver = headerHolder.activity.getContentResolver();
                seriesCursor = contentResolver.query(IxlaTorMetadataProvider.MANGA_URI, MangaVolume.ALL_COLUMNS, seriesWhereFilter, null, "random_order");
                if (seriesCursor != null && (seriesCursor.getCount() > 0)) {
                    // pick a random featured volume
                    int count = seriesCursor.getCount();
                    // nextInt(count) returns 0 to count-1; for count 5 that is 0 to 4. The count >
                    // 0 check keeps the bound positive, which nextInt requires.
                    int pos = new Random().nextInt(count);
                    seriesCursor.moveToPosition(pos);
                    MangaVolume series = MangaVolume.fromCursor(headerHolder.activity, seriesCursor);
                    // A pick from the series already shown returns null, so the header stays as it
                    // is and no loader restarts.
                    if (!series.seriesId.equals(featuredSeriesId)) {
                        // Written here on the background thread so that onCreateLoader and
                        // onLoadFinished see the new id once onPostExecute restarts the loader.
                        featuredSeriesId = series.seriesId;
                        return series;
                    }
                }
                return null;
            } finally {
                if (seriesCursor != null) {
                    seriesCursor.close();
                }
            }
        }

        @Override
        public void onPostExecute(MangaVolume result) {
            // A pick that ends after the fragment left its activity has no header to show.
            if (result != null && getActivity() != null) {
                getHeaderHolder().resetImage();
                StoreFeaturedHeaderHolder headerHolder = getHeaderHolder();
                headerHolder.rootView.setVisibility(View.VISIBLE);
                headerHolder.rootView.invalidate();
                headerHolder.coverImage.setImage(result.id, result.coverUrl, StoreUtils.coverLoaderResource());
                headerHolder.coverImage.loadImage();

                String title = result.title;
                String volumeNumber = result.volumeNumber;
                // Appends the volume number only for volumes whose title and number are both
                // non-empty; "Title" and "3" give "Title, Vol. 3".
                if (result.isVolume && !title.isEmpty() && !volumeNumber.isEmpty()) {
                    title = title + ", Vol. " + volumeNumber;
                }
                headerHolder.titleView.setText(title);

                String description = result.getDescription(false);
                headerHolder.descriptionView.setText(description);
                
                // re-apply the layout params to request a new layout
                ViewGroup.LayoutParams headerLayoutParams = headerHolder.rootView.getLayoutParams();
                headerHolder.rootView.setLayoutParams(headerLayoutParams);

                // One listener, built from the holder and this volume, serves all six header
                // views.
                View.OnClickListener showSeriesDetailsClickListener = new FeaturedVolumeClickListener(headerHolder, result);
                headerHolder.coverImage.setOnClickListener(showSeriesDetailsClickListener);
                headerHolder.seriesHeaderImage.setOnClickListener(showSeriesDetailsClickListener);
                headerHolder.comicsOverlay.setOnClickListener(showSeriesDetailsClickListener);
                headerHolder.titleView.setOnClickListener(showSeriesDetailsClickListener);
                headerHolder.descriptionView.setOnClickListener(showSeriesDetailsClickListener);
                headerHolder.comicsBackground.setOnClickListener(showSeriesDetailsClickListener);

                // restartLoader, unlike initLoader, discards the previous loader so that
                // onCreateLoader runs again with the new featuredSeriesId.
                StoreFeaturedVolumeFragment.this.getLoaderManager().restartLoader(1, null, StoreFeaturedVolumeFragment.this);
            }
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;

        if ((1 == id) && (featuredSeriesId != null && !featuredSeriesId.isEmpty())) {
            Uri seriesUri = IxlaTorMetadataProvider.SERIES_URI;
            String seriesProjection[] = Series.table.getProjection();
            String selection = "series.id = ?";
            // The id is passed as a bound argument for the "?" placeholder instead of being joined
            // into the selection.
            String[] selectionArgs = new String[]{featuredSeriesId};
            loader = new CursorLoader(this.getActivity(), seriesUri, seriesProjection, selection, selectionArgs, null);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int loaderId = loader.getId();

        if (1 == loaderId) {
            if (data.getCount() > 0) {
                data.moveToFirst();
                Series series = Series.table.fromCursor(data);
                if (series.id.equals(featuredSeriesId)) {
                    headerHolder.bindSeries(series);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    /**
     * Each broadcast starts a new pick task.
     */
    public class StoreFeaturedRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new StoreFeaturedRandomSeriesTask().execute();
        }
    }

    /**
     * Resolves resource references, then reads the value as a float. The resource must hold a
     * float value for getFloat to be meaningful.
     */
    public final double readFloatResource(int resID) {
        TypedValue value = new TypedValue();
        getResources().getValue(resID, value, true);
        return value.getFloat();
    }

    private StoreFeaturedHeaderHolder getHeaderHolder() {
        return headerHolder;
    }
}
