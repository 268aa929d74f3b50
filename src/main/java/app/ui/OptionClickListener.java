/*
 * Click listener that asks its IconPickerDialogFragment to show tab 0, 1 or 2 according to index.
 * Any index other than 0 or 1, negative ones included, shows tab 2; both flags passed are the same
 * for every tab.
 */
package app.ui;

import android.view.View;

public final class OptionClickListener implements View.OnClickListener {
  public final int index;
  public final IconPickerDialogFragment owner;

  public OptionClickListener(final IconPickerDialogFragment owner, int index) {
    this.index = index;
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    switch(index) {
      case 0: {
        owner.showTab(0, true, false);
        break;
      }
      case 1: {
        owner.showTab(1, true, false);
        break;
      }
      default: {
        owner.showTab(2, true, false);
        break;
      }
    }
  }
}
