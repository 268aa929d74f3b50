/*
 * Kotlin function adapter around FalseSupplier.INSTANCE whose equality and hash code follow that
 * supplier. Because every instance wraps the same supplier, any two instances are equal and share
 * one hash code.
 */
package app.ui;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class SupplierValueEquals implements FunctionAdapter {
  public final Function0<Boolean> supplier;
  public SupplierValueEquals() { supplier = FalseSupplier.INSTANCE; }

  @Override
  public final Function getFunctionDelegate() {
    return supplier;
  }

  @Override
  public final boolean equals(Object other) {
    boolean superResult = false;
    if (other instanceof SupplierValueEquals && other instanceof FunctionAdapter) {
      // Only another SupplierValueEquals whose delegate equals this supplier counts as equal.
      superResult = Intrinsics.areEqual(supplier, ((FunctionAdapter) other).getFunctionDelegate());
    }
    return superResult;
  }

  @Override
  public final int hashCode() {
    return supplier.hashCode();
  }
}
