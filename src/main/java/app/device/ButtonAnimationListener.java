package app.device;

import android.view.animation.Animation;

import com.lanrovan.pa.utility.CustomImageButton;

/**
 * When an animation ends, clears the button's animating flag and starts its
 * next animation.
 */
public final class ButtonAnimationListener implements Animation.AnimationListener {
    public final CustomImageButton button;

    public ButtonAnimationListener(CustomImageButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        button.animating = false;
        button.startNextAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
