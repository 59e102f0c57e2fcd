package app.slider;

import android.os.Parcel;

import app.state.BaseSavedState;

/**
 * Saved state of a Slider (material BaseSlider.SliderState). Only the parent's state is kept here.
 */
public class SliderSavedState extends BaseSavedState {
    public SliderSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
