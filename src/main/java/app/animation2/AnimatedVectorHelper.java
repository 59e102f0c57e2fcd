/*
 * Static helpers that cast untyped arguments to AnimatedVectorDrawable and
 * Animatable2.AnimationCallback and forward them to the drawable's callback methods; an argument
 * of any other type throws ClassCastException.
 */
package app.animation2;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;

public abstract class AnimatedVectorHelper {

    public static void registerCallback(Object drawable, Object callback) {

        ((AnimatedVectorDrawable) drawable).registerAnimationCallback((Animatable2.AnimationCallback) callback);

    }

    public static boolean unregisterCallback(Object drawable, Object callback) {

        // Returns the platform's answer on whether the callback was registered and has now been
        // removed.
        return ((AnimatedVectorDrawable) drawable).unregisterAnimationCallback((Animatable2.AnimationCallback) callback);

    }

    public static void clearCallbacks(Object drawable) {

        ((AnimatedVectorDrawable) drawable).clearAnimationCallbacks();

    }

}
