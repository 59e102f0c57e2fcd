/*
 * Handles clicks on the one-time-pin screen. Kind 0 asks Amplify to resend the sign-up code, with
 * one OtpResultConsumer for success and one for failure; every other kind passes the clicked view
 * to validateOtp.
 */
package app.auth.callbacks;

import android.view.View;

import com.amplifyframework.core.Amplify;
import com.lanrovan.pa.utility.authentication.OneTimePin;

public final class OtpClickListener implements View.OnClickListener {
    public final OneTimePin pin;
    public final int kind;

    public OtpClickListener(OneTimePin pin2, int i) {
        this.kind = i;
        this.pin = pin2;
    }

    @Override
    public final void onClick(View v) {
        OneTimePin pin = this.pin;
        switch (this.kind) {
            case 0:
                // The address comes from the CompanyEmail extra of the intent that started the
                // screen; consumer kind 0 receives the success result and kind 1 the error.
                String email_addr = pin.getIntent().getExtras().getString("CompanyEmail");

                Amplify.Auth.resendSignUpCode(email_addr,
                        new OtpResultConsumer(pin, 0),
                        new OtpResultConsumer(pin, 1)
                );
                break;

            default:
                pin.validateOtp(v);
                break;
        }

    }
}
