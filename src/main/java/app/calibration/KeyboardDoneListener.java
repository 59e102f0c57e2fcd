/*
 * Editor-action listener that hides the soft keyboard on the Done action (6,
 * EditorInfo.IME_ACTION_DONE) and consumes it; any other action returns false so default handling
 * runs.
 */
package app.calibration;

import android.view.KeyEvent;
import android.widget.TextView;

import app.device.DeviceConfig;

public final class KeyboardDoneListener implements TextView.OnEditorActionListener {
    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == 6) {
            DeviceConfig.hideKeyboard();
            return true;
        } else {
            return false;
        }
    }
}
