package app.drawer;

import android.os.Parcel;

import app.state.BaseSavedState;

/**
 * Saved state of a DrawerLayout (androidx.drawerlayout DrawerLayout.SavedState). Only the parent's state is kept here.
 */
public class DrawerSavedState extends BaseSavedState {
    public DrawerSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
