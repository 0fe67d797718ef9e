package com.ixlator.android.vizmangalib.datastore

import unnamed.Series

/** A series row with its computed columns (its published volumes: Series.volumeCount). */
class SeriesWrapperWithComputedCols(@JvmField val series: Series)
