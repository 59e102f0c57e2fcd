/*
 * Decides at startup whether the Login screen works online, offline or not at all. Without a
 * network link or internet access, it marks the session signed out, runs the offline-day
 * countdown, and then either locks the form through UiUpdateTask mode 0 or posts ActionRunnable3
 * mode 14 with a new DialogHost. When online, it only hides the message through UiUpdateTask mode
 * 1. The view fields are kept for UiUpdateTask to change.
 */
package app.auth.callbacks;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import app.device.ActionRunnable3;
import app.device.BluetoothHelper;

import com.google.android.material.textfield.TextInputLayout;
import com.lanrovan.pa.utility.authentication.Login;

import app.dialog.DialogHost;

public final class StartupCheckTask implements Runnable {
    public final ActionRunnable holder;
    public final Button loginButton;
    public final TextView messageView;
    public final TextInputLayout emailField;
    public final TextInputLayout passwordField;
    public final TextView signUpView;
    public final TextView recoverView;
    public final TextView otpView;

    public StartupCheckTask(ActionRunnable holder, Button loginButton, TextView messageView, TextInputLayout emailField, TextInputLayout passwordField, TextView signUpView, TextView recoverView,TextView otpView  ) {
        this.holder = holder;
        this.loginButton = loginButton;
        this.messageView = messageView;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.signUpView = signUpView;
        this.recoverView = recoverView;
        this.otpView = otpView;

    }

    @Override
    public final void run() {
        // Reset on every run so that an earlier result does not carry over; here it records
        // whether the device is offline.
        Login.permissionsRequested = false;

        if (!Login.isNetworkConnected(((Login) ((ActionRunnable) this.holder.target).target).currentActivity)) {
            Login.permissionsRequested = true;
        } else if (!Login.isInternetAvailable()) {
            Login.permissionsRequested = true;
        }
        if (Login.permissionsRequested) {
            // Setting signedOutFlag stops AutoLoginTask's default mode from attempting an
            // automatic online sign-in.
            Login.signedOutFlag = true;
            // The DialogHost is built on the application context and initialised before its
            // context is used for the preferences and the countdown.
            DialogHost dialogHost = new DialogHost(((Login) ((ActionRunnable) this.holder.target).target).getApplicationContext(), false);
            dialogHost.initialize();
            BluetoothHelper.getInstance(dialogHost.context).getClass();
            SharedPreferences prefs = BluetoothHelper.prefs;
            // Defaults to 7 when never stored; each online sign-in resets it to 7. The days away are
            // taken off first. At 0 or below, the form is locked instead of the ActionRunnable3 path running.
            Login.countDownOfflineDays(dialogHost.context);
            int countdownDays = prefs.getInt("CountdownDays", 7);
            if (countdownDays <= 0) {
                ((Login) ((ActionRunnable) this.holder.target).target).runOnUiThread(new UiUpdateTask(this, 0));
            } else {
                ((Login) ((ActionRunnable) this.holder.target).target).runOnUiThread(new ActionRunnable3(this, 14, dialogHost));
            }
        } else {
            ((Login) ((ActionRunnable) this.holder.target).target).runOnUiThread(new UiUpdateTask(this, 1));
        }
    }
}
