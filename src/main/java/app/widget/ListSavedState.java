package app.widget;

import android.os.Parcel;

import app.state.BaseSavedState;

/**
 * Saved state of a list widget (a library SavedState). Only the parent's state is kept here.
 */
public class ListSavedState extends BaseSavedState {
    public ListSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
