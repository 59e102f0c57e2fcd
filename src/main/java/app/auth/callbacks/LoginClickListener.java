/*
 * Handles clicks on the Login screen; mode chooses the action. The actions are the one-time-pin
 * screen with the stored login email, account creation, password recovery, or a sign-in attempt.
 * Each navigation mode starts an activity from the Login screen with the same two flags. The
 * sign-in mode hands the typed credentials to MultiTaskRunnable mode 12 on a new thread.
 */
package app.auth.callbacks;

import android.content.Intent;
import android.view.View;

import app.device.BluetoothHelper;
import app.ui.MultiTaskRunnable;

import com.lanrovan.pa.utility.authentication.CreateUserAccount;
import com.lanrovan.pa.utility.authentication.Login;
import com.lanrovan.pa.utility.authentication.OneTimePin;
import com.lanrovan.pa.utility.authentication.PasswordRecovery_GetCode;

import com.google.android.material.textfield.TextInputEditText;

public final class LoginClickListener implements View.OnClickListener {
    public final int mode;

    public final ActionRunnable holder;
    public LoginClickListener(ActionRunnable holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0 -> {
                Intent intent = new Intent(((Login) ((ActionRunnable) this.holder.target).target).currentActivity, OneTimePin.class);
                // The extra is null when no earlier sign-in has stored login_email.
                intent.putExtra("CompanyEmail", BluetoothHelper.prefs.getString("login_email", null));
                intent.addFlags(67108864);
                intent.addFlags(268435456);
                ((Login) ((ActionRunnable) this.holder.target).target).startActivity(intent);
            }
            case 1 -> {
                Intent intent = new Intent(((Login) ((ActionRunnable) this.holder.target).target).currentActivity, CreateUserAccount.class);
                intent.addFlags(67108864);
                intent.addFlags(268435456);
                ((Login) ((ActionRunnable) this.holder.target).target).startActivity(intent);
            }
            case 2 -> {
                Intent intent = new Intent(((Login) ((ActionRunnable) this.holder.target).target).currentActivity, PasswordRecovery_GetCode.class);
                intent.addFlags(67108864);
                intent.addFlags(268435456);
                ((Login) ((ActionRunnable) this.holder.target).target).startActivity(intent);
            }
            default -> {
                Login login = (Login) ((ActionRunnable) this.holder.target).target;
                TextInputEditText emailInput = login.emailField;
                String email = null;
                // Nothing happens when either input field is null.
                if (emailInput != null && login.passwordField != null) {
                    email = emailInput.getText().toString().trim().toLowerCase();
                    String password = ((Login) ((ActionRunnable) this.holder.target).target).passwordField.getText().toString();
                    (new Thread(new MultiTaskRunnable(this, email, password, 12))).start();
                }
            }
        }
    }
}
