package unnamed

/** One row of the settings list: a header (a separator) or an item the user can tap. */
class SettingsRow(
    val type: SettingsRowType,
    val id: Int,
    val itemId: SettingsItemId? = null,
    val title: String? = null,
    val subtitle: String? = null
)
