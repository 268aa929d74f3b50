/*
 * Dialog cancel listener that reports a cancellation to an optional callback by invoking it with
 * false. The stored mode plays no part in this.
 */
package app.ui;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CancelListener implements DialogInterface.OnCancelListener {
  public final int mode;
  public final Function1<Boolean, Unit> callback;
  public CancelListener(int fragMode, Function1<Boolean, Unit> callback) {
    mode = fragMode;
    this.callback = callback;
  }

  @Override
  public final void onCancel(DialogInterface dlg) {
    if (callback != null) {
      callback.invoke(false);
    }
  }
}
