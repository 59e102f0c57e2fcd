/*
 * Drives the app's sign-in, sign-up, PIN, password-recovery and sign-out screens end to end under
 * Robolectric. Each test builds an activity, types into its fields, clicks its buttons and then
 * polls with waitFor, because the sign-in calls answer on other threads. The helpers build on one
 * another: loginForm gets past the first-start gates, signIn fills the form, and rememberedSignIn,
 * signUp and confirmAccount chain these steps. waitForStart picks the next started intent, which a
 * test hands to Robolectric.buildActivity to reach the next screen. Tests share state through
 * BluetoothHelper.prefs, cleared before each test, and through the outbox files that code reads.
 */
package com.lanrovan.pa.utility.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.amplifyframework.core.Amplify;
import com.lanrovan.pa.utility.HostKeyStore;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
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
import app.device.SingleOperationTaskQueue;

/**
 * Sign-in and account jobs from the launcher against the sign-in stand-in, which "mails" its codes to
 * target/standin/outbox/<email>.txt. Amplify configures once a JVM, on the app's own path (ActionRunnable kind 0),
 * and the tests of this class share it. New accounts get fresh addresses, so the stand-in's test account stays as given.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The sign-in test types this address with spaces and capitals and expects exactly this form
     * back in the intent and in login_email.
     */
    static final String EMAIL = "technician@example.com";
    /**
     * signUp also gives this password to new accounts, so it has to pass the sign-up form's rules:
     * 9 characters, the special character ! and the uppercase P.
     */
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
        // Clearing every key makes each test a first start: terms_agreement_state is missing, so
        // the terms dialog appears and loginForm has to accept it. commit writes synchronously,
        // before the next activity reads the preferences.
        BluetoothHelper.prefs.edit().clear().commit();
    }

    // Terms gate, then the permission explainer, then the login form.
    @Test
    public void acceptingTermsStoresAgreementAndGoesOnThroughPermissionsToLoginForm() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // setup only runs the lifecycle; idling runs any main-thread work queued during start-up,
        // so the terms dialog is up before it is fetched.
        ShadowLooper.idleMainLooper();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(terms.isShowing());
        assertTrue(BluetoothHelper.prefs.getBoolean("terms_agreement_state", false));
        assertTrue(shown(login, app.getString(R.string.permission_explainer_title)));
        // Robolectric shows no system permission prompt, so the request the explainer made is read
        // from the activity's shadow instead.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));

        allowPermissions(login);
        // The login button is polled rather than asserted, since it appears only after the
        // permission result has been handled.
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
        // The default is true, so this passes only if declining stores false under the key, not if
        // it merely leaves the key unset.
        assertFalse(BluetoothHelper.prefs.getBoolean("terms_agreement_state", true));
    }

    // The stand-in's account signs in and reaches MainActivity with the user's name and email stored.
    @Test
    public void signInWithKnownAccountReachesMainActivity() throws Exception {
        Login login = loginForm();
        // Spaces and capitals around the address: the assertions below expect plain EMAIL, so the
        // typed text must be normalised before use.
        signIn(login, " Technician@Example.com ", PASSWORD);

        Intent main = waitForStart(MainActivity.class);
        assertEquals(EMAIL, main.getStringExtra("CompanyEmail"));
        assertFalse(main.getBooleanExtra("isofflinemode", true));
        assertTrue(login.isFinishing());
        assertEquals(EMAIL, BluetoothHelper.prefs.getString("login_email", null));
        // The full name is polled, while the email and days are asserted at once, because the name
        // may be stored later than the start of MainActivity.
        waitFor(() -> "Test Technician".equals(BluetoothHelper.prefs.getString("users_fullname", null)));
        // 7 is the offline allowance a sign-in stores; the offline test counts down from it.
        assertEquals(7, BluetoothHelper.prefs.getInt("CountdownDays", 0));
    }

    @Test
    public void wrongPasswordShowsFailureAndStaysOnForm() throws Exception {
        Login login = loginForm();
        signIn(login, EMAIL, "Wrong0ne!");

        // The failure comes back as a toast from the sign-in callback, so the test waits for any
        // toast and then checks its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed since user is not authorized.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
        // started drains the started-activity queue, so it is checked just once here.
        assertFalse(started(MainActivity.class));
        assertFalse(BluetoothHelper.prefs.getBoolean("has_logged_in", false));
    }

    // With "remember", the next start signs in by itself with the stored, encrypted password.
    @Test
    public void rememberedSignInSignsInByItselfOnNextStart() throws Exception {
        rememberedSignIn();
        String stored = BluetoothHelper.prefs.getString("login_password", "");
        assertFalse(stored.isEmpty());
        // A stored value that does not contain PASSWORD shows that the password is not kept as
        // plain text.
        assertFalse(stored.contains(PASSWORD));

        // No field is filled and no button is clicked: the new screen signs in with the remembered
        // account alone.
        Login next = Robolectric.buildActivity(Login.class).setup().get();
        Intent main = waitForStart(MainActivity.class);
        assertEquals(EMAIL, main.getStringExtra("CompanyEmail"));
        assertFalse(main.getBooleanExtra("isofflinemode", true));
        assertTrue(next.isFinishing());
    }

    // Without a network the remembered account is offered offline use; the days away are counted down at the
    // start, MainActivity says how many are left, and at 0 the form is locked.
    @Test
    public void offlineUseCountsTheDaysDownAndLocksTheFormAtZero() throws Exception {
        rememberedSignIn(); // CountdownDays 7, LastUsedDate today
        // A null active network is read as offline for the rest of this test, including the later
        // Login starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // 7 days left and last used 3 days ago: this start counts 7 − 3 = 4 and shows Days
        // Remaining: 4.
        BluetoothHelper.setPref("LastUsedDate", LocalDate.now().minusDays(3).toString()); // last used 3 days ago
        Intent main = signInOffline(4);
        assertTrue(main.getBooleanExtra("isofflinemode", false));
        assertEquals(EMAIL, main.getStringExtra("CompanyEmail"));
        assertEquals(4, BluetoothHelper.prefs.getInt("CountdownDays", 0));
        System.setProperty("robolectric.bindRealServices", "true"); // MainActivity binds UsbService
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(() -> shown(offline, "Offline Mode (Days Remaining: 4)"));

        // 4 days left and now 4 days away: 4 − 4 = 0, so this start shows the expired text and
        // locks the form instead of signing in.
        BluetoothHelper.setPref("LastUsedDate", LocalDate.now().minusDays(4).toString());
        Login locked = Robolectric.buildActivity(Login.class).setup().get();
        waitFor(() -> shown(locked, "No Internet Detected\nOffline Mode Expire\nInternet required to sign in"));
        assertFalse(locked.findViewById(R.id.btnLogin).isEnabled());
        assertFalse(locked.emailField.isEnabled());
        assertFalse(locked.passwordField.isEnabled());
        assertFalse(locked.findViewById(R.id.btnSignUp).isShown());
        assertEquals(0, BluetoothHelper.prefs.getInt("CountdownDays", -1));
        assertFalse(started(MainActivity.class));
    }

    // The sign-up form refuses weak passwords, a confirmation that differs and social e-mail with the app's
    // messages; a good form signs up with the stand-in and opens the PIN screen for the new address.
    @Test
    public void createAccountChecksTheFormThenSignsUpAndOpensThePinScreen() throws Exception {
        CreateUserAccount form = createAccountForm();
        form.passwordField.setText("abc1");
        // The error updates while typing, before Register is pressed; abc1 has 4 characters, no
        // special character and no uppercase letter, so it misses all three rules.
        assertEquals("Password must contain:\n- at least 8 characters\n- a special character !@#$%^&*()\n- an uppercase letter",
                form.passwordError.getText().toString());
        assertTrue(form.passwordError.isShown());
        form.passwordField.setText("Abcdefg1!");
        assertFalse(form.passwordError.isShown());

        // Differs from the password only in its last character, ? for !.
        form.confirmField.setText("Abcdefg1?");
        assertTrue(form.confirmError.isShown());
        assertEquals("Passwords do not match", form.confirmError.getText().toString());
        form.findViewById(R.id.btnRegister).performClick();
        assertTrue(form.errorText.isShown());
        // Register repeats the mismatch text in the form's general error line.
        assertEquals("Passwords do not match", form.errorText.getText().toString());
        form.confirmField.setText("Abcdefg1!");
        assertFalse(form.confirmError.isShown());

        // A gmail.com address is flagged while typing, and Register then answers with the toast
        // checked below.
        form.emailField.setText("someone@gmail.com");
        assertTrue(form.emailError.isShown());
        assertEquals("Social email not allowed", form.emailError.getText().toString());
        form.findViewById(R.id.btnRegister).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Unable to create account. Please use your work email and not a social email.", ShadowToast.getTextOfLatestToast());

        String email = freshEmail();
        form.emailField.setText(email);
        assertFalse(form.emailError.isShown());
        assertFalse(form.emailField.isActivated());
        form.passwordField.setText("plantroom"); // the user pool keeps the rule too
        form.confirmField.setText("plantroom");
        form.findViewById(R.id.btnRegister).performClick();
        // This error is the backend's answer, so the toast is polled; the form stays open for
        // another try.
        waitFor(() -> "The password given is invalid.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        form.passwordField.setText("Abcdefg1!");
        form.confirmField.setText("Abcdefg1!");
        form.findViewById(R.id.btnRegister).performClick();
        Intent pin = waitForStart(OneTimePin.class);
        assertEquals(email, pin.getStringExtra("CompanyEmail"));
        assertEquals("Signup successful", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The backend writes the sign-up code to this address's outbox file.
        assertTrue(Files.exists(outbox(email)));
    }

    // The PIN screen sends a new code, refuses a wrong one and confirms the one the stand-in issued.
    @Test
    public void pinScreenResendsTheCodeRefusesAWrongOneAndConfirmsTheIssuedOne() throws Exception {
        String email = freshEmail();
        OneTimePin pin = Robolectric.buildActivity(OneTimePin.class, signUp(email)).setup().get();
        // Deleting the sign-up code means code() can only read the resent one; if no new file is
        // written, the read throws instead of passing with the old code.
        Files.delete(outbox(email));
        pin.findViewById(R.id.btnResendOtp).performClick();
        waitFor(() -> "OTP Sent".equals(ShadowToast.getTextOfLatestToast()));
        String code = code(email);

        // Adds 1 to the first digit and wraps 9 to 0: 482193 becomes 582193 and 902113 becomes
        // 002113, so the entry differs from the issued code in its first digit only.
        pin.otpField.setText((code.charAt(0) - '0' + 1) % 10 + code.substring(1));
        pin.findViewById(R.id.btnVerifyOtp).performClick();
        // Both verify answers are toasts; waiting for any text other than OTP Sent waits for the
        // answer to this click.
        waitFor(() -> !"OTP Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Confirmation code entered is not correct.", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());

        pin.otpField.setText(code);
        pin.findViewById(R.id.btnVerifyOtp).performClick();
        waitForStart(Login.class);
        assertEquals("Account verified. Please sign in.", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isFinishing());
    }

    // A reset code sent to a new account's address sets a new password, which then signs in.
    @Test
    public void recoveredPasswordSignsIn() throws Exception {
        String email = freshEmail();
        confirmAccount(email);
        Login login = loginForm();
        login.findViewById(R.id.btnRecoverPassword).performClick();
        // The click only starts the recovery screen, which is then built from the started intent
        // so that it can be used.
        PasswordRecovery_GetCode getCode = Robolectric.buildActivity(PasswordRecovery_GetCode.class, waitForStart(PasswordRecovery_GetCode.class)).setup().get();
        getCode.emailField.setText(email);
        getCode.findViewById(R.id.btnSendCode).performClick();
        Intent next = waitForStart(PasswordRecovery_NewPassword.class);
        assertEquals(email, next.getStringExtra("CompanyEmail"));

        PasswordRecovery_NewPassword newPassword = Robolectric.buildActivity(PasswordRecovery_NewPassword.class, next).setup().get();
        // The outbox file now holds the reset code sent by Send Code, in place of the sign-up code
        // that confirmAccount read.
        newPassword.codeField.setText(code(email));
        newPassword.newPasswordField.setText("plantroom");
        newPassword.findViewById(R.id.btnConfirm).performClick();
        // The backend refuses the weak password with a toast; the code stays in its field for the
        // second try.
        waitFor(() -> "The password given is invalid.".equals(ShadowToast.getTextOfLatestToast()));
        newPassword.newPasswordField.setText("N3wPassw0rd!");
        newPassword.findViewById(R.id.btnConfirm).performClick();
        waitForStart(Login.class);
        assertEquals("New password confirmed.", ShadowToast.getTextOfLatestToast());

        // The terms are already agreed in this test, so this loginForm skips the dialog and the
        // permissions.
        signIn(loginForm(), email, "N3wPassw0rd!");
        assertEquals(email, waitForStart(MainActivity.class).getStringExtra("CompanyEmail"));
    }

    // Sign out in MainActivity's menu ends the session and returns to the login screen, which then no longer
    // signs in by itself.
    @Test
    public void signOutFromTheMenuReturnsToTheLoginScreen() throws Exception {
        Intent intent = rememberedSignIn();
        System.setProperty("robolectric.bindRealServices", "true"); // MainActivity binds UsbService
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The help menu opens as a popup in a window of its own; idling lets it appear before
        // chooseMenuItem searches the windows.
        main.findViewById(R.id.helpMenu).performClick();
        ShadowLooper.idleMainLooper();
        chooseMenuItem(app.getString(R.string.sign_out));

        waitForStart(Login.class);
        // Stored as a string, not a boolean.
        assertEquals("false", BluetoothHelper.prefs.getString("auto_login", null));
        AtomicReference<Boolean> signedIn = new AtomicReference<>();
        // The session answer comes on another thread; an error sets null, which keeps waitFor
        // polling until it times out and fails the test.
        Amplify.Auth.fetchAuthSession(session -> signedIn.set(session.isSignedIn()), error -> signedIn.set(null));
        waitFor(() -> signedIn.get() != null);
        assertFalse(signedIn.get());
    }

    /** The user allows every permission the explainer asks for, and Android answers the request. */
    void allowPermissions(Login login) {
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // Granting on the application's shadow makes later permission checks pass; the result
        // callback is still called by hand, because Robolectric does not deliver one.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED for each requested name, so the result arrays match in length.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /**
     * The login form; on a first start the user accepts the terms and allows the permissions. The user acts once the
     * screen's startup checks (run in turn on the app's single-operation queue) are done: the last of them sets the
     * "remember" box from the stored setting.
     */
    Login loginForm() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Only the first loginForm in a test finds the agreement missing; later calls skip the
        // terms and permission steps.
        if (!BluetoothHelper.prefs.getBoolean("terms_agreement_state", false)) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            allowPermissions(login);
        }
        waitFor(() -> login.findViewById(R.id.btnLogin) != null && login.findViewById(R.id.btnLogin).isShown());
        AtomicBoolean checked = new AtomicBoolean();
        // The queue runs one task at a time in order, so this marker runs only after the startup
        // checks queued before it.
        SingleOperationTaskQueue.execute(() -> checked.set(true));
        waitFor(checked::get);
        return login;
    }

    void signIn(Login login, String email, String password) {
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** A sign-in with "remember" ticked; returns MainActivity's intent. */
    Intent rememberedSignIn() {
        Login login = loginForm();
        // Ticked after loginForm returns, because its last startup check sets the box from the
        // stored setting and could otherwise untick it.
        login.rememberCheckBox.setChecked(true);
        signIn(login, EMAIL, PASSWORD);
        return waitForStart(MainActivity.class);
    }

    /** An offline start shows the days left; Sign In with the stored account opens MainActivity. */
    Intent signInOffline(int daysLeft) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Besides the days text, this waits for the stored email and password to be put in the
        // fields, so the click signs in with them.
        waitFor(() -> shown(login, "No Internet Detected\nOffline Mode\nDays Remaining: " + daysLeft)
                && login.emailField.length() > 0 && login.passwordField.length() > 0);
        login.findViewById(R.id.btnLogin).performClick();
        return waitForStart(MainActivity.class);
    }

    CreateUserAccount createAccountForm() {
        // loginForm gets past the first-start gates; Sign Up only starts the form's activity,
        // which is then built from that intent.
        loginForm().findViewById(R.id.btnSignUp).performClick();
        return Robolectric.buildActivity(CreateUserAccount.class, waitForStart(CreateUserAccount.class)).setup().get();
    }

    /** Signs a new account up through the sign-up form; returns the PIN screen's intent. */
    Intent signUp(String email) {
        CreateUserAccount form = createAccountForm();
        form.emailField.setText(email);
        form.passwordField.setText(PASSWORD);
        form.confirmField.setText(PASSWORD);
        form.findViewById(R.id.btnRegister).performClick();
        return waitForStart(OneTimePin.class);
    }

    /** Signs a new account up and confirms it with the code the stand-in mailed. */
    void confirmAccount(String email) throws Exception {
        OneTimePin pin = Robolectric.buildActivity(OneTimePin.class, signUp(email)).setup().get();
        pin.otpField.setText(code(email));
        pin.findViewById(R.id.btnVerifyOtp).performClick();
        waitForStart(Login.class);
    }

    static String freshEmail() {
        return "tech" + System.nanoTime() + "@example.com";
    }

    static Path outbox(String email) {
        return Path.of("target/standin/outbox", email + ".txt");
    }

    static String code(String email) throws Exception {
        // The text is trimmed so that a trailing line break is not typed into a code field; the
        // read throws if the file does not exist.
        return Files.readString(outbox(email)).trim();
    }

    /** Taps the item with this title in the popup menu that is showing. */
    static void chooseMenuItem(String title) {
        // The popup sits outside the activity's view tree, so each root view the window manager
        // holds is searched.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = find(windows.getRootView(name), ListView.class);
            // Roots without a ListView give null and are passed over; the first row that shows the
            // title is clicked, and the looper is idled so the item's handler runs.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), title)) {
                    list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first in child order, starting with the view itself; gives the first match or null.
     * Unlike the text search, hidden views count.
     */
    static <T extends View> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) return kind.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), kind);
                if (found != null) return found;
            }
        }
        return null;
    }

    boolean started(Class<?> activity) {
        // Reads the started-activity queue up to the first match; every intent read here is gone
        // for later started or waitForStart calls.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) return true;
        }
        return false;
    }

    Intent waitForStart(Class<?> activity) {
        // A one-slot array, because the lambda cannot assign a local; it keeps the match once
        // found.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each poll takes at most one intent, and intents for other activities are dropped, so
            // an earlier start of another screen does not block the wait.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    static boolean shown(Activity activity, String text) {
        // The search starts at the activity window's decor view, so dialogs in other windows are
        // not included.
        return find(activity.getWindow().getDecorView(), text);
    }

    static boolean find(View view, String text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole and only visible text matches.
        if (!view.isShown()) return false;
        // contentEquals needs the whole text to match: Days Remaining: 4 on its own would not
        // match the three-line offline banner.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (find(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Sign-in runs on Amplify's threads and comes back through runOnUiThread: idle the main looper until done. */
    static void waitFor(BooleanSupplier condition) {
        // The first check comes before any sleep, so a condition that is already true returns at
        // once; otherwise polling goes on for up to 20 seconds.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached in 20 s");
            try {
                // 50 ms between polls gives the background threads time to answer without a busy
                // loop.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
