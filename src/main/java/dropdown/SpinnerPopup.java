package dropdown;

import android.content.Context;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import widget.SpinnerPopupController;

/**
 * An auto-complete text field whose choices show in a list popup (Material
 * MaterialAutoCompleteTextView); applySelection writes the picked item into the field.
 */
public class SpinnerPopup extends MaterialAutoCompleteTextView {
    public SpinnerPopupController controller;

    public SpinnerPopup(Context context) {
        super(context);
    }

    public static void applySelection(SpinnerPopup popup, Object selectedItem) {
        // The text changes without filtering the list again.
        popup.setText(popup.convertSelectionToString(selectedItem), false);
    }
}
