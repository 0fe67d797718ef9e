/*
 * Runs on the UI thread after a continue-reading click and brings the last-read chapter into view.
 * When the chapters tab is already current it selects the row at once. Otherwise it sets the
 * fragment's scroll flags and selects the chapters tab, so the fragment scrolls when the chapter
 * list finishes loading.
 */
package com.ixlator.android.vizmangalib.fragments;

// scrolls to the last-read chapter, switching to the chapters tab first if needed
public class ScrollToChaptersTask
    implements Runnable {

  public final ContinueReadingClickListener clickListener;

  public ScrollToChaptersTask(ContinueReadingClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  public void run() {
    if (clickListener.fragment.currentTab == SeriesViewFragment.SeriesTab.CHAPTERS) {
      // The stored position is a cursor position, so the list's header rows are added to it:
      // position 4 with one header selects list row 5.
      clickListener.fragment.listView.setSelection(clickListener.position + clickListener.fragment.listView.getHeaderViewsCount());
    } else {
      // Clearing scrollDone and setting scrollToChapter makes onLoadFinished scroll once when the
      // chapter list is next loaded.
      clickListener.fragment.scrollDone = false;
      clickListener.fragment.scrollToChapter = true;
      int chapterTabPosition = -1;
      // The loop runs over the TabLayout's count but reads the tabs list, so the two must stay
      // index-aligned; if several entries matched, the last one would win.
      for (int tt = 0, tabCount = clickListener.fragment.tabLayout.getTabCount(); tt < tabCount; ++tt) {
        SeriesViewFragment.SeriesTab tabType = clickListener.fragment.tabs.get(tt);
        if (SeriesViewFragment.SeriesTab.CHAPTERS == tabType) {
          chapterTabPosition = tt;
        }
      }
      // With no chapters tab nothing is selected, and the scroll flags stay set for a later
      // chapter load.
      if (chapterTabPosition >= 0) {
        clickListener.fragment.tabLayout.getTabAt(chapterTabPosition).select();
      }
    }
  }
}
