/*
 * Checks FoldOperation's function objects against Kotlin coroutine contexts built from two keyed
 * test elements and the unconfined dispatcher acting as an interceptor. names folds a context into
 * one joined string, so the order of elements can be compared directly. The comparators sort from
 * highest to lowest, the combiners must give the same result as CoroutineContext.plus, which keeps
 * the interceptor last, and the other operations pass an argument through unchanged or return
 * null.
 */
package app.ui;

import static app.ui.FoldOperation.*;
import static org.junit.Assert.*;

import java.util.*;

import kotlin.coroutines.*;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;

import state.FoldState;

public class FoldOperationTest {
    /**
     * A minimal context element whose toString is its name, so a folded context reads, for
     * example, "a, b".
     */
    static final class Tag extends AbstractCoroutineContextElement {
        final String name;
        Tag(CoroutineContext.Key<?> key, String name) { super(key); this.name = name; }
        @Override public String toString() { return name; }
    }

    static final CoroutineContext.Key<Tag> A = new CoroutineContext.Key<Tag>() {};
    static final CoroutineContext.Key<Tag> B = new CoroutineContext.Key<Tag>() {};
    final Tag a = new Tag(A, "a");
    final Tag b = new Tag(B, "b");
    /**
     * The unconfined dispatcher is a continuation interceptor, so plus always places it after the
     * other elements in fold order.
     */
    final CoroutineContext.Element interceptor = (CoroutineContext.Element) Dispatchers.getUnconfined();

    static String names(CoroutineContext context) {
        return (String) context.fold("", STRING_JOINER);
    }

    @Test
    public void intComparatorOrdersHighestFirst() {
        // The result is 1 when the right operand is larger, so sorting puts the highest first: 2,
        // 7, 1, 5 becomes 7, 5, 2, 1.
        assertEquals(1, INT_COMPARATOR.invoke(3, 5));
        assertEquals(-1, INT_COMPARATOR.invoke(5, 3));
        assertEquals(0, INT_COMPARATOR.invoke(4, 4));
        List<Object> versions = new ArrayList<>(Arrays.asList(2, 7, 1, 5));
        versions.sort(new ObjectComparator());
        assertEquals(Arrays.asList(7, 5, 2, 1), versions);
    }

    @Test
    public void combinerAddsAsKotlinInterceptorLast() {
        assertEquals("a, b", names((CoroutineContext) CONTEXT_COMBINER.invoke(a, b)));
        Tag a2 = new Tag(A, "a2");
        assertSame(a2, CONTEXT_COMBINER.invoke(a, a2));       // same key: the element alone

        CoroutineContext withInterceptor = a.plus(interceptor);
        // Combining b into a context that already holds the interceptor must equal a plain plus,
        // which puts b ahead of the interceptor.
        CoroutineContext combined = (CoroutineContext) CONTEXT_COMBINER_ALT.invoke(withInterceptor, b);
        assertEquals("a, b, Dispatchers.Unconfined", names(combined));
        assertEquals(withInterceptor.plus(b), combined);
        assertEquals("b, Dispatchers.Unconfined", names((CoroutineContext) CONTEXT_COMBINER.invoke(interceptor, b)));
        assertEquals("a, b", names(FIRST_ARG.combine(b, a)));  // other ops: plain plus
    }

    @Test
    public void passThroughOpsKeepTheAccumulator() {
        FoldState state = new FoldState();
        // FIRST_BOOLEAN ignores each element and returns the initial false through the whole fold.
        assertEquals(false, a.plus(b).fold(false, FIRST_BOOLEAN));
        assertEquals(3, FIRST_ARG.invoke(3, a));
        assertNull(NULL_RESULT.invoke("x", a));
        assertSame(state, LAST_ARG.invoke(state, a));
        // FIRST_ARG casts its second argument to a context element, so a String argument fails
        // with ClassCastException.
        assertThrows(ClassCastException.class, () -> FIRST_ARG.invoke(3, "not an element"));
    }
}
