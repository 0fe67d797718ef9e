/*
 * Shows how many bytes the downloaded volumes take and opens ManageMangaActivity when external
 * storage can be used. The total is read in onResume from both the manga and the subscription
 * manga tables, so it is current again after returning from managing downloads.
 */
package com.ixlator.android.vizmangalib.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.widget.Button
import android.widget.TextView
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider
import unnamed.ActivityUtils
import unnamed.BaseActivity
import unnamed.StorageUtils

/** The storage the downloads take, with the way to manage them. */
class StorageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_storage)
        supportActionBar?.title = getString(R.string.settings_storage_activity_name)

        requireViewById<Button>(R.id.storage_manage).setOnClickListener {
            // Without external storage the downloads can't be managed, so a message shows instead
            // of the next screen.
            if (!StorageUtils.isExternalStorageAvailable(true)) {
                ActivityUtils.showMessage(this, getString(R.string.external_storage_not_available_message))
            } else {
                startActivity(Intent(this, ManageMangaActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: 150,000,000 bytes of manga and 50,000,000 of subscription manga give
        // 200,000,000, which formatFileSize turns into a short localized size.
        val used = downloadedBytes(IxlaTorMetadataProvider.MANGA_URI) + downloadedBytes(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI)
        requireViewById<TextView>(R.id.storage_used).text = getString(R.string.storage_used, Formatter.formatFileSize(this, used))
    }

    /**
     * Sums volume_size over rows marked downloaded = 1; a cursor with no first row yields 0.
     */
    private fun downloadedBytes(uri: Uri): Long =
        contentResolver.query(uri, arrayOf("SUM(volume_size)"), "downloaded = 1", null, null)!!.use { cursor ->
            if (cursor.moveToFirst()) cursor.getLong(0) else 0L
        }
}
