package app.input;

import android.os.Parcel;

import app.state.BaseSavedState;

/**
 * Saved state of a TextInputLayout (material TextInputLayout.SavedState). Only the parent's state is kept here.
 */
public class InputSavedState extends BaseSavedState {
    public InputSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
