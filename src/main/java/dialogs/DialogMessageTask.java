package dialogs;

import android.widget.TextView;

import app.device.ProgressDialog;

/**
 * Changes a line of the shared progress popup on the UI thread. Kind 3 sets its title.
 */
public final class DialogMessageTask implements Runnable {
    public final ProgressDialog dialog;
    public final int kind;
    public final String text;

    public DialogMessageTask(ProgressDialog dialog, int kind, String text) {
        this.dialog = dialog;
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.kind == 3) {
            // Kept for a popup built later; the title view exists only once it is shown
            synchronized (ProgressDialog.class) {
                ProgressDialog.title = this.text;
            }
            if (ProgressDialog.dialog != null && this.dialog.titleView != null) {
                ((TextView) this.dialog.titleView).setText(this.text);
            }
        }
    }
}
