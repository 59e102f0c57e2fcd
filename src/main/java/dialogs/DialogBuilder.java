/*
 * Collects an alert dialog's title and two buttons in a DialogParams object, then builds and shows
 * the dialog from them.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import alert.DialogParams;

/**
 * Builds an alert dialog from its params and shows it.
 */
public class DialogBuilder {
    /**
     * Declared as Object, so show casts it back to DialogParams. Callers fill in the title, texts
     * and listeners before calling show.
     */
    public final Object params;

    public DialogBuilder(Context context) {
        DialogParams dialogParams = new DialogParams();
        dialogParams.context = context;
        this.params = dialogParams;
    }

    public AlertDialog show() {
        DialogParams dialogParams = (DialogParams) params;
        // Only the title and the positive and negative buttons are copied, and each call to show
        // builds and shows a new dialog.
        AlertDialog dialog = new AlertDialog.Builder(dialogParams.context)
                .setTitle(dialogParams.title)
                .setPositiveButton(dialogParams.positiveText, dialogParams.positiveListener)
                .setNegativeButton(dialogParams.negativeText, dialogParams.negativeListener)
                .create();
        dialog.show();
        return dialog;
    }
}
