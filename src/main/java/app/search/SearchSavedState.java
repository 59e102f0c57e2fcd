package app.search;

import android.os.Parcel;

import app.state.BaseSavedState;

/**
 * Saved state of a SearchView (appcompat SearchView.SavedState). Only the parent's state is kept here.
 */
public class SearchSavedState extends BaseSavedState {
    public SearchSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
