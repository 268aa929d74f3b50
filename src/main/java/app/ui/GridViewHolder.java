/*
 * One mutable slot; code that reads button must allow for null until it is set.
 */
package app.ui;

import android.widget.Button;

/**
 * Holds a Button that can be assigned after creation; it starts null.
 */
public final class GridViewHolder {
  public Button button;
}
