/*
 * Handles reader intents. On construction it starts a manga load on the IO dispatcher, and
 * onIntent casts each intent to ReaderIntent and dispatches by type. Opening the reader logs an
 * analytics event, and an open request goes to ReaderLauncher with the use case's context. Page
 * jumps and last-read updates run as IO coroutines in viewModelScope, so they are cancelled when
 * the view model is cleared.
 */
package com.ixlator.android.vizmangalib.viewmodels

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import unnamed.AnalyticsEvent
import unnamed.AnalyticsLogger
import unnamed.AnalyticsTracker
import unnamed.IntentViewModel
import unnamed.MangaDownloader
import unnamed.OpenReaderIntent
import unnamed.PageJumpIntent
import unnamed.PageUseCase
import unnamed.ReaderIdleIntent
import unnamed.ReaderIntent
import unnamed.ReaderLauncher
import unnamed.ReaderOpenedIntent
import unnamed.ReaderUseCase
import unnamed.SetReadMangaIntent

class MangaReaderVM(
    private val useCase: ReaderUseCase,
    private val downloader: MangaDownloader,
    private val analytics: AnalyticsTracker,
    private val pageUseCase: PageUseCase
): IntentViewModel() {
    init {
        viewModelScope.launch(Dispatchers.IO) {
            useCase.loadManga("-999")
        }
    }

    override fun onIntent(intent: Any) {
        // Throws ClassCastException for anything that is not a ReaderIntent; ReaderIntent types
        // not matched below are ignored.
        val intent = intent as ReaderIntent
        if (intent is ReaderIdleIntent){
            // nothing to do
        } else if (intent is ReaderOpenedIntent) {
            AnalyticsLogger.logEvent(analytics.client, AnalyticsEvent.READER_OPEN, intent.attributes)

        } else if (intent is OpenReaderIntent) {
            intent.run {
                val ctx = useCase.context

                // A null title is passed as an empty string.
                ReaderLauncher.open(ctx, intent.launchMode, intent.isChapter, intent.mangaId, intent.seriesId, intent.seriesVanityUrl, intent.title ?: "", intent.pageIndex, intent.pageCount, intent.chapterNumber, intent.isPreview)
            }

        } else if (intent is PageJumpIntent) {
            viewModelScope.launch(Dispatchers.IO) {
                pageUseCase.setJumpToPage(intent.isSpread, intent.pageId)
            }
        } else if (intent is SetReadMangaIntent) {
            viewModelScope.launch(Dispatchers.IO) {
                pageUseCase.setLastReadManga(intent.mangaIds)
            }
        }
    }
}
