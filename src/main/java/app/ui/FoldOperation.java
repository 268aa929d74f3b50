/*
 * Holds eight shared two-argument operations, one for each opId, used as Function2 lambdas over
 * values and coroutine context elements. Op 0 compares two Integers, op 1 joins element
 * descriptions with commas, and ops 2 and 3 merge an element into an accumulated context. Ops 4 to
 * 7 ignore the element: each returns the accumulator, except op 6, which returns null. invoke
 * calls combine only for ops 2 and 3, and combine's own switch on opId decides which merge they
 * get.
 */
package app.ui;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.EmptyCoroutineContext;

import androidx.appcompat.widget.OutlineHelpers;

import state.FoldState;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

public final class FoldOperation extends Lambda implements Function2 {
    public static final FoldOperation INT_COMPARATOR = new FoldOperation(0);
    public static final FoldOperation STRING_JOINER = new FoldOperation(1);
    public static final FoldOperation CONTEXT_COMBINER = new FoldOperation(2);
    public static final FoldOperation CONTEXT_COMBINER_ALT = new FoldOperation(3);
    public static final FoldOperation FIRST_BOOLEAN = new FoldOperation(4);
    public static final FoldOperation FIRST_ARG = new FoldOperation(5);
    public static final FoldOperation NULL_RESULT = new FoldOperation(6);
    public static final FoldOperation LAST_ARG = new FoldOperation(7);

    /**
     * Selects the branch in both invoke and combine, and is fixed for each shared instance.
     */
    public final int opId;

    public FoldOperation(int i) {
        super(2);
        this.opId = i;
    }

    public CoroutineContext combine(Element element, CoroutineContext acc) {
        CoroutineContext element2;
        element2 = element;
        switch (opId) {
            case 2:
                Intrinsics.checkNotNullParameter(acc, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                // Removing the element's key first lets the new element replace an old one of the
                // same key. If nothing else is left, element2 keeps its starting value and the
                // element alone is returned.
                CoroutineContext minusKey = acc.minusKey(element.getKey());
                EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
                if (minusKey != emptyCoroutineContext) {
                    ContinuationInterceptor.Key continuationInterceptorKey = ContinuationInterceptor.Key;
                    ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) minusKey.get(continuationInterceptorKey);
                    // When an interceptor is present, it is removed and re-added as the last
                    // argument of the outermost CombinedContext.
                    if (continuationInterceptor == null) {
                        element2 = new CombinedContext(minusKey, element);
                    } else {
                        CoroutineContext minusKey2 = minusKey.minusKey(continuationInterceptorKey);
                        if (minusKey2 == emptyCoroutineContext) {
                            // Only the interceptor was left besides the element, so the pair is
                            // built with the element inside and the interceptor last.
                            element2 = new CombinedContext(element, continuationInterceptor);
                        } else {
                            CombinedContext combinedContext = new CombinedContext(minusKey2, element);
                            element2 = new CombinedContext(combinedContext, continuationInterceptor);
                        }
                    }
                }
                return element2;
            default:
                // opId 3 also reaches combine from invoke and lands here, so CONTEXT_COMBINER_ALT
                // uses plain CoroutineContext.plus instead of the interceptor ordering above.
                return acc.plus(element);
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        switch (opId) {
            // Compares the second argument against the first, giving -1, 0 or 1. Example: (3, 5)
            // tests 5 < 3, which fails, and 5 != 3 gives 1. A sort with this comparator therefore
            // puts larger values first.
            case 0:
                Integer num = (Integer) obj;
                int intValue = ((Integer) obj2).intValue();
                Intrinsics.checkNotNull(num);
                int intValue2 = num.intValue();
                if (intValue < intValue2) {
                    return -1;
                }
                return intValue != intValue2 ? 1 : 0;
            // The first element is written alone and each later one after ", ". Folding A, B and C
            // from an empty string gives "A, B, C".
            case 1:
                String str = (String) obj;
                Element element = (Element) obj2;
                Intrinsics.checkNotNullParameter(str, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                if (str.length() == 0) {
                    return element.toString();
                }
                return str + ", " + element;
            case 2:
                CoroutineContext coroutineContext = (CoroutineContext) obj;
                return combine((Element) obj2, coroutineContext);
            case 3:
                CoroutineContext coroutineContext2 = (CoroutineContext) obj;
                return combine((Element) obj2, coroutineContext2);
            // In ops 4 to 7 the element is cast, so a second argument that is not an Element
            // throws ClassCastException, but it is otherwise unused.
            case 4:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                Element element2 = (Element) obj2;
                return booleanValue;
            case 5:
                Element element3 = (Element) obj2;
                return obj;
            case 6:
                OutlineHelpers.consume(obj);
                Element element4 = (Element) obj2;
                return null;
            default:
                FoldState state = (FoldState) obj;
                Element element5 = (Element) obj2;
                return state;
        }
    }
}
