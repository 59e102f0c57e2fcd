package app.widget;

import android.content.res.ColorStateList;

/**
 * A button's tint: its tint list (null for none) and its current drawable state.
 */
public class TintableButton {
    public ColorStateList buttonTintList;
    public int[] drawableStateSet;
}
