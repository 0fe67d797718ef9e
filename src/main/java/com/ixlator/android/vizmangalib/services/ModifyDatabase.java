/*
 * Applies changes to the metadata content provider, chosen by an integer op code in an Intent.
 * dispatch either queues the Intent as JobIntentService work, when the context resolves to an
 * activity that is not finishing, or runs it at once on the caller's thread. handleWork runs
 * queued work with the application context. performOperation reads EXTRA_OP and then either
 * updates columns generally (1), adds bytes to one manga's volume_size (2) or deletes every
 * bookmark (3). A missing op defaults to -1, and that or any other unknown code does nothing.
 */
package com.ixlator.android.vizmangalib.services;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

import java.util.ArrayList;

import androidx.core.app.JobIntentService;
import unnamed.ThrottledService;
import unnamed.UiUtils;

/**
 * This is a throttled wrapper around the content provider update method
 *
 */
public class ModifyDatabase extends ThrottledService {

    public static final String TAG = ModifyDatabase.class.getName();
    /**
     * JobIntentService needs the same job id for every enqueue of this class; hashing the simple
     * class name gives a fixed value.
     */
    public static final int JOB_ID = ModifyDatabase.class.getSimpleName().hashCode();

    //Intent fields
    public static String EXTRA_OP = "modify_database_op";
    /**
     * Op 1 reads URI, COLUMN_NAME, NEW_COLUMN_VALUE, SELECTION and SELECTION_ARGS; column names,
     * values and selection args are string arrays. Op 2 reads MANGA_ID as a string, plus
     * IS_SUBSCRIPTION and BYTES_TO_ADD.
     */
    public static String EXTRA_URI = "uri";
    public static String EXTRA_COLUMN_NAME = "column_name";
	public static String EXTRA_NEW_COLUMN_VALUE = "new_column_value";
    public static String EXTRA_SELECTION = "selection";
    public static String EXTRA_SELECTION_ARGS = "selection_args";
    public static String EXTRA_MANGA_ID = "manga_id";
    public static String EXTRA_IS_SUBSCRIPTION = "is_subscription_manga";
    public static String EXTRA_BYTES_TO_ADD = "bytes_to_add_to_volume_size";

	public ModifyDatabase() {
		// The TAG given to the superclass is the full class name.
		super(TAG);
	}

	/**
	 * Queues the operation as work for this service, or performs it directly
	 */
	public static void dispatch(Context context, Intent intent) {

		//while a running activity is found the operation is queued, otherwise it is performed right away
		Activity activity = UiUtils.findActivity(context);
		// When the activity is finishing or none is found, the change is made inline and is done
		// by the time dispatch returns.
		if(activity != null && !activity.isFinishing()){
			JobIntentService.enqueueWork(context, ModifyDatabase.class, ModifyDatabase.JOB_ID, intent);
		} else {
			ModifyDatabase.performOperation(context, intent);
		}
	}

	/**
	 * Performs an operation that was queued for this service
	 *
	 * @param intent
	 */
	@Override
	public void handleWork(Intent intent) {
		// The application context lets the work run independently of any single activity.
		ModifyDatabase.performOperation(getApplicationContext(), intent);
	}

	public static void performOperation(Context context, Intent intent){

        //find out what the operation should be
        int op = intent.getIntExtra(EXTRA_OP, -1);

        switch (op){
            // Passes the Intent's values straight to the provider's updateRecords, with no checks
            // here.
            case 1:{
                IxlaTorMetadataProvider.updateRecords(context,
                        Uri.parse(intent.getStringExtra(ModifyDatabase.EXTRA_URI)),
                        intent.getStringArrayExtra(ModifyDatabase.EXTRA_COLUMN_NAME),
                        intent.getStringArrayExtra(ModifyDatabase.EXTRA_NEW_COLUMN_VALUE),
                        intent.getStringExtra(ModifyDatabase.EXTRA_SELECTION),
                        intent.getStringArrayExtra(ModifyDatabase.EXTRA_SELECTION_ARGS));
                break;
            }
            case 2:{ //increment volume size

                //get the data out of the intent
                String mangaId = intent.getStringExtra(ModifyDatabase.EXTRA_MANGA_ID);
                // Without the flag, the regular manga table is used rather than the subscription
                // one.
                boolean isSubscription = intent.getBooleanExtra(ModifyDatabase.EXTRA_IS_SUBSCRIPTION, false);
                long bytesToAdd = intent.getLongExtra(ModifyDatabase.EXTRA_BYTES_TO_ADD, 0);

                // With a missing extra the default of 0 applies, so that and any negative amount
                // change nothing.
                if (bytesToAdd > 0) {
                    //retrieve the volume size for the manga
                    Uri mangaUri = null;
	                Cursor mangaCursor = null;
                    try {
                        String[] columns = null;
	                    // Both branches ask for the same column; only the table URI differs.
	                    if (isSubscription) {
                            columns = new String[]{"volume_size"};
		                    mangaUri = IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI;
                        }
	                    else {
                            columns = new String[]{"volume_size"};
		                    mangaUri = IxlaTorMetadataProvider.MANGA_URI;
                        }

                        String selectionClause = "id = ?";
		                String[] selectionArgs = {mangaId};

                        String sortOrder = null;

		                mangaCursor = context.getContentResolver().query(mangaUri,
				                columns, selectionClause, selectionArgs, sortOrder);

		                // When no row matches the id, nothing is written.
		                if(mangaCursor != null && mangaCursor.getCount() >= 1) {

                            mangaCursor.moveToFirst();
                            // Column 0 is volume_size, the only column requested.
                            long currentSize = mangaCursor.getLong(0);
	                        mangaCursor.close();

                            //modify the volume size
                            long newSize = currentSize + bytesToAdd;

                            // As an example, a current size of 1000 plus 250 bytes is written back
                            // as the string "1250" to the same table and id.
                            String[] cols = null;
                            String[] values = null;
                            if (isSubscription) {
                                mangaUri = IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI;
                                cols = new String[] {"volume_size"};
                                values = new String[] { String.valueOf(newSize) };
                            } else {
                                mangaUri = IxlaTorMetadataProvider.MANGA_URI;
                                cols = new String[] {"volume_size"};
                                values = new String[] { String.valueOf(newSize) };
                            }

                            //create args for selection clauses
                            selectionClause = "id = ? ";
                            // The update matches on the same id that was read.
                            selectionArgs = new String[] { mangaId };

                            //update the manga in the db wih the new volume size
                            IxlaTorMetadataProvider.updateRecords(context, mangaUri, cols, values, selectionClause, selectionArgs);
                        }

                    } finally {
                        //close the cursor
                        if (mangaCursor != null) mangaCursor.close();
                    }
                }
                break;
            }
            // Removes every bookmark row, since the selection is null.
            case 3:{ //delete bookmarks

                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                try {
                    operations.add(ContentProviderOperation.newDelete(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI).withSelection(null, null).build());
                    // The batch is applied under the provider authority given here as a string.
                    context.getContentResolver().applyBatch("com.ixlator.android.datastore.provider", operations);
                    // Observers of the bookmark URI are told about the change, so anything
                    // watching it can query again.
                    context.getContentResolver().notifyChange(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, null);
                } catch (Exception e) {
                    // A failure is only logged, so the caller never learns that the delete failed.
                    Log.e(ModifyDatabase.TAG, "Problem deleting bookmarks..." + e);
                    e.printStackTrace();
                }
                break;
            }
        }
	}
}
