/*
 * Direct calls to EdgeEffect methods added in API 31; callers must check the platform level first.
 * onPullDistance returns how much of the pull the effect used.
 */
package widget;

import android.widget.EdgeEffect;

/**
 * EdgeEffect calls of API 31 and up (androidx.core EdgeEffectCompat.Api31Impl).
 */
public final class EdgeEffectApi31 {
    public static float getDistance(EdgeEffect effect) {
        return effect.getDistance();
    }

    public static float onPullDistance(EdgeEffect effect, float deltaDistance, float displacement) {
        return effect.onPullDistance(deltaDistance, displacement);
    }
}
