package com.ixlator.android.vizmangalib.subscribe.viewmodel

/** What the subscription host tells the user outside its pages. */
sealed class SubscribeNavState {
    /** The purchase did not go through; message says why. */
    class ErrorState(val message: String) : SubscribeNavState()
}
