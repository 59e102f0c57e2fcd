package app.search.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.device.DeviceConfig;
import app.device.DeviceViewHolder;

/**
 * Editor action listener, chosen by kind. Kind 1: the Done key on a device row's name field
 * (DeviceViewHolder) closes the keyboard; the new name is saved with the row's save button.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (kind == 1 && actionId == EditorInfo.IME_ACTION_DONE) {
            DeviceConfig.hideKeyboard();
            ((DeviceViewHolder) target).nameInput.clearFocus();
            return true;
        }
        return false;
    }
}
