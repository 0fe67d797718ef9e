package unnamed

/** Orders settings rows by id (kind 21 is that order). */
class SettingsRowComparator(val kind: Int) : Comparator<SettingsRow> {
    override fun compare(first: SettingsRow, second: SettingsRow): Int = first.id.compareTo(second.id)
}
