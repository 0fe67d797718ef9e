/*
 * DeferredAction sets this flag before showing its alert and clears it on dismissal.
 */
package unnamed

/** Whether one of the app's dialogs is showing, so that a second one is not stacked on it. */
object DialogState {
    @JvmStatic
    var isDialogVisible: Boolean = false
}
