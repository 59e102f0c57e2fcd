/*
 * Runs once the password reset is confirmed. On the activity's UI thread it first runs
 * ActionRunnable kind 3 with this callback, then opens the login screen in a fresh task and
 * finishes the current activity.
 */
package app.auth.callbacks;

import android.app.Activity;
import android.content.Intent;

import com.amplifyframework.core.Action;
import com.lanrovan.pa.utility.authentication.Login;

/**
 * Success of the password reset: tells the user and returns to the login screen.
 */
public final class PasswordConfirmCallback implements Action {
    public final Activity context;

    public PasswordConfirmCallback(Activity context) {
        this.context = context;
    }

    @Override
    public final void call() {
        // The Amplify callback may come from a background thread, so all the UI work is posted to
        // the activity's UI thread.
        context.runOnUiThread(() -> {
            new ActionRunnable(3, this).run();
            Intent intent = new Intent(context, Login.class);
            // CLEAR_TASK only takes effect together with NEW_TASK; combined, they empty the back
            // stack so Back cannot return to the recovery screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            context.finish();
        });
    }
}
