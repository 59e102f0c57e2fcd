/*
 * Maps animation progress t to (t−1)^5 + 1, which is 0 at t=0 and 1 at t=1 and rises fast before
 * settling; for example, t=0.5 gives 0.96875.
 */
package app.pager;

import android.view.animation.Interpolator;

public final class EaseOutQuintInterpolator implements Interpolator {
    public final int variant;

    public EaseOutQuintInterpolator(int variant) {
        this.variant = variant;
    }

    public final float getInterpolation(float t) {
        switch (variant) {
            case 0:
            case 1:
            case 2:
            default:
                return ((t - 1.0f) * (t - 1.0f) * (t - 1.0f) * (t - 1.0f) * (t - 1.0f)) + 1.0f;
        }
    }
}
