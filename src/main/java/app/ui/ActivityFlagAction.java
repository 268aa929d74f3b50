/*
 * Kotlin one-argument function object that clears the activity's startupChecked flag and returns
 * Unit. The mode is chosen at construction, but every branch of both nested switches does the same
 * assignment. The result therefore depends on neither mode nor the argument's value.
 */
package app.ui;

import com.dramevel.detectivenotes.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ActivityFlagAction extends Lambda implements Function1 {
  public final int mode;
  public final MainActivity activity;
  public ActivityFlagAction(MainActivity context, int mode) {
    // Passing 1 to Lambda declares the function's arity as one argument.
    super(1);
    this.mode = mode;
    activity = context;
  }

  @Override
  public final Object invoke(Object obj) {
    Unit retVal = Unit.INSTANCE;
    boolean testResult;
    switch (mode) {
      case 0: {
        // The argument must be a Boolean; any other object fails this cast with a
        // ClassCastException before the flag is touched.
        testResult = (boolean)obj;
        switch (mode) {
          case 0: {
            activity.startupChecked = false;
            break;
          }
          default: {
            activity.startupChecked = false;
            break;
          }
        }
        break;
      }
      default: {
        testResult = (boolean)obj;
        switch (mode) {
          case 0: {
            activity.startupChecked = false;
            break;
          }
          default: {
            activity.startupChecked = false;
            break;
          }
        }
        break;
      }
    }
    return retVal;
  }
}
