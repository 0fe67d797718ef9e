package unnamed

/** What a screen tells the view models it shows. */
sealed class AnalyticsEvent {
    /** A screen is shown; screenViewType names it ("offer_screen"). */
    class ScreenViewEvent(val screenViewType: String) : AnalyticsEvent()
}
