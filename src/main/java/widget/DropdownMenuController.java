package widget;

import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * A spinner's drop-down list (AppCompat AppCompatSpinner.DropdownPopup): the spinner it selects
 * in, the adapter of its rows and the window it shows in.
 */
public class DropdownMenuController {
    public AdapterView listView;
    public ListAdapter adapter;
    public PopupWindow popupWindow;

    public void dismiss() {
        popupWindow.dismiss();
    }
}
