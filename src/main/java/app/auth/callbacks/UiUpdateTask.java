/*
 * Applies StartupCheckTask's result to the Login screen. Mode 0 locks the form when offline use
 * has run out, and any other mode hides the status message.
 */
package app.auth.callbacks;

import com.lanrovan.pa.utility.authentication.Login;

public final class UiUpdateTask implements Runnable {
    public final int mode;

    public final StartupCheckTask state;
    public UiUpdateTask(StartupCheckTask state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                // Disables the Login screen's own input fields as well as the layouts passed to
                // StartupCheckTask. The sign-up, recovery, one-time-pin and remember controls get
                // new visibility values.
                this.state.loginButton.setEnabled(false);
                this.state.messageView.setText("No Internet Detected" + "\n" + "Offline Mode Expire" + "\n" + "Internet required to sign in");
                this.state.messageView.setVisibility(0);
                ((Login) ((ActionRunnable) this.state.holder.target).target).emailField.setEnabled(false);
                ((Login) ((ActionRunnable) this.state.holder.target).target).passwordField.setEnabled(false);
                this.state.passwordField.setEnabled(false);
                this.state.emailField.setEnabled(false);
                this.state.signUpView.setVisibility(8);
                this.state.recoverView.setVisibility(8);
                this.state.otpView.setVisibility(8);
                ((Login) ((ActionRunnable) this.state.holder.target).target).rememberCheckBox.setVisibility(4);
                return;
            }
            default: {
                // Nothing that mode 0 disabled is re-enabled here.
                this.state.messageView.setVisibility(8);
                return;
            }
        }
    }
}
