package app.widget;

import android.os.Parcel;

import app.state.BaseSavedState;

/**
 * Saved state of a Toolbar (appcompat Toolbar.SavedState). Only the parent's state is kept here.
 */
public class ToolbarSavedState extends BaseSavedState {
    public ToolbarSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
