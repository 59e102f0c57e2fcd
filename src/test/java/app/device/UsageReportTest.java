package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrovan.pa.utility.HostKeyStore;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.authentication.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Issue 19.5: after programming, the "Application Programmed" usage event, with the signed-in user's attributes, the
 * device's metadata record and the program's header, reaches the REST API stand-in's usage log. Needs the sign-in and
 * REST stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UsageReportTest {
    static final String EMAIL = "technician@example.com";

    /** Signs in through the login screen (terms, permissions, form) and returns the intent that starts MainActivity. */
    static Intent signIn(Application app) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        DeviceBench.await("the login form", () -> login.findViewById(R.id.btnLogin) != null && login.findViewById(R.id.btnLogin).isShown());
        login.emailField.setText(EMAIL);
        login.passwordField.setText("Passw0rd!");
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] main = {null};
        DeviceBench.await("MainActivity", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) main[0] = next;
            return main[0] != null && BluetoothHelper.prefs.getString("current_logged_in_user_attributes", null) != null;
        });
        return main[0];
    }

    /** The usage log rows of the stand-in, newest last, through its SQL endpoint. */
    static JsonArray usageLog() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/usagelogitems").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"operation\":\"SELECT useremail, data FROM usagelog ORDER BY id\"}".getBytes(StandardCharsets.UTF_8));
        }
        String body = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("body").getAsString();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("rows");
    }

    static JsonObject lastProgrammedEvent() throws Exception {
        JsonObject found = null;
        for (var row : usageLog()) {
            JsonObject data = JsonParser.parseString(row.getAsJsonObject().get("data").getAsString()).getAsJsonObject();
            if (EMAIL.equals(row.getAsJsonObject().get("useremail").getAsString()) && "Application Programmed".equals(data.get("Event").getAsString())) {
                found = data.getAsJsonObject("Metadata");
            }
        }
        return found;
    }

    @Test
    public void programmingSendsTheUsageEventWithUserAndDevice() throws Exception {
        HostKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothHelper.getInstance(app);
        BluetoothHelper.prefs.edit().clear().commit();
        JsonObject before = lastProgrammedEvent();
        MainActivity main = DeviceBench.startMain(signIn(app));
        ProgrammingTest.programFiles(new File(main.getFilesDir(), "PGM_Tech"), "00.05");

        // linked on the main screen, the device sends its metadata packet (shown, then programming starts)
        DeviceBench.connect(main);
        StringBuilder shown = new StringBuilder();
        DeviceBench.answerDialogsUntil("the device information", shown, () -> shown.indexOf("Device Information") >= 0);
        NavigationFragment.loadFragment(main.bootloaderFragment);
        View[] select = {null};
        DeviceBench.await("the program list", () -> (select[0] = ProgrammingTest.selectButton(main.bootloaderFragment, "LTURTU2")) != null);
        select[0].performClick();
        DeviceBench.answerDialogsUntil("the success message", shown, () -> shown.indexOf("Application was programmed successfully.") >= 0);

        JsonObject[] event = {null};
        DeviceBench.await("the usage event", () -> {
            try {
                event[0] = lastProgrammedEvent();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return event[0] != null && !event[0].equals(before);
        });
        JsonObject user = event[0].getAsJsonObject("User_Information");
        assertEquals(EMAIL, user.get("email").getAsString());
        assertEquals("Test Technician", user.get("custom:fullname").getAsString());
        JsonObject device = event[0].getAsJsonObject("Device_Metadata");
        assertEquals(7, device.get("Application Platform ID").getAsInt());
        assertEquals("LTU RTU MKII", device.get("Application Platform").getAsString());
        assertEquals(1, device.get("Application App Version Major").getAsInt());
        assertEquals(5, device.get("Bootloader App Version Minor").getAsInt());
        assertTrue(device.get("System Tag").getAsString().startsWith("PA STAND-IN"));
        JsonObject program = event[0].getAsJsonObject("Application_Metadata");
        assertEquals("LTURTU2", program.get("application").getAsString());
        assertEquals("01.01", program.get("application version").getAsString());
        assertEquals("Keystrokes", program.get("reset_command").getAsString());
    }
}
