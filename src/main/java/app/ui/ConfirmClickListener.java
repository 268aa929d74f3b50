/*
 * Dialog click listener that dismisses the dialog and then, if a callback was given, invokes it
 * with true. Paired with CancelListener, a callback receives true on confirm and false on cancel.
 */
package app.ui;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
  public final int mode;
  public final Function1<Boolean, Unit> callback;
  public ConfirmClickListener(int fragMode, Function1<Boolean, Unit> callback) {
    mode = fragMode;
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dlg, int which) {
    // Both branches are identical, so neither mode nor the clicked button index changes the
    // outcome.
    switch (mode) {
      case 0: {
        dlg.dismiss();
        if (callback != null) {
          callback.invoke(true);
        }
        break;
      }
      default: {
        dlg.dismiss();
        if (callback != null) {
          callback.invoke(true);
        }
        break;
      }
    }
  }
}
