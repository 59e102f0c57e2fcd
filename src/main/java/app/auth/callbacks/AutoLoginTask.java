/*
 * Runs one of three startup steps for a Login screen, which it reaches through
 * holder.target.target; mode chooses the step. Mode 0 reopens the one-time-pin flow when a stored
 * flag says that screen was shown last, and mode 1 signs out. Any other mode uses stored
 * preferences to choose between automatic sign-in, continuing offline and the ActionRunnable3
 * path. Work that touches views is posted with runOnUiThread.
 */
package app.auth.callbacks;

import android.content.SharedPreferences;

import com.lanrovan.pa.utility.authentication.Login;

import app.device.ActionRunnable3;
import app.device.BluetoothHelper;
import app.device.DeviceTask;
import app.ui.MultiTaskRunnable;

public final class AutoLoginTask implements Runnable {
    public final int mode;

    /**
     * Wrapper whose target is another ActionRunnable, whose target is the Login screen; every
     * branch casts through both levels.
     */
    public final ActionRunnable holder;
    public AutoLoginTask(ActionRunnable holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0 -> {
                // The getInstance result is thrown away; the call is made so that it runs before
                // the static prefs field is read.
                BluetoothHelper.getInstance(((Login) ((ActionRunnable) this.holder.target).target).currentActivity).getClass();
                SharedPreferences prefs = BluetoothHelper.prefs;
                boolean otpScreenLast = prefs.getBoolean("lanrovan.LOGINOTPSCREENLAST", false);
                // A missing key counts as false, so nothing is posted until the flag has been
                // stored as true.
                if (otpScreenLast) {
                    ((Login) ((ActionRunnable) this.holder.target).target).runOnUiThread(new DeviceTask(29, this));
                }
            }
            case 1 -> {
                Login login = (Login) ((ActionRunnable) this.holder.target).target;
                boolean signOutFlag = true;
                Login.signOut(login.currentActivity, signOutFlag);
            }
            default -> {
                BluetoothHelper.getInstance(((Login) ((ActionRunnable) this.holder.target).target).currentActivity).getClass();
                String loginEmail = BluetoothHelper.prefs.getString("login_email", null);
                BluetoothHelper.getInstance(((Login) ((ActionRunnable) this.holder.target).target).currentActivity).getClass();
                boolean hasLoggedIn = BluetoothHelper.prefs.getBoolean("has_logged_in", false);
                BluetoothHelper.getInstance(((Login) ((ActionRunnable) this.holder.target).target).currentActivity).getClass();
                // Compared as exact text below: only the string "true" turns auto sign-in on, so
                // "TRUE" or a missing key (default "false") leaves it off, and the remember
                // checkbox mirrors that result.
                String autoLogin = BluetoothHelper.prefs.getString("auto_login", "false");
                boolean online = false;
                String trueValue = "true";
                boolean autoLoginEnabled = autoLogin.equals(trueValue);
                ((Login) ((ActionRunnable) this.holder.target).target).rememberCheckBox.setChecked(autoLoginEnabled);
                // Auto sign-in needs the remember setting on and no earlier sign-out flag.
                // Otherwise a user who has logged in before goes to ActionRunnable3 mode 15 with
                // the stored email, and a first-time user gets nothing.
                if (!Login.signedOutFlag && autoLoginEnabled) {
                    String storedPassword = Login.getStoredPassword((Login) ((ActionRunnable) this.holder.target).target);
                    if (hasLoggedIn) {
                        online = Login.isNetworkConnected(((Login) ((ActionRunnable) this.holder.target).target).currentActivity);
                        // The network link is checked before internet reachability. If either
                        // check fails, continueOffline runs with the stored email, which may be
                        // null.
                        if (online) {
                            online = Login.isInternetAvailable();
                            if (online) {
                                boolean signOutFlag = true;
                                // The session is signed out before the stored credentials are
                                // handed to MultiTaskRunnable mode 13 on the UI thread.
                                Login.signOut(((Login) ((ActionRunnable) this.holder.target).target).currentActivity, signOutFlag);
                                // If the email or the password is missing, this path does no
                                // sign-in and no offline fallback.
                                if (loginEmail != null && storedPassword != null) {
                                    try {
                                        String decryptedPassword = Login.decryptPassword((Login) ((ActionRunnable) this.holder.target).target, storedPassword);
                                        ((Login) ((ActionRunnable) this.holder.target).target).runOnUiThread(new MultiTaskRunnable(this, loginEmail, decryptedPassword, 13));
                                    } catch (Exception e) {
                                        // A failed decryption is only logged, and no sign-in task
                                        // is posted.
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                ((Login) ((ActionRunnable) this.holder.target).target).continueOffline(loginEmail);
                            }
                        } else {
                            ((Login) ((ActionRunnable) this.holder.target).target).continueOffline(loginEmail);
                        }
                    }
                } else if (hasLoggedIn) {
                    ((Login) ((ActionRunnable) this.holder.target).target).runOnUiThread(new ActionRunnable3(this, 15, loginEmail));
                }
            }
        }
    }
}
