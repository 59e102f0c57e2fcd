package app.navigation;

import android.os.Parcel;

import app.state.BaseSavedState;

/**
 * Saved state of a NavigationView (material NavigationView.SavedState). Only the parent's state is kept here.
 */
public class NavigationSavedState extends BaseSavedState {
    public NavigationSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
