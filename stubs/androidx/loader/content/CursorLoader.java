/*
 * Stand-in for androidx.loader.content.CursorLoader (androidx.loader is not usable here: see
 * LoaderManager). Queries the ContentResolver in a task on the main looper, delivers the cursor
 * while started (keeping it for the next start otherwise), closes the cursor it replaces, and
 * queries again when the cursor's content changes.
 */
package androidx.loader.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class CursorLoader extends Loader<Cursor> {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ContentObserver mObserver = new ContentObserver(mHandler) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };
    private final Runnable mLoad = this::load;
    private final Uri mUri;
    private final String[] mProjection;
    private final String mSelection;
    private final String[] mSelectionArgs;
    private final String mSortOrder;
    private Cursor mCursor;

    public CursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context);
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        // Stopping never removes a posted load, so it still runs and keeps its cursor for the next
        // start; the library's CursorLoader cancels the pending load when stopped.
        mHandler.removeCallbacks(mLoad);
        mHandler.post(mLoad);
    }

    private void load() {
        Cursor cursor = getContext().getContentResolver()
                .query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
        if (cursor != null) {
            cursor.getCount();
            cursor.registerContentObserver(mObserver);
        }
        deliverResult(cursor);
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onReset() {
        mHandler.removeCallbacks(mLoad);
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}
