package app.recycler;

import android.os.Parcel;

import app.state.BaseSavedState;

/**
 * Saved state of a RecyclerView (androidx.recyclerview RecyclerView.SavedState). Only the parent's state is kept here.
 */
public class RecyclerSavedState extends BaseSavedState {
    public RecyclerSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
