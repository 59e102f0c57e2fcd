package com.lanrovan.pa.utility.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amplifyframework.core.Amplify;
import com.lanrovan.pa.utility.R;

import app.auth.callbacks.OtpClickListener;
import app.auth.callbacks.OtpResultConsumer;
import app.device.BluetoothHelper;

/**
 * Confirms a new account with the one-time pin sent to the "CompanyEmail" extra. Resend is
 * OtpClickListener 0, verify is OtpClickListener 1 (validateOtp).
 */
public class OneTimePin extends AppCompatActivity {
    public EditText otpField;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_one_time_pin);
        otpField = findViewById(R.id.txtOtpEt);
        ((Button) findViewById(R.id.btnResendOtp)).setOnClickListener(new OtpClickListener(this, 0));
        ((Button) findViewById(R.id.btnVerifyOtp)).setOnClickListener(new OtpClickListener(this, 1));
        // While this screen is open, the next start reopens it (AutoLoginTask mode 0).
        BluetoothHelper.getInstance(this);
        BluetoothHelper.setBoolPref("lanrovan.LOGINOTPSCREENLAST", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Left on purpose (confirmed or Back): the next start shows the login screen.
        if (isFinishing()) {
            BluetoothHelper.setBoolPref("lanrovan.LOGINOTPSCREENLAST", false);
        }
    }

    public void validateOtp(View view) {
        String email = getIntent().getExtras().getString("CompanyEmail");
        String code = otpField.getText().toString().trim();
        Amplify.Auth.confirmSignUp(email, code,
                result -> runOnUiThread(() -> {
                    Toast.makeText(this, "Account verified. Please sign in.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), Login.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }),
                new OtpResultConsumer(this, 2));
    }
}
