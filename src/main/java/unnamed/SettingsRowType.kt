/*
 * Tells a settings row's kind: a separating header or a tappable item.
 */
package unnamed

enum class SettingsRowType {
    HEADER,
    ITEM
}
