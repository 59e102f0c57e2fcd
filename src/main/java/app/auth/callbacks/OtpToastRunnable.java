/*
 * Shows a short "OTP Sent" toast for kind 0 and a long failure toast for any other kind. It is
 * posted to the UI thread by OtpResultConsumer, and the pin activity serves as the toast's
 * context.
 */
package app.auth.callbacks;

import android.widget.Toast;

import com.lanrovan.pa.utility.authentication.OneTimePin;

public final class OtpToastRunnable implements Runnable {
    public final OneTimePin pin;
    public final int kind;

    public OtpToastRunnable(OneTimePin pin, int i) {
        this.kind = i;
        this.pin = pin;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:

                // The literal 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(pin, "OTP Sent", 0).show();
                return;
            default:

                Toast.makeText(pin,
                        "Unable to send OTP.\nPlease try again.", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
