package api;

import android.app.AlertDialog;

/**
 * Kind 0 dismisses the dialog once the awaited package arrives.
 */
public class DismissCallback {
    public final Object owner;
    public final int kind;
    public final AlertDialog dialog;

    public DismissCallback(Object owner, int kind, AlertDialog dialog) {
        this.owner = owner;
        this.kind = kind;
        this.dialog = dialog;
    }
}
