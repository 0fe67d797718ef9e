/*
 * Fills the page's single text view from one format string with five arguments. These are the app
 * version, the signed-in user, the number of series, and the numbers of volumes and chapters in
 * the content store. Everything is read again on every resume, so the page reflects changes made
 * while it was away.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

/** The admin's information page: app version, the signed-in user, and what the store holds. */
public class InfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = requireContext();
        String version;
        try {
            // A failed package lookup leaves version null instead of failing the page.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        String user = PreferenceHelper.getLoggedInUser(context);
        ContentResolver resolver = context.getContentResolver();
        ((TextView) getView().findViewById(R.id.info_text)).setText(getString(R.string.admin_info, version,
                user == null ? getString(R.string.admin_info_signed_out) : user,
                count(resolver, IxlaTorMetadataProvider.SERIES_URI, null),
                count(resolver, IxlaTorMetadataProvider.MANGA_URI, "is_chapter = 0"),
                count(resolver, IxlaTorMetadataProvider.MANGA_URI, "is_chapter = 1")));
    }

    /**
     * Counts the rows that match selection, reading only _id; a null selection counts every row.
     * The query runs on the main thread during onResume, and try-with-resources closes the cursor.
     */
    private static int count(ContentResolver resolver, Uri uri, String selection) {
        try (Cursor cursor = resolver.query(uri, new String[]{"_id"}, selection, null, null)) {
            return cursor.getCount();
        }
    }
}
