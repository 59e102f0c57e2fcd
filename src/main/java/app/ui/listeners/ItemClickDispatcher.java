/*
 * One item-click listener whose kind picks the handling. Kind 0 hands the click to an EditSpinner.
 * Kind 1 applies the chosen item to a SpinnerPopup, notifies its listener and closes the popup.
 * Kind 2 selects and clicks the row in a dropdown menu, then closes it. Any other kind forwards
 * the click to the SearchView's text field listener.
 */
package app.ui.listeners;

import dropdown.SpinnerPopup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.reginald.editspinner.EditSpinner;

import widget.DropdownMenuController;
import widget.SpinnerPopupController;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        int i2 = this.kind;
        long selectedItemId;
        switch (i2) {
            case 0:
                ((EditSpinner) this.target).handleItemClick(view, i, j);
                return;
            case 1:
                SpinnerPopup spinnerPopup = (SpinnerPopup) this.target;
                Object selectedItem = null;
                // A negative position means no row was passed in. The item then comes from the
                // list's current selection while the popup is showing, and is null otherwise.
                if (i < 0) {
                    SpinnerPopupController controller = spinnerPopup.controller;
                    if (controller.popupWindow.isShowing()) {
                        selectedItem = controller.listView.getSelectedItem();
                    }
                } else {
                    selectedItem = spinnerPopup.getAdapter().getItem(i);
                }
                SpinnerPopup.applySelection(spinnerPopup, selectedItem);
                AdapterView.OnItemClickListener onItemClickListener = spinnerPopup.getOnItemClickListener();
                SpinnerPopupController controller2 = spinnerPopup.controller;
                if (onItemClickListener != null) {
                    // When the view or position is missing, the listener gets the list's current
                    // selection instead. If the popup is hidden, that becomes view null, position
                    // -1 and id Long.MIN_VALUE.
                    if (view == null || i < 0) {
                        view = !controller2.popupWindow.isShowing() ? null : controller2.listView.getSelectedView();
                        i = !controller2.popupWindow.isShowing() ? -1 : controller2.listView.getSelectedItemPosition();
                        selectedItemId = !controller2.popupWindow.isShowing() ? Long.MIN_VALUE : controller2.listView.getSelectedItemId();
                    } else {
                        selectedItemId = j;
                    }
                    onItemClickListener.onItemClick(controller2.listView, view, i, selectedItemId);
                }
                // Dismisses after the listener runs, so the listener can still read the popup's
                // list state.
                controller2.dismiss();
                return;
            case 2:
                DropdownMenuController dropdownMenuController = (DropdownMenuController) this.target;
                // The row is selected first so the click and any later reads see it. The click is
                // only performed when the list has a listener, and the menu closes either way.
                dropdownMenuController.listView.setSelection(i);
                if (dropdownMenuController.listView.getOnItemClickListener() != null) {
                    dropdownMenuController.listView.performItemClick(view, i, dropdownMenuController.adapter.getItemId(i));
                }
                dropdownMenuController.dismiss();
                return;
            default:
                ((AutoCompleteTextView) ((SearchView) this.target).findViewById(androidx.appcompat.R.id.search_src_text)).getOnItemClickListener().onItemClick(adapterView, view, i, j);
                return;
        }
    }
}
