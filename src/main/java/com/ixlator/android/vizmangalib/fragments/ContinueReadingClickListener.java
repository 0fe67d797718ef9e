package com.ixlator.android.vizmangalib.fragments;

import android.view.View;

/**
 * On a click, scrolls the chapters list to the last-read chapter, whose cursor position it holds.
 */
public class ContinueReadingClickListener
    implements View.OnClickListener {

  public final SeriesViewFragment fragment;
  public final int position;

  public ContinueReadingClickListener(SeriesViewFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public void onClick(View targetView) {
    fragment.getActivity().runOnUiThread(new ScrollToChaptersTask(this));
  }
}
