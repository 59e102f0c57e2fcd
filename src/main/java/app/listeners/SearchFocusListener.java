package app.listeners;

import com.arlib.floatingsearchview.FloatingSearchView;

import app.device.DeviceConfig;

/**
 * Focus of the Configuration Data search (kind 3): the keyboard is put away when the search
 * loses focus.
 */
public final class SearchFocusListener implements FloatingSearchView.OnFocusChangeListener {
    public final int kind;
    public final Object owner;

    public SearchFocusListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onFocus() {
    }

    @Override
    public final void onFocusCleared() {
        DeviceConfig.hideKeyboard();
    }
}
