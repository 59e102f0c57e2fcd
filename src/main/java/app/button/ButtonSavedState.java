package app.button;

import android.os.Parcel;

import app.state.BaseSavedState;

/**
 * Saved state of a MaterialButton (material MaterialButton.SavedState). Only the parent's state is kept here.
 */
public class ButtonSavedState extends BaseSavedState {
    public ButtonSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
