/*
 * Hosts the manga detail screen. It reads the detail extras from the launch intent, adds one
 * MangaDetailFragment that gets those same extras as its arguments, and observes the shared
 * MangaDetailHostViewModel. Each new read count from that view model checks the counters kept in
 * shared preferences and may start a Play in-app review flow.
 */
package com.ixlator.android.vizmangalib.activities

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.ixlator.android.R
import androidx.lifecycle.ViewModelProvider
import com.google.android.play.core.review.ReviewManagerFactory
import unnamed.ActivityUiHelper
import unnamed.ChapterContext
import unnamed.MangaDetailFragment
import unnamed.MangaDetailHostViewModel
import unnamed.ReviewFlowCompleteListener
import unnamed.ScreenSetup

class MangaDetailLiveDataActivity : ChapterContext() {

    // Caches views looked up by id.
    private val viewCache = LinkedHashMap<Int, View>()

    private var seriesId: String? = null
    private var mangaId: String? = null
    private var parentMangaId:String? = null
    private var isGnPreview = false
    private var nextUpContext:String? = null
    private var subtitle:String? = null
    /**
     * -999 stands for no volume given and matches the default passed to getIntExtra below.
     */
    private var volumeNumber = -999


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nextUpContext  = intent.getStringExtra("MANGA_DETAIL_EXTRA_NEXT_UP_CONTEXT")
        isGnPreview = nextUpContext == "MANGA_DETAIL_CONTEXT_GN_PREVIEW"
        // In a GN preview the parent id is never read, so it stays null.
        if(!isGnPreview) {
            if (intent.hasExtra("MANGA_DETAIL_EXTRA_PARENT_MANGA_ID"))
                parentMangaId = intent.getStringExtra("MANGA_DETAIL_EXTRA_PARENT_MANGA_ID")
        }

        seriesId = intent.getStringExtra("MANGA_DETAIL_EXTRA_SERIES_ID")
        volumeNumber = intent.getIntExtra("MANGA_DETAIL_EXTRA_MANGA_VOL", -999)
        ScreenSetup.prepare(this)
        setContentView(R.layout.activity_manga_detail)
        mangaId = intent.getStringExtra("MANGA_DETAIL_EXTRA_MANGA_ID")
        // The detail page takes the same extras as its arguments.
        if (supportFragmentManager.findFragmentById(R.id.manga_detail_fragment_container) == null) {
            val page = MangaDetailFragment()
            page.arguments = intent.extras ?: Bundle()
            supportFragmentManager.beginTransaction().add(R.id.manga_detail_fragment_container, page).commit()
        }
        // The page counts the chapters and volumes read to their end; a new count may earn a review prompt.
        ViewModelProvider(this)[MangaDetailHostViewModel::class.java].readsCounted.observe(this) {
            showReviewPromptIfEligible()
        }
        ActivityUiHelper.setUp(this)

        supportActionBar?.show()


    }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                android.R.id.home -> {
                    // Home closes this activity and the ones below it that share its affinity,
                    // rather than going up one screen, and still falls through to super.
                    finishAffinity()
                }
            }
            return super.onOptionsItemSelected(item)
        }

    /**
     * Only hits are cached, so an id with no view is looked up again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }


  fun showReviewPromptIfEligible() {
    val sp = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
    val editor = sp.edit()

    val chapterReadCount = sp.getInt("chapterReadCount", 0)
    val volumeReadCount = sp.getInt("volumeReadCount", 0)
    val reviewShown = sp.getBoolean("didShowReview", false)

    var shouldReview = false

    // Three or more chapters always prompt, even after a prompt was shown. For example, 2 chapters
    // and 1 volume prompt only while didShowReview is false.
    if (chapterReadCount >= 3) {
       shouldReview = true
    }else if (volumeReadCount >= 1){
        if(reviewShown.not()){
            shouldReview = true
        }
    }

    if(shouldReview){
        val manager =  ReviewManagerFactory.create(this)
        val flow = manager.requestReviewFlow()
        // The flag is written at once, before the flow completes, so it stays set even if the
        // request fails.
        editor.putBoolean("didShowReview", true)
        editor.commit()
        flow.addOnCompleteListener(ReviewFlowCompleteListener(manager, this))

    }
  }


}
