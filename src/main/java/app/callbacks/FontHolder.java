package app.callbacks;

import app.listener.ShowDialogTask;
import app.records.Action2;

/**
 * A callback with a kind and a target. Kind 8 (target a ShowDialogTask) closes the language list
 * dialog once a language was picked.
 */
public final class FontHolder implements Action2 {
    public final int kind;
    public final Object target;

    public FontHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 8) {
            ((ShowDialogTask) target).fragment.dialog.dismiss();
        }
    }
}
