/*
 * Builds a set of cubic Bezier easing curves once, when the class is first loaded, and keeps only
 * EASE_OUT_EXPO in a field. Each PathInterpolatorCompat.create call takes the two control points
 * (x1, y1, x2, y2) of a curve running from (0,0) to (1,1). Every other result is only null-checked
 * and then dropped. Editing one of the dropped lines changes nothing but the work done at load
 * time, while editing the stored curve changes whatever reads EASE_OUT_EXPO.
 */
package app.ui;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import kotlin.jvm.internal.Intrinsics;

/**
 * Cubic-bezier easing curves; only one of them is kept.
 */
public abstract class Interpolators {

    /**
     * The only curve kept. Its control points are (0.19, 1.0) and (0.22, 1.0); with both y values
     * at 1, the output rises quickly at the start and levels off toward the end.
     */
    public static final Interpolator EASE_OUT_EXPO;

    static {
        // Each check throws if create returns null; the interpolator is not stored anywhere.
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.47F, 0.0F, 0.745F, 0.715F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.39F, 0.575F, 0.565F, 1.0F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.445F, 0.05F, 0.55F, 0.95F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.55F, 0.085F, 0.68F, 0.53F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.25F, 0.46F, 0.45F, 0.94F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.455F, 0.03F, 0.515F, 0.955F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.55F, 0.055F, 0.675F, 0.19F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.215F, 0.61F, 0.355F, 1.0F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.645F, 0.045F, 0.355F, 1.0F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.895F, 0.03F, 0.685F, 0.22F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.165F, 0.84F, 0.44F, 1.0F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.77F, 0.0F, 0.175F, 1.0F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.755F, 0.05F, 0.855F, 0.06F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.23F, 1.0F, 0.32F, 1.0F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.86F, 0.0F, 0.07F, 1.0F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.95F, 0.05F, 0.795F, 0.035F), "create(...)");
        Interpolator interpolator = PathInterpolatorCompat.create(0.19F, 1.0F, 0.22F, 1.0F);
        Intrinsics.checkNotNullExpressionValue(interpolator, "create(...)");
        EASE_OUT_EXPO = interpolator;
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(1.0F, 0.0F, 0.0F, 1.0F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.6F, 0.04F, 0.98F, 0.335F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.075F, 0.82F, 0.165F, 1.0F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.785F, 0.135F, 0.15F, 0.86F), "create(...)");
        // This curve and the next two have control y values outside 0 to 1, so their output dips
        // below 0 or rises past 1 partway through. They are still created and discarded like the
        // others.
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.6F, -0.28F, 0.735F, 0.045F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.175F, 0.885F, 0.32F, 1.275F), "create(...)");
        Intrinsics.checkNotNullExpressionValue(PathInterpolatorCompat.create(0.68F, -0.55F, 0.265F, 1.55F), "create(...)");
    }
}
