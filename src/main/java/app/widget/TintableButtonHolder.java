package app.widget;

/**
 * Holds the button whose tint a TintAnimationCallback applies.
 */
public class TintableButtonHolder {
    public TintableButton button;
}
