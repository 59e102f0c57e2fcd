package widget;

import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A list popup (AppCompat ListPopupWindow): the window and the list it shows.
 */
public class SpinnerPopupController {
    public PopupWindow popupWindow;
    public ListView listView;

    public void dismiss() {
        popupWindow.dismiss();
    }
}
