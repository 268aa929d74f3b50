/*
 * Comparator that delegates to FoldOperation.INT_COMPARATOR and converts the Number it returns to
 * an int.
 */
package app.ui;

import java.util.Comparator;

public final class ObjectComparator implements Comparator<Object> {

  @Override
  public final int compare(Object a, Object b) {
    return ((Number) FoldOperation.INT_COMPARATOR.invoke(a, b)).intValue();
  }
}
