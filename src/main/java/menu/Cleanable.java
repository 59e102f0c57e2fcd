package menu;

import android.widget.PopupWindow;

/**
 * A submenu popup (AppCompat MenuPopupHelper) and the window it shows in.
 */
public class Cleanable {
    public PopupWindow popup;

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }
}
