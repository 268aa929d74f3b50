/*
 * Serves as the Cancel button listener of the player rename dialog, where dismissing leaves the
 * old name as it was.
 */
package app.ui;

import android.content.DialogInterface;

/** Closes a dialog and does nothing else. */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(int mode) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
