/*
 * Click listener for one icon choice in an IconPickerDialogFragment. It stores the choice on the
 * owner, dismisses the owner's dialog and then reports the selection to the owner's callback, if
 * one is set. All three mode branches run these same steps in this order.
 */
package app.ui;

import android.view.View;

public final class DialogChoiceClickListener implements View.OnClickListener {
  public final IconPickerDialogFragment owner;
  public final IconPickerDialogFragment thisIPDF;
  public final char choice;
  public final int mode;
  public DialogChoiceClickListener(final IconPickerDialogFragment owner,
                                   char choice,
                                   final IconPickerDialogFragment thisIPDF,
                                   int mode) {
    this.mode = mode;
    this.owner = owner;
    this.choice = choice;
    this.thisIPDF = thisIPDF;
  }

  @Override
  public final void onClick(View v) {
    switch (mode) {
      case 0: {
        owner.selectedIcon = this.choice;
        // requireDialog throws IllegalStateException when the fragment has no dialog, and in that
        // case the callback is not reached.
        owner.requireDialog().dismiss();
        if (owner.callback != null) {
          // The fragment reported is thisIPDF, which need not be owner; the icon passed is the
          // value just stored, which is this listener's choice.
          owner.callback.onIconSelected(this.thisIPDF, owner.selectedIcon);
        }
        break;
      }
      case 1: {
        owner.selectedIcon = this.choice;
        owner.requireDialog().dismiss();
        if (owner.callback != null) {
          owner.callback.onIconSelected(this.thisIPDF, owner.selectedIcon);
        }
        break;
      }
      default: {
        owner.selectedIcon = choice;
        owner.requireDialog().dismiss();
        if (owner.callback != null) {
          owner.callback.onIconSelected(this.thisIPDF, owner.selectedIcon);
        }
        break;
      }
    }
  }
}
