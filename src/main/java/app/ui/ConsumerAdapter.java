/*
 * Lets a Kotlin one-argument function be used where a java.util.function.Consumer is expected,
 * forwarding each accepted value and discarding the function's result.
 */
package app.ui;

import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

public final class ConsumerAdapter implements Consumer {
  public final Function1 callback;
  public ConsumerAdapter(final Function1 function) {
    callback = function;
  }
  @Override
  public final void accept(final Object obj) {
    callback.invoke(obj);
  }
}
