/*
 * Animation callback that keeps an animated drawable tinted to match a button. Each call reads the
 * button through the holder, so it uses whichever button the holder has at that moment. When the
 * button has no tint list, the drawable is left untouched.
 */
package app.animation2;

import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import app.widget.TintableButton;
import app.widget.TintableButtonHolder;

public final class TintAnimationCallback extends Animatable2.AnimationCallback {

    public final TintableButtonHolder owner;

    public TintAnimationCallback(TintableButtonHolder button) {

        super();
        this.owner = button;

    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {

        TintableButton button = this.owner.button;
        ColorStateList colorStateList = button.buttonTintList;

        if (colorStateList != null) {
            // Hands back the full state list once the animation ends, so the drawable's colour
            // follows its state again.
            DrawableCompat.setTintList(drawable, colorStateList);
        }

    }

    @Override
    public final void onAnimationStart(Drawable drawable) {

        TintableButton button   = this.owner.button;
        ColorStateList buttonTintList = button.buttonTintList;

        if (buttonTintList != null) {
            int[] colorState = button.drawableStateSet;
            // Locks in one colour for the button's current state, or the list's default colour
            // when no entry matches that state.
            int colorForState = buttonTintList.getColorForState(colorState, buttonTintList.getDefaultColor());
            DrawableCompat.setTint(drawable, colorForState);
        }

    }

}
