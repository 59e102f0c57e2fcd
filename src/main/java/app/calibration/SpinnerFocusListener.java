/*
 * Editor-action listener that moves focus along the project setup form on the Next action (5,
 * EditorInfo.IME_ACTION_NEXT), choosing the target field by index. Index 0 moves to plantBox, 1 to
 * areaBox, 2 to tagBox, and any other value to technicianBox.
 */
package app.calibration;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.reginald.editspinner.EditSpinner;

import java.util.Objects;

public final class SpinnerFocusListener implements TextView.OnEditorActionListener {
    public final int index;
    public final ProjectSetupFragment owner;

    public SpinnerFocusListener(ProjectSetupFragment fragment, int index) {
        this.index = index;
        this.owner = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean defaultResult = false;
        boolean handled;
        ProjectSetupFragment fragment;
        EditSpinner spinner;
        Editable text;
        switch (this.index) {
            case 0:
                // Actions other than Next return false so the editor's default handling runs.
                handled = defaultResult;
                if (actionId == 5) {
                    fragment = this.owner;
                    fragment.plantBox.setFocusable(true);
                    fragment.plantBox.requestFocus();

                    try {
                        spinner = fragment.plantBox;
                        text = spinner.getText();
                        // A null Editable throws here and is only printed; the action is still
                        // reported as handled.
                        Objects.requireNonNull(text);
                        spinner.setSelection(text.length());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    handled = true;
                }
                break;
            case 1:
                handled = defaultResult;
                if (actionId == 5) {
                    fragment = this.owner;
                    fragment.areaBox.setFocusable(true);
                    fragment.areaBox.requestFocus();

                    try {
                        spinner = fragment.areaBox;
                        text = spinner.getText();
                        Objects.requireNonNull(text);
                        spinner.setSelection(text.length());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    handled = true;
                }
                break;
            case 2:
                handled = defaultResult;
                if (actionId == 5) {
                    fragment = this.owner;
                    fragment.tagBox.setFocusable(true);
                    fragment.tagBox.requestFocus();

                    try {
                        spinner = fragment.tagBox;
                        text = spinner.getText();
                        Objects.requireNonNull(text);
                        spinner.setSelection(text.length());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    handled = true;
                }
                break;
            default:
                handled = defaultResult;
                if (actionId == 5) {
                    fragment = this.owner;
                    fragment.technicianBox.setFocusable(true);
                    fragment.technicianBox.requestFocus();

                    try {
                        spinner = fragment.technicianBox;
                        text = spinner.getText();
                        Objects.requireNonNull(text);
                        spinner.setSelection(text.length());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    handled = true;
                }
        }

        return handled;
    }
}
