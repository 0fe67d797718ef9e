package com.ixlator.android.vizmangalib.serieslist.viewmodel

import unnamed.NavigationDestination

/** The tab the navigation screen shows. */
data class NavigationViewState(val currentDestination: NavigationDestination)
