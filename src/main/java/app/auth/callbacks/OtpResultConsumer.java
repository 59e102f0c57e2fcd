/*
 * Receives Amplify results for the one-time-pin screen and moves all UI work onto its main thread
 * with runOnUiThread. Kinds 0 and 1 post the sent or failed toast and ignore the value; any other
 * kind treats the value as an auth error.
 */
package app.auth.callbacks;

import android.util.Log;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;
import com.lanrovan.pa.utility.authentication.OneTimePin;

import app.device.ActionRunnable3;

public final class OtpResultConsumer implements Consumer {
    public final OneTimePin pin;
    public final int kind;

    public OtpResultConsumer(OneTimePin pin, int i) {
        this.kind = i;
        this.pin = pin;
    }

    @Override
    public final void accept(Object e) {
        OneTimePin pin = this.pin;
        switch (kind)
        {
            case 0:

                pin.runOnUiThread(new OtpToastRunnable(pin, 0));
                return;
            case 1:

                pin.runOnUiThread(new OtpToastRunnable(pin, 1));
                return;
            default:

                // The value must be an AuthException; it is logged, then passed on as
                // ActionRunnable3 kind 17 on the UI thread.
                AmplifyException exception2 = (AuthException) e;

                Log.e("AuthQuickstart", e.toString());
                pin.runOnUiThread(new ActionRunnable3(pin, 17, exception2));
                break;
        }
    }
}
