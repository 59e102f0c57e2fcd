/*
 * Runs the same three sign-up checks as FieldFocusListener, chosen by mode, after each change to a
 * watched field's text. Only afterTextChanged does any work, and the other two TextWatcher
 * callbacks are empty. The editable argument is ignored: every check reads the fields from the
 * CreateUserAccount instance, so the confirmation check compares the current text of both fields.
 */
package app.auth.callbacks;

import validation.ErrorTextFormatter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanrovan.pa.utility.authentication.CreateUserAccount;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FieldTextWatcher implements TextWatcher {
    public final int mode;

    public final CreateUserAccount account;

    private final void beginEdit(int start, int before, int count, CharSequence text) {
    }

    private final void commitEdit(int start, int before, int count, CharSequence text) {
    }

    private final void trackEdit(int start, int before, int count, CharSequence text) {
    }

    private final void logEdit(int start, int before, int count, CharSequence text) {
    }

    private final void resetEdit(int start, int before, int count, CharSequence text) {
    }

    private final void notifyEdit(int start, int before, int count, CharSequence text) {
    }

    /**
     * @param account the instance of {@link CreateUserAccount}
     */
    public FieldTextWatcher(CreateUserAccount account, int mode) {
        this.mode = mode;
        this.account = account;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0 -> {
                String password = account.passwordField.getText().toString();
                // The pattern is compiled on every edit. It accepts 8 or more characters that
                // include a digit, a symbol from !@#$%^&*(), an uppercase letter and a lowercase
                // letter. "Passw0rd!" passes, while "Password!" fails because it has no digit.
                Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[!@#\\$%^&*()])(?=.*[A-Z])(?=.*[a-z]).{8,}$");
                Matcher matcher = pattern.matcher(password);
                if (!matcher.matches()) {
                    // ErrorTextFormatter builds the error text from the current password.
                    String errorText = ErrorTextFormatter.format(account.passwordField.getText().toString());
                    
                    account.passwordError.setText(errorText);
                    account.passwordError.setVisibility(View.VISIBLE);
                } else {
                    account.passwordError.setVisibility(View.GONE);
                }
            }
            case 1 -> {
                boolean matches = false;

                // Example: password "Abc1!xyz" and confirmation "Abc1!xy" differ in length, so
                // equals is never called. The mismatch error stays visible until both strings are
                // identical.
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
                    // The email field is marked activated while a social address is in it. The
                    // else branch clears the mark on the next edit that leaves a non-social
                    // address.
                    account.emailField.setActivated(true);
                } else {
                    account.emailError.setVisibility(View.GONE);
                    account.emailField.setActivated(false);
                }
            }
        }

    }

}
