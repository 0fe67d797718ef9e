/*
 * A ViewPager that adds only constructors; the (Context, AttributeSet) one is the constructor
 * layout inflation calls when the pager is declared in XML.
 */
package com.ixlator.android.vizmangalib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The reader's pager: one page (or, in landscape, one spread) per item. */
public class MangaViewPager extends ViewPager {

    public MangaViewPager(Context context) {
        super(context);
    }

    public MangaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
