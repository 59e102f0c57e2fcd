package com.lanrovan.pa.utility.authentication;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrovan.pa.utility.R;

import app.auth.recovery.ItemClickListener;

/**
 * Second password-recovery step: the reset code and the new password for the "CompanyEmail"
 * extra. Confirm is ItemClickListener 1, resend code is ItemClickListener 2.
 */
public class PasswordRecovery_NewPassword extends AppCompatActivity {
    public EditText codeField;
    public EditText newPasswordField;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_password_recovery_new_password);
        codeField = findViewById(R.id.txtCodeEt);
        newPasswordField = findViewById(R.id.txtNewPasswordEt);
        ((Button) findViewById(R.id.btnConfirm)).setOnClickListener(new ItemClickListener(this, 1));
        ((Button) findViewById(R.id.btnResendCode)).setOnClickListener(new ItemClickListener(this, 2));
    }
}
