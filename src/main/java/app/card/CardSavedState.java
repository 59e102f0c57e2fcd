package app.card;

import android.os.Parcel;

import app.state.BaseSavedState;

/**
 * Saved state of a material card or sheet view (a material SavedState). Only the parent's state is kept here.
 */
public class CardSavedState extends BaseSavedState {
    public CardSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
