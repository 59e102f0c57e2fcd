/*
 * One popup dismiss listener whose kind picks the action. Kind 0 records when an EditSpinner's
 * popup closed and passes the event on to the spinner's own listener, if it has one. Kind 1 cleans
 * up the target. Any other kind only requires the target to be a ProgressDialog.
 */
package app.ui.listeners;

import android.os.SystemClock;
import android.widget.PopupWindow;

import com.reginald.editspinner.EditSpinner;

import app.device.ProgressDialog;
import popup.Cleanable;

public final class DismissListenerDispatcher implements PopupWindow.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissListenerDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        switch (this.kind) {
            case 0:
                EditSpinner editSpinner = (EditSpinner) this.target;
                // elapsedRealtime is monotonic, so the stored time does not jump if the wall clock
                // changes.
                editSpinner.lastDismissTime = SystemClock.elapsedRealtime();
                PopupWindow.OnDismissListener onDismissListener = editSpinner.onDismissListener;
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                    return;
                }
                return;
            case 1:
                ((Cleanable) this.target).clean();
                return;
            default:
                ProgressDialog progressDialog = (ProgressDialog) this.target;
                progressDialog.getClass();
                return;
        }
    }
}
