/*
 * Every button press dismisses the dialog, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

/** Closes the dialog whose button was pressed (the reader's instructions). */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    private final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
