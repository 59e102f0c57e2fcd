package app.search.listeners;

import android.view.View;

import app.device.DeviceConfig;
import app.device.DeviceViewHolder;

/**
 * Focus listener, chosen by kind. Kind 2: a device row's name field (DeviceViewHolder) can only
 * be edited in edit mode (field activated by the row's edit button); otherwise it gives the focus
 * up again.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (kind == 2 && hasFocus && !((DeviceViewHolder) target).nameInput.isActivated()) {
            view.clearFocus();
            DeviceConfig.hideKeyboard();
        }
    }
}
