/*
 * Builds cursor loaders over the provider's subscription-issue URI with the issue columns, leaving
 * filter and sort to the caller.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

/** Loaders of the subscription's issues (the subscription_manga table). */
public final class CursorLoaders {

    private CursorLoaders() {
    }

    public static Loader<Cursor> createLoader(Context context, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, arguments and sort order pass unchanged, and a null selection loads every
        // row.
        return new CursorLoader(context, IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, MetadataColumns.ISSUE_COLUMNS,
                selection, selectionArgs, sortOrder);
    }
}
