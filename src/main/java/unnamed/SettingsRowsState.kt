/*
 * Holds the settings rows the screen lists, in the order given.
 */
package unnamed

class SettingsRowsState(val rows: List<SettingsRow>)
