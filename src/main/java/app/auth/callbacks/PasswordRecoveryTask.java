package app.auth.callbacks;

import android.app.Activity;
import android.util.Log;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Consumer;

import app.device.ActionRunnable3;

/**
 * Failure of the password reset: the error is shown on the screen's UI thread.
 */
public final class PasswordRecoveryTask implements Consumer<AuthException> {
    public final Activity context;

    public PasswordRecoveryTask(Activity context) {
        this.context = context;
    }

    @Override
    public final void accept(AuthException error) {
        Log.e("AuthQuickstart", error.toString());
        context.runOnUiThread(new ActionRunnable3(this, 20, error));
    }
}
