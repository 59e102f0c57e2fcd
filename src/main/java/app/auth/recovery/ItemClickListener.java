/*
 * Handles the recovery buttons by kind, each reading the email and then calling Amplify Auth. Kind
 * 0 reads the email field, requests a reset code and on success opens the new-password screen with
 * the email as the CompanyEmail extra. Kind 1 confirms the reset with the typed password and code.
 * Any other kind requests the code again for the email in the extra. Success and failure results
 * are handed to the UI thread.
 */
package app.auth.recovery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.amplifyframework.core.Amplify;
import com.lanrovan.pa.utility.authentication.PasswordRecovery_GetCode;
import com.lanrovan.pa.utility.authentication.PasswordRecovery_NewPassword;

import app.auth.callbacks.ActionRunnable;
import app.auth.callbacks.PasswordConfirmCallback;
import app.auth.callbacks.PasswordRecoveryTask;
import app.device.ActionRunnable3;
import app.sync.CallbackDispatcher;

/**
 * Buttons of the password-recovery screens. Kind 0 sends the reset code (GetCode), 1 confirms the
 * new password and 2 sends the code again (NewPassword).
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ItemClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // The cast holds only when kind 0 is attached to that screen; any other activity
                // throws ClassCastException.
                PasswordRecovery_GetCode getCode = (PasswordRecovery_GetCode) activity;
                String email = getCode.emailField.getText().toString().trim().toLowerCase();
                Amplify.Auth.resetPassword(email, result -> getCode.runOnUiThread(() -> {
                    Intent intent = new Intent(getCode, PasswordRecovery_NewPassword.class);
                    intent.putExtra("CompanyEmail", email);
                    getCode.startActivity(intent);
                    getCode.finish();
                }), new CallbackDispatcher(9, this));
                break;
            }
            case 1: {
                PasswordRecovery_NewPassword newPassword = (PasswordRecovery_NewPassword) activity;
                // This is the email that kind 0 stored, already trimmed and lowercased.
                String email = newPassword.getIntent().getStringExtra("CompanyEmail");
                // The new password is sent untrimmed, so its spaces are kept, while the code is
                // trimmed.
                Amplify.Auth.confirmResetPassword(email, newPassword.newPasswordField.getText().toString(),
                        newPassword.codeField.getText().toString().trim(),
                        new PasswordConfirmCallback(newPassword), new PasswordRecoveryTask(newPassword));
                break;
            }
            // Covers kind 2 and any other value besides 0 and 1.
            default: {
                // No cast is needed here, so this works on any activity that carries the
                // CompanyEmail extra.
                String email = activity.getIntent().getStringExtra("CompanyEmail");
                // On success ActionRunnable kind 2 runs, and on failure ActionRunnable3 kind 19
                // runs with the error, both on the UI thread.
                Amplify.Auth.resetPassword(email,
                        result -> activity.runOnUiThread(new ActionRunnable(2, this)),
                        error -> activity.runOnUiThread(new ActionRunnable3(this, 19, error)));
                break;
            }
        }
    }
}
