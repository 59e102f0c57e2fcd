package com.lanrovan.pa.utility.authentication;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrovan.pa.utility.R;

import app.auth.recovery.ItemClickListener;

/**
 * First password-recovery step: asks Cognito to send a reset code to the email, then opens
 * PasswordRecovery_NewPassword.
 */
public class PasswordRecovery_GetCode extends AppCompatActivity {
    public EditText emailField;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_password_recovery_get_code);
        emailField = findViewById(R.id.txtEmailEt);
        ((Button) findViewById(R.id.btnSendCode)).setOnClickListener(new ItemClickListener(this, 0));
    }
}
