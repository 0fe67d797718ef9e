/*
 * Keeps the local catalogue in step with the server as queued background work. handleWork reads
 * the intent's tag: a bookmark request only rewrites the bookmark row, a series request fetches
 * metadata for that series, and any other tag fetches the whole catalogue. The whole catalogue is
 * skipped when the request is not forced and the last whole refresh is under an hour old. The
 * response's series, manga and subscriptions are written row by row through upsert, followed in
 * order by the timestamp preference, the content notifications and the broadcast.
 */
package com.ixlator.android.vizmangalib.services;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiException;
import unnamed.NameValuePair;
import unnamed.NetworkRequestException;
import unnamed.PreferenceHelper;
import unnamed.ThrottledService;

/**
 * Fills the content store (series and manga tables) from the server's catalogue metadata. The
 * extra METADATA_TAG says what to do: the whole catalogue (TAG_START from start, 4 after a
 * purchase, 6 from the admin screen), one series (TAG_SERIES from refreshSeries), or 5, the
 * reader's bookmark (extras manga_id and pagenum; -1 removes it). Rows are matched by their server
 * id and updated in place, so purchase and download state stays. When the metadata is stored the
 * local broadcast RefreshStore tells the store and home screens to reload.
 */
public class RefreshIxlaTorMetadata extends ThrottledService {

    public static final String TAG = RefreshIxlaTorMetadata.class.getName();
    public static final int JOB_ID = RefreshIxlaTorMetadata.class.getSimpleName().hashCode();

    public static final String EXTRA_TAG = "METADATA_TAG";
    public static final String EXTRA_FORCE = "force";
    public static final String EXTRA_SERIES_ID = "series_id";
    public static final int TAG_START = 1;
    public static final int TAG_SERIES = 2;
    public static final int TAG_BOOKMARK = 5;

    public static final String METADATA_URL = "https://api.service.example/manga/metadata";
    public static final String REFRESH_STORE = "RefreshStore";

    /** A start that is not forced is skipped within this time of the last whole refresh. */
    public static final long REFRESH_INTERVAL_MILLIS = 60 * 60 * 1000L;
    /**
     * Written only after a whole refresh stores every row; a preference never written reads as 0,
     * so the first start always runs.
     */
    private static final String PREF_REFRESHED_AT = "metadata_refreshed_at";

    /** The columns taken from the server's series and manga entries, under the same names. */
    private static final String[] SERIES_COLUMNS = {"id", "title", "title_sort", "num_gns", "num_chapters",
            "latest_author", "rating", "link_to_series_id", "chapter_latest_pub_date", "tagline", "synopsis",
            "genres", "tags", "keyart_url"};
    /**
     * Each name is both the JSON key and the store column, and a key missing from an entry leaves
     * that column out of the write.
     */
    private static final String[] MANGA_COLUMNS = {"id", "android_product_id", "title", "series_title",
            "series_title_sort", "manga_series_common_id", "volume", "chapter", "is_chapter", "published",
            "free", "featured", "new", "new_pokemon", "epoch_pub_date", "sale_start_time", "sale_stop_time",
            "web_sale_price", "price", "author", "rating", "description", "num_pages", "thumb_url",
            "preview_pages"};
    /** The subscriptions' catalogue columns (their validity is the user's, set by the purchase checks). */
    private static final String[] SUBSCRIPTION_SERIES_COLUMNS = {"id", "title", "tagline", "keyart_url"};
    private static final String[] SUBSCRIPTION_MANGA_COLUMNS = {"id", "android_product_id", "free", "issue_date",
            "title", "description", "num_pages", "author", "rating", "thumb_url"};

    public RefreshIxlaTorMetadata() {
        super(TAG);
    }

    /** Queues the work the intent's METADATA_TAG names. */
    public static void dispatch(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, RefreshIxlaTorMetadata.class, JOB_ID, intent);
    }

    /** Refreshes the whole catalogue; unless forced, not again within an hour of the last refresh. */
    public static void start(Context context, boolean force) {
        Intent intent = new Intent(context, RefreshIxlaTorMetadata.class);
        intent.putExtra(EXTRA_TAG, TAG_START);
        intent.putExtra(EXTRA_FORCE, force);
        dispatch(context, intent);
    }

    /** Refreshes one series and its volumes and chapters. */
    public static void refreshSeries(Context context, String seriesId) {
        Intent intent = new Intent(context, RefreshIxlaTorMetadata.class);
        intent.putExtra(EXTRA_TAG, TAG_SERIES);
        intent.putExtra(EXTRA_SERIES_ID, seriesId);
        dispatch(context, intent);
    }

    @Override
    public void handleWork(Intent intent) {
        Context context = getApplicationContext();
        // A missing tag reads as 0 and, like any tag other than 2 and 5, falls through to a whole
        // refresh.
        int tag = intent.getIntExtra(EXTRA_TAG, 0);
        if (tag == TAG_BOOKMARK) {
            saveBookmark(context, intent.getStringExtra("manga_id"), intent.getIntExtra("pagenum", -1));
            return;
        }
        // A whole refresh sends no parameters; a series refresh sends series_id, reusing the
        // extra's name as the parameter name.
        List<NameValuePair> params = new ArrayList<>(1);
        if (tag == TAG_SERIES) {
            params.add(new NameValuePair(EXTRA_SERIES_ID, intent.getStringExtra(EXTRA_SERIES_ID)));
        } else if (!intent.getBooleanExtra(EXTRA_FORCE, true) && System.currentTimeMillis()
                - PreferenceHelper.getPreferences(context).getLong(PREF_REFRESHED_AT, 0) < REFRESH_INTERVAL_MILLIS) {
            // Only an unforced whole refresh within the interval ends here, since a missing force
            // extra reads as true. The interval is 60 × 60 × 1000 = 3,600,000 ms, so a start 30
            // minutes after the last refresh stops here and one at 61 minutes fetches.
            return;
        }
        try {
            JSONObject data = ApiClient.request("GET", METADATA_URL, params,
                    PreferenceHelper.getRequestHeaders(context));
            // "series" and each entry's "manga" are required: a missing one throws JSONException,
            // which ends the work with the rows written so far kept and nothing notified.
            JSONArray seriesList = data.getJSONArray("series");
            ContentResolver resolver = context.getContentResolver();
            for (int i = 0; i < seriesList.length(); i++) {
                JSONObject series = seriesList.getJSONObject(i);
                upsert(resolver, IxlaTorMetadataProvider.SERIES_URI, SERIES_COLUMNS, series);
                JSONArray mangaList = series.getJSONArray("manga");
                for (int j = 0; j < mangaList.length(); j++) {
                    upsert(resolver, IxlaTorMetadataProvider.MANGA_URI, MANGA_COLUMNS, mangaList.getJSONObject(j));
                }
            }
            // Subscriptions are optional: optJSONArray gives null when they are absent, and the
            // loop condition then stops at once.
            JSONArray subscriptions = data.optJSONArray("subscriptions");
            for (int i = 0; subscriptions != null && i < subscriptions.length(); i++) {
                JSONObject subscription = subscriptions.getJSONObject(i);
                upsert(resolver, IxlaTorMetadataProvider.SUBSCRIPTION_SERIES_URI, SUBSCRIPTION_SERIES_COLUMNS, subscription);
                JSONArray issues = subscription.getJSONArray("issues");
                for (int j = 0; j < issues.length(); j++) {
                    upsert(resolver, IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, SUBSCRIPTION_MANGA_COLUMNS, issues.getJSONObject(j));
                }
            }
            // A series refresh does not reset the interval, so the next unforced start still runs
            // on schedule.
            if (tag != TAG_SERIES) {
                PreferenceHelper.getPreferences(context).edit()
                        .putLong(PREF_REFRESHED_AT, System.currentTimeMillis()).apply();
            }
            resolver.notifyChange(IxlaTorMetadataProvider.SERIES_URI, null);
            resolver.notifyChange(IxlaTorMetadataProvider.MANGA_URI, null);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(REFRESH_STORE));
        } catch (ApiException | NetworkRequestException | JSONException e) {
            // Failures are only logged; the timestamp stays old, so the next unforced start beyond
            // the interval tries again.
            Log.e(TAG, "Problem loading metadata...", e);
        }
    }

    /** Updates the row with the entry's id, or inserts it when there is none. */
    private static void upsert(ContentResolver resolver, Uri uri, String[] columns, JSONObject entry)
            throws JSONException {
        ContentValues values = new ContentValues(columns.length);
        for (String column : columns) {
            // Absent keys are left out of the values rather than written as null, so an update
            // does not touch those columns.
            if (!entry.has(column)) {
                continue;
            }
            Object value = entry.get(column);
            if (value == JSONObject.NULL) {
                values.putNull(column);
            } else if (value instanceof JSONArray) {
                // Arrays become comma lists: ["Action","Drama"] joins to "Action","Drama" and
                // loses its quotes, giving Action,Drama.
                values.put(column, ((JSONArray) value).join(",").replace("\"", ""));
            } else {
                // Numbers and booleans are stored as their text, such as true or 12.5.
                values.put(column, value.toString());
            }
        }
        // getString throws JSONException when the entry has no id.
        String[] id = {entry.getString("id")};
        // The row is updated first and inserted only when no row matched, so two entries with one
        // id end in a single row, with the later entry's values written over the earlier's.
        if (resolver.update(uri, values, "id = ?", id) == 0) {
            resolver.insert(uri, values);
        }
    }

    private static void saveBookmark(Context context, String mangaId, int page) {
        ContentResolver resolver = context.getContentResolver();
        // Deleting before inserting leaves this path with at most one bookmark per manga.
        resolver.delete(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, "manga_id = ?", new String[]{mangaId});
        // Page -1, which is also the default when pagenum is absent, only removes the bookmark;
        // page 0 is stored.
        if (page >= 0) {
            ContentValues values = new ContentValues(2);
            values.put("manga_id", mangaId);
            values.put("page", page);
            resolver.insert(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, values);
        }
        resolver.notifyChange(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, null);
    }
}
