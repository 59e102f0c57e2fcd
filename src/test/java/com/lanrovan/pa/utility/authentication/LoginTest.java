package com.lanrovan.pa.utility.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.lanrovan.pa.utility.HostKeyStore;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.device.BluetoothHelper;

/**
 * Sign-in jobs from the launcher (issue 14, jobs 1-3) against the sign-in stand-in. Amplify configures once a JVM, on
 * the app's own path (ActionRunnable kind 0), and the tests of this class share it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static final String EMAIL = "technician@example.com";
    static final String PASSWORD = "Passw0rd!";

    Application app;

    @BeforeClass
    public static void keyStore() throws Exception {
        HostKeyStore.install();
    }

    @Before
    public void firstStart() {
        app = RuntimeEnvironment.getApplication();
        // The app keeps its preferences in a static of BluetoothHelper that outlives one test's application.
        BluetoothHelper.getInstance(app);
        BluetoothHelper.prefs.edit().clear().commit();
    }

    // Job 1: terms gate, then the permission explainer, then the login form.
    @Test
    public void acceptingTermsStoresAgreementAndGoesOnThroughPermissionsToLoginForm() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(terms.isShowing());
        assertTrue(BluetoothHelper.prefs.getBoolean("terms_agreement_state", false));
        assertTrue(shown(login, app.getString(R.string.permission_explainer_title)));
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));

        allowPermissions(login);
        waitFor(() -> login.findViewById(R.id.btnLogin) != null && login.findViewById(R.id.btnLogin).isShown());
        assertTrue(BluetoothHelper.prefs.getBoolean("lanrovan.PERMISSIONSSTATUS", false));
    }

    @Test
    public void decliningTermsEnds() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(login.isFinishing());
        assertFalse(BluetoothHelper.prefs.getBoolean("terms_agreement_state", true));
    }

    // Job 2: the stand-in's account signs in and reaches MainActivity with the user's name and email stored.
    @Test
    public void signInWithKnownAccountReachesMainActivity() throws Exception {
        Login login = loginForm();
        signIn(login, " Technician@Example.com ", PASSWORD);

        Intent main = waitForStart(MainActivity.class);
        assertEquals(EMAIL, main.getStringExtra("CompanyEmail"));
        assertFalse(main.getBooleanExtra("isofflinemode", true));
        assertTrue(login.isFinishing());
        assertEquals(EMAIL, BluetoothHelper.prefs.getString("login_email", null));
        waitFor(() -> "Test Technician".equals(BluetoothHelper.prefs.getString("users_fullname", null)));
        assertEquals(7, BluetoothHelper.prefs.getInt("CountdownDays", 0));
    }

    @Test
    public void wrongPasswordShowsFailureAndStaysOnForm() throws Exception {
        Login login = loginForm();
        signIn(login, EMAIL, "Wrong0ne!");

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed since user is not authorized.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
        assertFalse(started(MainActivity.class));
        assertFalse(BluetoothHelper.prefs.getBoolean("has_logged_in", false));
    }

    /** The user allows every permission the explainer asks for, and Android answers the request. */
    void allowPermissions(Login login) {
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** A first start by a user who accepts the terms and allows the permissions: the login form. */
    Login loginForm() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        allowPermissions(login);
        waitFor(() -> login.findViewById(R.id.btnLogin) != null && login.findViewById(R.id.btnLogin).isShown());
        return login;
    }

    void signIn(Login login, String email, String password) {
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    boolean started(Class<?> activity) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) return true;
        }
        return false;
    }

    Intent waitForStart(Class<?> activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    static boolean shown(android.app.Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static boolean find(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (find(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Sign-in runs on Amplify's threads and comes back through runOnUiThread: idle the main looper until done. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached in 20 s");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
