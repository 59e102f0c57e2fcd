package app.layout;

import android.os.Parcel;

import app.state.BaseSavedState;

/**
 * Saved state of a CoordinatorLayout (androidx.coordinatorlayout CoordinatorLayout.SavedState). Only the parent's state is kept here.
 */
public class LayoutSavedState extends BaseSavedState {
    public LayoutSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
