/*
 * Validates the sign-up form of a CreateUserAccount screen when a field gains or loses focus; mode
 * chooses the check. The checks are password strength, password confirmation, and rejection of
 * social email addresses. Each check reads the fields straight from the account and shows or hides
 * the matching error view.
 */
package app.auth.callbacks;

import validation.ErrorTextFormatter;

import android.view.View;

import com.lanrovan.pa.utility.authentication.CreateUserAccount;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FieldFocusListener implements View.OnFocusChangeListener {
    public final int mode;

    public final CreateUserAccount account;
    /**
     * @param account the instance of {@link CreateUserAccount}
     */
    public FieldFocusListener(CreateUserAccount account, int mode) {
        this.mode = mode;
        this.account = account;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {

        // hasFocus is never read, so the check runs both when focus enters the field and when it
        // leaves.
        switch (this.mode) {
            case 0 -> {
                String password = account.passwordField.getText().toString();
                // Requires at least 8 characters with a digit, one of !@#$%^&*(), an uppercase
                // letter and a lowercase letter. "Abcdef1!" passes, while "abcdef1!" fails because
                // it has no uppercase letter.
                Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[!@#\\$%^&*()])(?=.*[A-Z])(?=.*[a-z]).{8,}$");
                Matcher matcher = pattern.matcher(password);
                if (!matcher.matches()) {
                    String errorText = ErrorTextFormatter.format(account.passwordField.getText().toString());
                    
                    account.passwordError.setText(errorText);
                    account.passwordError.setVisibility(View.VISIBLE);
                } else {
                    account.passwordError.setVisibility(View.GONE);
                }
            }

            case 1 -> {
                boolean matches = false;

                // If either field is null, or reading them throws NullPointerException, matches
                // stays false and the mismatch error shows. The length test only skips the string
                // comparison when the lengths differ.
                if (account.confirmField != null && account.passwordField != null) {
                    try {
                        int confirmLength = account.confirmField.getText().length();
                        if (confirmLength == account.passwordField.getText().length()) {
                            matches = account.confirmField.getText().toString().equals(account.passwordField.getText().toString());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                if (!matches) {
                    account.confirmError.setText("Passwords do not match");
                    account.confirmError.setVisibility(View.VISIBLE);
                } else {
                    account.confirmError.setVisibility(View.GONE);
                }
            }

            default -> {
                if (CreateUserAccount.isSocialEmail(account.emailField.getText().toString())) {
                    String message = "Social email not allowed";
                    account.emailError.setText(message);
                    account.emailError.setVisibility(View.VISIBLE);
                    // The else branch leaves the activated state unchanged; FieldTextWatcher's
                    // default mode is what sets it back to false.
                    account.emailField.setActivated(true);
                } else {
                    account.emailError.setVisibility(View.GONE);
                }
            }
        }
    }
}
