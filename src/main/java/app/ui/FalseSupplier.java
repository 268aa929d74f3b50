/*
 * Shared no-argument Kotlin function that returns Boolean false on every call; INSTANCE holds an
 * instance created when the class loads.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FalseSupplier extends Lambda implements Function0 {
  public static final FalseSupplier INSTANCE;
  static {
    INSTANCE = new FalseSupplier();
  }
  public FalseSupplier() {
    super(0);
  }

  @Override
  public final Object invoke() {
    return false;
  }
}
