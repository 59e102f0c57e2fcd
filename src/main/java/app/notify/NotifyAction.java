package app.notify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanrovan.pa.utility.R;

import app.auth.callbacks.TermsClickListener;
import app.device.FirmwareSync;

/**
 * Kind 5 shows the terms notice on context; its Accept and Decline buttons are
 * TermsClickListener 0 and 1. Kinds 4 and 6 show a programming status line (isError marks a
 * failure). Must run on the UI thread.
 */
public final class NotifyAction implements Runnable {
    public final Object login;
    public final int kind;
    public final Object context;

    public NotifyAction(Object login, int kind, Object context) {
        this.login = login;
        this.kind = kind;
        this.context = context;
    }

    public String message;
    public boolean isError;

    /** Kinds 4 (bootloader screen) and 6 (config scan screen): a programming status line for host. */
    public NotifyAction(int kind, Object host, String message, boolean isError) {
        this.login = host;
        this.kind = kind;
        this.context = null;
        this.message = message;
        this.isError = isError;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
            case 6:
                FirmwareSync.showStatusOnUi(message);
                break;
            default: {
                AlertDialog dialog = new AlertDialog.Builder((Context) context)
                        .setTitle("Terms and Conditions")
                        .setMessage(R.string.terms_and_conditions)
                        .setCancelable(false)
                        .setPositiveButton("Accept", null)
                        .setNegativeButton("Decline", null)
                        .create();
                dialog.show();
                // Set after show so the buttons exist and the dialog only closes through the listeners.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new TermsClickListener(this, dialog, 0));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new TermsClickListener(this, dialog, 1));
                break;
            }
        }
    }
}
