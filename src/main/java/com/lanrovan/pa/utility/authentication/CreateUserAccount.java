/*
 * On a sign-up screen, onCreate binds the form's views and gives each field its own text watcher
 * and focus listener, tagged 0, 1 or 2. registerUser normalizes the email and refuses consumer
 * mail domains by posting DeviceTask 26 to the UI thread. For any other address it signs up
 * through Amplify Auth, using the email as both the username and the email attribute. On success
 * it posts TaskRunnable to the UI thread, and CallbackDispatcher 6 handles errors.
 */
package com.lanrovan.pa.utility.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.core.Amplify;
import com.lanrovan.pa.utility.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.auth.callbacks.FieldFocusListener;
import app.auth.callbacks.FieldTextWatcher;
import app.device.DeviceTask;
import app.listener.ClickHandler;
import app.sync.CallbackDispatcher;
import app.sync.TaskRunnable;

/**
 * Sign-up form. Fields are checked by FieldTextWatcher/FieldFocusListener (0 password, 1
 * confirmation, 2 email); the button (ClickHandler 11) calls registerUser, which signs up with
 * Cognito and opens OneTimePin.
 */
public class CreateUserAccount extends AppCompatActivity {
    public static ArrayList accountEntries = new ArrayList();
    // Consumer mail providers; a work email is required.
    public static final List<String> socialDomains = Arrays.asList("gmail.com", "googlemail.com", "yahoo.com", "hotmail.com",
            "outlook.com", "live.com", "msn.com", "aol.com", "icloud.com", "me.com", "mail.com", "gmx.com", "protonmail.com", "yandex.com");

    public EditText emailField;
    public AppCompatEditText passwordField;
    // The confirmation field, under the names its listeners use.
    public AppCompatEditText confirmField;
    public AppCompatEditText confirmPasswordField;
    public TextView emailError;
    public TextView passwordError;
    public TextView confirmError;
    public TextView errorText;

    /**
     * Compares the text after the last at sign, trimmed and lowercased, with each listed domain
     * exactly. An address with no at sign gives false, and a subdomain such as mail.gmail.com does
     * not match.
     */
    public static boolean isSocialEmail(String email) {
        int at = email.lastIndexOf('@');
        if (at < 0) {
            return false;
        }
        String domain = email.substring(at + 1).trim().toLowerCase();
        for (String social : socialDomains) {
            if (domain.equals(social)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_create_user_account);
        emailField = findViewById(R.id.txtEmailEt);
        passwordField = findViewById(R.id.txtPasswordEt);
        confirmField = confirmPasswordField = findViewById(R.id.txtConfirmPasswordEt);
        emailError = findViewById(R.id.tvEmailError);
        passwordError = findViewById(R.id.tvPasswordError);
        confirmError = findViewById(R.id.tvConfirmError);
        errorText = findViewById(R.id.tvErrorText);
        passwordField.addTextChangedListener(new FieldTextWatcher(this, 0));
        passwordField.setOnFocusChangeListener(new FieldFocusListener(this, 0));
        confirmField.addTextChangedListener(new FieldTextWatcher(this, 1));
        confirmField.setOnFocusChangeListener(new FieldFocusListener(this, 1));
        emailField.addTextChangedListener(new FieldTextWatcher(this, 2));
        emailField.setOnFocusChangeListener(new FieldFocusListener(this, 2));
        ((Button) findViewById(R.id.btnRegister)).setOnClickListener(new ClickHandler(11, this));
    }

    public void registerUser(View view) {
        String email = emailField.getText().toString().trim().toLowerCase();
        // The password is taken as typed, without trimming.
        String password = passwordField.getText().toString();
        if (isSocialEmail(email)) {
            // The consumer-mail case returns here, before any sign-up call is made.
            runOnUiThread(new DeviceTask(26, this));
            return;
        }
        AuthSignUpOptions options = AuthSignUpOptions.builder().userAttribute(AuthUserAttributeKey.email(), email).build();
        // The success result itself is not read; the success callback only posts TaskRunnable with
        // the email to the UI thread, and the error goes to CallbackDispatcher 6 as it is.
        Amplify.Auth.signUp(email, password, options,
                result -> runOnUiThread(new TaskRunnable(this, email)),
                new CallbackDispatcher(6, this));
    }
}
