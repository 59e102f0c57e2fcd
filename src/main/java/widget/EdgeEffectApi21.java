package widget;

import android.widget.EdgeEffect;

/**
 * EdgeEffect calls of API 21 and up (androidx.core EdgeEffectCompat.Api21Impl).
 */
public final class EdgeEffectApi21 {
    public static void onPull(EdgeEffect effect, float deltaDistance, float displacement) {
        effect.onPull(deltaDistance, displacement);
    }
}
