/*
 * Runs the app's sign-in screen. onCreate posts the startup runnable, and the permission flow
 * posts it again once permissions are answered. Permissions are gathered by addMissingPermission
 * and asked for in one batch by requestMissingPermissions, whose answer returns through
 * onRequestPermissionsResult. signIn shows a blocking progress dialog and hands Amplify's success
 * and failure to callback objects, while continueOffline opens MainActivity offline as long as
 * countDownOfflineDays still leaves days. A password kept for later sign-in is AES-GCM encrypted
 * with a key held in the Android key store and saved as a preference.
 */
package com.lanrovan.pa.utility.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amplifyframework.auth.options.AuthSignOutOptions;
import com.amplifyframework.core.Amplify;
import com.google.android.material.textfield.TextInputEditText;
import com.lanrovan.pa.utility.MainActivity;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import app.auth.callbacks.ActionRunnable;
import app.auth.callbacks.SignInResultConsumer;
import app.device.ActionRunnable3;
import app.device.BluetoothHelper;
import app.dispatch.MultiTaskHandler;
import app.sync.AmplifyResultConsumer;

/**
 * Launcher. Posts ActionRunnable kind 1 (terms gate, permission explainer, then the login form
 * through kind 0) and holds the sign-in, sign-out, stored-password and network helpers the
 * login callbacks use.
 */
public class Login extends AppCompatActivity {
    // Attributes of the signed-in user, replaced by CallbackDispatcher kind 7.
    public static List pendingList = new ArrayList();
    // Set by StartupCheckTask when there is no network or internet: it means "offline".
    public static boolean permissionsRequested;
    // Set when offline; AutoLoginTask then skips the automatic sign-in.
    public static boolean signedOutFlag;
    /**
     * Permissions found not granted, gathered for one batch request. The list is cleared when that
     * request is made, so a later pass starts empty.
     */
    public static final ArrayList<String> missingPermissions = new ArrayList<>();
    /**
     * Matched in onRequestPermissionsResult, so only the answer to this batch restarts the
     * startup.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Key-store alias of the password key. Under another alias getPasswordKey would make a new
     * key, and passwords stored under the old key would fail to decrypt.
     */
    public static final String PASSWORD_KEY_ALIAS = "login_password_key";

    /**
     * Set to this activity in onCreate; the dialogs and intents built here use it as their
     * context.
     */
    public Context currentActivity;
    public TextInputEditText emailField;
    public TextInputEditText passwordField;
    public CheckBox rememberCheckBox;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.currentActivity = this;
        restartLogin();
    }

    // Runs the startup again from the terms gate.
    public void restartLogin() {
        runOnUiThread(new ActionRunnable(1, this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are not read, so the flag is set and the startup restarts whether the
        // user allowed or denied.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // The explainer is shown once; a denied permission is asked for again where it is needed.
            BluetoothHelper.getInstance(this);
            BluetoothHelper.setBoolPref("lanrovan.PERMISSIONSSTATUS", true);
            restartLogin();
        }
    }

    public static void addMissingPermission(Activity activity, String permission) {
        // Queues a permission only if it is not granted and not already queued, so checking the
        // same permission twice queues it once.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && !missingPermissions.contains(permission)) {
            missingPermissions.add(permission);
        }
    }

    public static void requestMissingPermissions(Activity activity) {
        // With nothing to ask, the flag is set and the startup restarts at once, as after a
        // request result. An activity that is not Login only gets the flag.
        if (missingPermissions.isEmpty()) {
            BluetoothHelper.getInstance(activity);
            BluetoothHelper.setBoolPref("lanrovan.PERMISSIONSSTATUS", true);
            if (activity instanceof Login) {
                ((Login) activity).restartLogin();
            }
            return;
        }
        // The array is taken before the list is cleared, so the list is already empty when the
        // result callback restarts the startup.
        String[] permissions = missingPermissions.toArray(new String[0]);
        missingPermissions.clear();
        ActivityCompat.requestPermissions(activity, permissions, PERMISSIONS_REQUEST_CODE);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, no network is reported.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    // Blocking name lookup: call it off the UI thread. The host is a setting so a test host can stand in.
    public static boolean isInternetAvailable() {
        try {
            // A resolved address counts as internet available. Any exception, such as an unknown
            // host, gives false.
            InetAddress address = InetAddress.getByName(System.getProperty("pa.internet.host", "google.com"));
            return !address.getHostAddress().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    // Signs out of Cognito. Without keepRememberedLogin the next start does not sign in by itself.
    public static void signOut(Context context, boolean keepRememberedLogin) {
        if (!keepRememberedLogin) {
            BluetoothHelper.getInstance(context);
            // auto_login is stored as the text "false", not as a boolean preference.
            BluetoothHelper.setPref("auto_login", "false");
        }
        try {
            // AmplifyResultConsumer kind 10 receives the sign-out result.
            Amplify.Auth.signOut(AuthSignOutOptions.builder().build(), new AmplifyResultConsumer(10));
        } catch (Exception e) {
            // Amplify is not configured yet.
            Log.w("AuthQuickstart", "Sign out skipped", e);
        }
    }

    public void signIn(String email, String password) {
        // The dialog can't be cancelled, so it stays until one of the callbacks closes it.
        AlertDialog progressDialog = new AlertDialog.Builder(currentActivity).setMessage("Signing in ...").setCancelable(false).create();
        progressDialog.show();
        // MultiTaskHandler kind 29 wraps the dialog. The failure path below closes the dialog
        // through dismissDialog, and the success consumer is given the handler as well.
        MultiTaskHandler finishCallback = new MultiTaskHandler(29, progressDialog);
        // Success goes to SignInResultConsumer along with the email and password. Failure logs the
        // error, closes the dialog and posts ActionRunnable3 kind 16 with the error on the UI
        // thread.
        Amplify.Auth.signIn(email, password,
                new SignInResultConsumer(this, email, password, finishCallback, 0),
                error -> {
                    Log.e("AuthQuickstart", error.toString());
                    finishCallback.dismissDialog();
                    runOnUiThread(new ActionRunnable3(this, 16, error));
                });
    }

    // Takes the days since LastUsedDate off CountdownDays and makes today the last used date; returns the days left.
    public static int countDownOfflineDays(Context context) {
        BluetoothHelper.getInstance(context);
        // Both dates are yyyy-MM-dd strings parsed back to midnight, so the time of day does not
        // count.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // With no stored date, today is used, so the first run takes nothing off.
        String lastUsedDate = BluetoothHelper.prefs.getString("LastUsedDate", today);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Example: last used two days before today gives days = 2, and a countdown of 7
            // becomes 5.
            long days = TimeUnit.MILLISECONDS.toDays(format.parse(today).getTime() - format.parse(lastUsedDate).getTime());
            // Only a positive gap counts down. The same day, or a stored date after today, leaves
            // the countdown as it is. Nothing stops the value from going below zero.
            if (days > 0) {
                // An unset countdown starts at 7.
                int countdownDays = BluetoothHelper.prefs.getInt("CountdownDays", 7);
                BluetoothHelper.prefs.edit().putInt("CountdownDays", (int) (countdownDays - days)).apply();
            }
        } catch (Exception e) {
            // A date that fails to parse is only logged, and the last used date is still reset
            // below.
            e.printStackTrace();
        }
        // Today is stored on every call, so a day is taken off only once even when this runs many
        // times that day.
        BluetoothHelper.setPref("LastUsedDate", today);
        return BluetoothHelper.prefs.getInt("CountdownDays", 7);
    }

    // Opens MainActivity in offline mode, unless the offline days have run out.
    public void continueOffline(String email) {
        // This check also counts down and stores today as the last used date. Zero or fewer days
        // left keeps the user on this screen.
        if (countDownOfflineDays(this) <= 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("CompanyEmail", email);
        bundle.putString("userfullname", BluetoothHelper.prefs.getString("users_fullname", ""));
        bundle.putBoolean("isofflinemode", true);
        Intent intent = new Intent(currentActivity, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the login screens from the back stack, and
        // finish closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Expects the "iv:ciphertext" text from encryptPassword and stores it as given.
     */
    public void storeEncryptedPassword(String encryptedPassword) {
        BluetoothHelper.getInstance(this);
        BluetoothHelper.setPref("login_password", encryptedPassword);
    }

    public static String getStoredPassword(Login login) {
        BluetoothHelper.getInstance(login);
        // Null when no password has been stored.
        return BluetoothHelper.prefs.getString("login_password", null);
    }

    // AES-GCM key kept in the Android key store.
    public static SecretKey getPasswordKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android key store must be loaded before use, and load(null) gives it no stream or
        // password.
        keyStore.load(null);
        // The key is made on first use and reused after that, so every stored password is
        // encrypted under the same key.
        if (keyStore.containsAlias(PASSWORD_KEY_ALIAS)) {
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(PASSWORD_KEY_ALIAS, null)).getSecretKey();
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // GCM with no padding, to match the AES/GCM/NoPadding cipher used in encryptPassword and
        // decryptPassword.
        keyGenerator.init(new KeyGenParameterSpec.Builder(PASSWORD_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return keyGenerator.generateKey();
    }

    // Returns "iv:ciphertext", both Base64.
    public static String encryptPassword(String password) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed, so the cipher picks a new one on each call. That IV is saved with the
        // ciphertext, and decryption needs it.
        cipher.init(Cipher.ENCRYPT_MODE, getPasswordKey());
        byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps each part on one line. Base64 has no colon, so the colon splits the IV
        // from the ciphertext with its tag.
        return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decryptPassword(Login login, String storedPassword) throws Exception {
        // parts[0] is the IV and parts[1] is the ciphertext. A value without a colon has no
        // parts[1], so reading it throws.
        String[] parts = storedPassword.split(":");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the GCM tag length in bits. A changed value, or one encrypted under another key,
        // fails the tag check in doFinal and throws.
        cipher.init(Cipher.DECRYPT_MODE, getPasswordKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
        return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
