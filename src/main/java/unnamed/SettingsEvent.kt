package unnamed

/** The user tapped the settings item [item]. */
class SettingsEvent(@JvmField val item: SettingsItemId)
