/*
 * Holds a final reference to the MainActivity passed in at construction.
 */
package app.ui;

import com.dramevel.detectivenotes.MainActivity;

public final class ActivityHolder {
  public final MainActivity activity;

  public ActivityHolder(final MainActivity a) { activity = a; }
}
