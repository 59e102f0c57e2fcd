/*
 * Handles results of the Amplify sign-in chain for a Login screen; mode chooses the result type.
 * In mode 0 the result is an AuthSignInResult, and on DONE it requests the user attributes and the
 * current user, with a new mode-1 instance as the current-user callback. Any other mode treats the
 * result as an AuthUser and records the session in preferences: dates, offline countdown, remember
 * choice, user id, email, login flag and encrypted password. It then opens MainActivity, closes
 * finishCallback's progress dialog and finishes the Login screen.
 */
package app.auth.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app.sync.AmplifyResultConsumer;
import app.sync.CallbackDispatcher;
import app.device.BluetoothHelper;
import app.dispatch.MultiTaskHandler;

import com.amplifyframework.auth.AuthCategory;
import com.amplifyframework.auth.AuthUser;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.step.AuthNextSignInStep;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.Consumer;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.authentication.Login;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class SignInResultConsumer implements Consumer {
    public final int mode;

    /**
     * Owner of the progress dialog, which is dismissed when sign-in completes or stops at a
     * confirmation step.
     */
    public final MultiTaskHandler finishCallback;
    public final Login login;
    public final String email;
    /**
     * The plain password is kept so that a successful sign-in can store its encrypted form.
     */
    public final String password;
    public SignInResultConsumer(Login login, String email, String password, MultiTaskHandler finishCallback, int mode) {
        this.mode = mode;
        this.login = login;
        this.email = email;
        this.password = password;
        this.finishCallback = finishCallback;
    }

    @Override
    public final void accept(Object result) {
        List pendingList;
        switch (this.mode) {
            // The default branch comes first in the source, but case 0 still matches mode 0, so
            // only modes other than 0 reach this branch.
            default -> {
                String plainPassword = this.password;
                AuthUser user = (AuthUser) result;
                pendingList = Login.pendingList;

                this.login.getClass();

                Log.i("AuthQuickstart", "Current user details are:" + user.getUserId());
                android.content.SharedPreferences sessionPrefs = this.login.getSharedPreferences("lastloggedindate", 0);
                android.content.SharedPreferences.Editor sessionEditor = sessionPrefs.edit();
                // Stores the sign-in time, in milliseconds, under InitialDate in a separate
                // lastloggedindate preferences file.
                sessionEditor.putLong("InitialDate", System.currentTimeMillis());
                sessionEditor.apply();

                Context appContext = this.login.getApplicationContext();
                Calendar calendar = Calendar.getInstance();
                // Formatted as year-month-day in the default locale and stored below as
                // LastUsedDate.
                String today = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(calendar.getTime());


                BluetoothHelper.getInstance(appContext).getClass();

                android.content.SharedPreferences.Editor prefsEditor = BluetoothHelper.prefs.edit();
                // Resets the offline allowance. StartupCheckTask reads CountdownDays and locks the
                // form at 0 or below, so each online sign-in restores seven days.
                int countdownDays = 7;
                prefsEditor.putInt("CountdownDays", countdownDays).apply();

                BluetoothHelper.getInstance(appContext).getClass();
                String lastUsedDate = today;
                BluetoothHelper.setPref("LastUsedDate", lastUsedDate);

                // Stored as the text "true" or "false"; AutoLoginTask compares it against "true"
                // on the next start.
                if (this.login.rememberCheckBox.isChecked()) {
                    BluetoothHelper.getInstance(this.login).getClass();
                    BluetoothHelper.setPref("auto_login", "true");
                } else {
                    BluetoothHelper.getInstance(this.login).getClass();
                    BluetoothHelper.setPref("auto_login", "false");
                }


                BluetoothHelper.getInstance(this.login).getClass();
                // The Amplify user id is stored under device_id.
                BluetoothHelper.setPref("device_id", user.getUserId());
                String loginEmail = this.email;
                BluetoothHelper.getInstance(this.login).getClass();
                BluetoothHelper.setPref("login_email", loginEmail);

                BluetoothHelper.getInstance(this.login).getClass();
                // has_logged_in lets AutoLoginTask's default mode attempt an automatic or offline
                // sign-in later.
                BluetoothHelper.setBoolPref("has_logged_in", true);

                // If encryption or storage throws, the error is only logged and MainActivity still
                // opens.
                try {
                    this.login.storeEncryptedPassword(Login.encryptPassword(plainPassword));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BluetoothHelper.getInstance(this.login).getClass();
                android.content.SharedPreferences prefs = BluetoothHelper.prefs;

                // Empty string when no full name has been stored.
                String fullName = prefs.getString("users_fullname", "");

                Bundle bundle = new Bundle();
                String companyEmail = loginEmail;
                bundle.putString("CompanyEmail", companyEmail);
                bundle.putString("userfullname", fullName);
                // isofflinemode false marks this as an online entry; the email passed on is the
                // one used for this sign-in.
                bundle.putBoolean("isofflinemode", false);
                Intent intent = new Intent(this.login.currentActivity, MainActivity.class);
                intent.addFlags(32768);
                intent.addFlags(268435456);
                intent.putExtras(bundle);
                this.login.startActivity(intent);
                this.finishCallback.dismissDialog();
                this.login.finish();
            }

            case 0 -> {
                AuthSignInResult signInResult = (AuthSignInResult) result;
                pendingList = Login.pendingList;
                AuthNextSignInStep nextStep = signInResult.getNextStep();
                // Only DONE moves on. The SMS, custom-challenge and new-password steps are
                // logged and close the progress dialog, and any other step matches no case.
                switch (nextStep.getSignInStep()) {
                    case CONFIRM_SIGN_IN_WITH_SMS_MFA_CODE -> {
                        String smsTag = "AuthQuickstart";
                        String smsMessage = "SMS code sent to " + nextStep.getCodeDeliveryDetails().getDestination();
                        Log.i(smsTag, smsMessage);
                        String infoTag = "AuthQuickstart";
                        String infoMessage = "Additional Info :" + nextStep.getAdditionalInfo();
                        Log.i(infoTag, infoMessage);
                        this.finishCallback.dismissDialog();
                    }
                    case CONFIRM_SIGN_IN_WITH_CUSTOM_CHALLENGE -> {
                        String challengeTag = "AuthQuickstart";
                        String challengeMessage = "Custom challenge, additional info: " + nextStep.getAdditionalInfo();
                        Log.i(challengeTag, challengeMessage);
                        this.finishCallback.dismissDialog();
                    }
                    case CONFIRM_SIGN_IN_WITH_NEW_PASSWORD -> {
                        String newPasswordTag = "AuthQuickstart";
                        String newPasswordMessage = "Sign in with new password, additional info: " + nextStep.getAdditionalInfo();
                        Log.i(newPasswordTag, newPasswordMessage);
                        this.finishCallback.dismissDialog();
                    }
                    case DONE -> {
                        AuthCategory auth = Amplify.Auth;
                        // Attribute-fetch errors go to AmplifyResultConsumer mode 11, and
                        // getCurrentUser errors go to CallbackDispatcher mode 8. Both requests are
                        // issued here without either waiting for the other.
                        auth.fetchUserAttributes(new CallbackDispatcher(7, this.login), new AmplifyResultConsumer(11));
                        SignInResultConsumer currentUserConsumer = new SignInResultConsumer(this.login, this.email, this.password, this.finishCallback, 1);
                        auth.getCurrentUser(currentUserConsumer, new CallbackDispatcher(8, this.finishCallback));
                        Log.i("AuthQuickstart", "SignIn complete");
                    }
                }
            }
        }

    }
}
