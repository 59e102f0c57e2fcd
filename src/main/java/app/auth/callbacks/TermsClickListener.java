/*
 * Handles the two buttons of the terms dialog created by a NotifyAction. Kind 0 stores
 * terms_agreement_state as true, and any other kind stores it as false, which is the preference
 * the login flow reads before going on to the permission check. Both kinds dismiss the dialog
 * first. What follows depends on whether the host context is the current MainActivity: outside it,
 * acceptance restarts the login and refusal finishes the Login. Inside it, acceptance does nothing
 * more and refusal starts the login through LoginHelper.
 */
package app.auth.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.notify.NotifyAction;

import app.device.BluetoothHelper;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.authentication.Login;

import app.loginutil.LoginHelper;

public final class TermsClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;
    public final NotifyAction host;

    public TermsClickListener(NotifyAction host, Dialog dialog, int i) {
        this.kind = i;
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        NotifyAction host = this.host;
        switch (kind) {
            case 0:
                Context context = (Context) host.context;
                BluetoothHelper.getInstance(context);
                BluetoothHelper.prefs.getBoolean("terms_agreement_state", false);
                BluetoothHelper.getInstance(context);
                BluetoothHelper.setBoolPref("terms_agreement_state", true);
                dialog.dismiss();
                // A null MainActivity instance, or a context that is not that instance, means the
                // dialog belongs to the login screen.
                if (MainActivity.getInstance() == null || context != MainActivity.getInstance()) {
                    ((Login) host.login).restartLogin();
                    break;
                }
                break;
            default:
                Context context2 = (Context) host.context;
                BluetoothHelper.getInstance(context2);
                BluetoothHelper.prefs.getBoolean("terms_agreement_state", false);
                BluetoothHelper.getInstance(context2);
                BluetoothHelper.setBoolPref("terms_agreement_state", false);
                dialog.dismiss();
                // Same test as for acceptance: refusal on the login screen closes it, while
                // refusal inside MainActivity goes back to login.
                if (MainActivity.getInstance() == null || context2 != MainActivity.getInstance()) {
                    ((Login) host.login).finish();
                    break;
                } else {
                    LoginHelper.start(context2);
                    break;
                }
        }
    }
}
