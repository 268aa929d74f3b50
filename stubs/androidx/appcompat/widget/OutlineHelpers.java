// Stand-in for a helper that the shrinker outlined into androidx.appcompat.widget (no public
// counterpart): FoldOperation hands it a value that is not used further, so it takes the value
// and does nothing with it.
package androidx.appcompat.widget;

public final class OutlineHelpers {
    public static void consume(Object value) {
    }
}
