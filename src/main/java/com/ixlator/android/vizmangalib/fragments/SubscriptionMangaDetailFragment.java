/*
 * Shows the details of one subscription manga, read as a single row from the metadata provider.
 * onCreateView inflates the layout and onActivityCreated wraps it in a DetailViewHolder, which
 * starts hidden and has clicks turned off. loadSeries then stores the id and starts loader 2.
 * onCreateLoader turns that id into a filtered CursorLoader, and onLoadFinished builds a
 * MangaIssue from the first row, fills the holder's views, wires the buy button and download ring
 * to the holder's ProgressHolder, shows the card and sets the action bar title. loadSeries must
 * run after onActivityCreated, because onLoadFinished writes through detailViews.
 */
package com.ixlator.android.vizmangalib.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.ui.VizRemoteImageView;

import unnamed.BuyButtonHelper;
import unnamed.DisplayConfig;
import unnamed.IssueClickListener;
import unnamed.LocalBroadcaster;
import unnamed.MangaIssue;
import unnamed.ProgressHolder;
import unnamed.ProgressRingHelper;
import unnamed.UiUtils;

/**
 * Acts as its own loader callback, so the loader's results arrive in onLoadFinished on this
 * instance.
 */
public class SubscriptionMangaDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>  {
    public DetailViewHolder detailViews;
    public View rootView;
    /**
     * -1 means no series has been chosen yet; onCreateLoader returns no loader for it.
     */
    public long mangaId = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // rootView is already set here, because onCreateView runs before this callback.
        super.onActivityCreated(savedInstanceState);

	    //set up the detail view holder
	    this.detailViews = new DetailViewHolder(rootView, getActivity(), 0.45);
	    // Turning clicks off makes onLoadFinished skip attaching an IssueClickListener.
	    detailViews.clickable = false;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.subscription_manga_detail_view, container, false);
		return rootView;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The download helper registered by each load holds this view's ring and label.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(detailViews.downloadHelper);
    }

    /**
     * Loads the subscription manga with the given id.
     */
    public void loadSeries(long mangaId) {
        this.mangaId = mangaId;
        // Id 2 is the only id onCreateLoader handles; initLoader reuses an existing loader with
        // that id, so onCreateLoader runs only when none exists yet.
        getLoaderManager().initLoader(2, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 2: { //load a single series
                // Without an id there is nothing to query, so no loader is made.
                if (-1 == this.mangaId) {
                    return null;
                }

                //query the subscription manga with this id in the sqlite db
                String selection = "id = ?";
	            // The id is bound as an argument rather than written into the SQL text; mangaId 42
	            // gives the selection "id = ?" with the argument "42".
	            String[] selectionArgs = {String.valueOf(mangaId)};

                return new CursorLoader(getActivity(),
                        IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, MangaIssue.COLUMNS,
                        selection, selectionArgs, null);
            } default: {
                // Any other loader id gets no loader.
                return null;
            }
        }
    }

    /**
     * The title bar update near the end casts the host to AppCompatActivity, so any other host
     * activity throws ClassCastException.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Results from any other loader are ignored.
        if (loader.getId() == 2) { //load a single series
            // An empty result leaves the holder's view invisible, as its constructor set it.
            if (data.getCount() > 0) {
                // Ids select at most one series, so only the first row is read.
                data.moveToFirst();

                // The card is first shown here, once real data exists.
                this.detailViews.view.setVisibility(View.VISIBLE);
                this.detailViews.view.invalidate();

                //create an issue out of the cursor data
                MangaIssue issue = MangaIssue.fromCursor(this.detailViews.context, data);

                // Phones pass true as the last argument and tablets false, based on
                // DisplayConfig.isTablet.
                this.detailViews.thumb.configure(this.detailViews.view, this.detailViews.imageScale, !DisplayConfig.isTablet);

                // The high-resolution flag is read each time an image is loaded, not stored.
                this.detailViews.thumb.setImageSource(issue.imagePath, issue.imageKey, UiUtils.isHighResolution());
                this.detailViews.thumb.loadImage();

                this.detailViews.issueTitle.setText(issue.title);
                this.detailViews.issueDesc.setText(issue.getDescription(false));

                // numPages, author and rating are checked for null because the layout may not
                // contain them and findViewById then returns null.
                if(this.detailViews.numPages != null){
                    this.detailViews.numPages.setText(UiUtils.formatQuantity(issue.numPages, "Page"));
                }

                if (this.detailViews.author != null) this.detailViews.author.setText(issue.getAuthor());

                // A null or empty rating leaves the rating image unchanged.
                if(this.detailViews.rating != null && issue.rating != null && !issue.rating.equals("")){
                    int resourceId = UiUtils.getRatingResource(this.detailViews.context, issue.rating, true);
                    this.detailViews.rating.setImageResource(resourceId);
                }

                // The same ProgressHolder, made once in the holder's constructor, is registered on
                // every load.
                LocalBroadcaster.getInstance(this.detailViews.context).register(this.detailViews.downloadHelper);

                //sort out the button and see if it needs to be visible
                BuyButtonHelper.setup(this.detailViews.buyButton, this.detailViews.textSize, this.detailViews.context, this.detailViews.downloadHelper, issue);
		        // Whether the button shows is decided by the issue, not by the layout.
		        this.detailViews.buyButton.setVisibility(issue.isBuyButtonVisible(this.detailViews.context) ? View.VISIBLE : View.GONE);

                //sort out the progress ring
                ProgressRingHelper.update(this.detailViews.downloadProgress, this.detailViews.downloadArrow, this.detailViews.downloadLabel, this.detailViews.context, this.detailViews.downloadHelper, issue);

                // This fragment sets clickable to false, so this branch is skipped here.
                if(this.detailViews.clickable){
                    //set the onClick listener for the issue details view
                    View.OnClickListener onClickListener = new IssueClickListener(this.detailViews, issue);
                    this.detailViews.view.setOnClickListener(onClickListener);
                    this.detailViews.thumb.setOnClickListener(onClickListener);
                }

                //set the title
                UiUtils.setTitle(getActivity().getLayoutInflater(),
                        ((AppCompatActivity) getActivity()).getSupportActionBar(), -1,
                        this.detailViews.issueTitle.getText().toString());
            }
        }
    }

    /**
     * No reference to the cursor is kept, so there is nothing to clear when it goes away.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    /**
     * This holder class keeps references to all layout elements in the manga issue details view
     */
    public static class DetailViewHolder {
        public VizRemoteImageView thumb;
        public TextView seriesTitle;
        public TextView issueTitle;
        public TextView issueDesc;
        public TextView numPages;
        public TextView author;
        public ImageView rating;
        public View view;
        public Button buyButton;
        /**
         * Comes from the constructor argument; this fragment passes 0.45.
         */
        public double imageScale;
        public ProgressBar downloadProgress;
        public ImageView downloadArrow;
        public TextView downloadLabel;
        /**
         * The host activity, also used as the Context for strings, queries and helpers.
         */
        public FragmentActivity context;
        /**
         * Holds the download ring and label, and is shared by the buy button and ring helpers.
         */
        public ProgressHolder downloadHelper = null;
	    /**
	     * Read from the buy button as inflated and handed to BuyButtonHelper on each load.
	     */
	    public float textSize;
	    /**
	     * True unless the owner turns it off, as this fragment does.
	     */
	    public boolean clickable = true;

        /**
         * seriesTitle and buyButton are used right away, so the layout must contain them; the
         * other views may be missing.
         */
        public DetailViewHolder(View dv, FragmentActivity context, double imageScale){
            this.context = context;
            this.imageScale = imageScale;
            this.view = dv;
            // Hidden until onLoadFinished gets a row.
            this.view.setVisibility(View.INVISIBLE);
            this.thumb = (VizRemoteImageView) dv.findViewById(R.id.currentIssueThumb);
            this.seriesTitle = (TextView) dv.findViewById(R.id.subscriptionSeriesTitle);
            // The series title is a fixed string, not taken from the loaded data.
            this.seriesTitle.setText(context.getString(R.string.subscription_series));

            this.issueTitle = (TextView) dv.findViewById(R.id.currentIssueTitle);
            this.issueDesc = (TextView) dv.findViewById(R.id.currentIssueDesc);
            this.numPages = (TextView) dv.findViewById(R.id.currentIssueNumPages);
            this.author = (TextView) dv.findViewById(R.id.currentIssueAuthor);
            this.rating = (ImageView) dv.findViewById(R.id.currentIssueRating);
            this.buyButton = (Button) dv.findViewById(R.id.currentIssueBuyButton);
	        this.textSize = this.buyButton.getTextSize();

            this.downloadProgress = (ProgressBar) dv.findViewById(R.id.downloadProgressRing);
            this.downloadArrow = (ImageView) dv.findViewById(R.id.downloadArrow);
            this.downloadLabel = (TextView) dv.findViewById(R.id.downloadLabel);

            //create a download helper for the progress ring and label
            this.downloadHelper = new ProgressHolder(this.downloadProgress, this.downloadLabel);

        }
    }
}
