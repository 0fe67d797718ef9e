/*
 * Sorts settings rows in ascending order of their integer id.
 */
package unnamed

/** Orders settings rows by id. */
class SettingsRowComparator(val kind: Int) : Comparator<SettingsRow> {
    override fun compare(first: SettingsRow, second: SettingsRow): Int = first.id.compareTo(second.id)
}
