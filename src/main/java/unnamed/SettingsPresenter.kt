package unnamed

/** What the settings navigation (NavigationHandler kind 5) opens its screens from. */
class SettingsPresenter(@JvmField val activityHolder: ActivityHolder?)
