/*
 * Checks that programming an application leaves an "Application Programmed" usage event in the
 * REST usage log, filled with the signed-in user's attributes, the device's metadata and the
 * program header. usageLog reads every log row through the SQL endpoint, and lastProgrammedEvent
 * picks the newest matching row for the test user. The test snapshots that event first, then signs
 * in, connects, programs LTURTU2 and polls until a different event appears. This snapshot
 * comparison is what lets the test ignore events left by earlier runs.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrovan.pa.utility.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * After programming, the "Application Programmed" usage event, with the signed-in user's attributes, the
 * device's metadata record and the program's header, reaches the REST API stand-in's usage log. Needs the sign-in and
 * REST stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UsageReportTest {
    /** The usage log rows of the stand-in, newest last, through its SQL endpoint. */
    static JsonArray usageLog() throws Exception {
        // The query goes out as a JSON POST body with an "operation" field, and ORDER BY id puts
        // newer rows later in the array.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/usagelogitems").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"operation\":\"SELECT useremail, data FROM usagelog ORDER BY id\"}".getBytes(StandardCharsets.UTF_8));
        }
        // The response is parsed twice: its "body" field is itself a JSON string, and only that
        // inner JSON holds the "rows" array.
        String body = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("body").getAsString();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("rows");
    }

    /**
     * Every matching row overwrites found, so the last match by id wins; the result is the row's
     * "Metadata" object, or null when no row matches.
     */
    static JsonObject lastProgrammedEvent() throws Exception {
        JsonObject found = null;
        for (var row : usageLog()) {
            JsonObject data = JsonParser.parseString(row.getAsJsonObject().get("data").getAsString()).getAsJsonObject();
            if (DeviceBench.EMAIL.equals(row.getAsJsonObject().get("useremail").getAsString()) && "Application Programmed".equals(data.get("Event").getAsString())) {
                found = data.getAsJsonObject("Metadata");
            }
        }
        return found;
    }

    @Test
    public void programmingSendsTheUsageEventWithUserAndDevice() throws Exception {
        // Taken before programming, so the later wait accepts only an event that differs from this
        // one.
        JsonObject before = lastProgrammedEvent();
        MainActivity main = DeviceBench.signInToMain(true);
        // The program files are written into the app's PGM_Tech folder before connecting, so the
        // bootloader screen can list LTURTU2.
        ProgrammingTest.programFiles(new File(main.getFilesDir(), "PGM_Tech"), "00.03", "00.05");

        // linked on the main screen, the device sends its metadata packet (shown, then programming starts)
        DeviceBench.connect(main);
        StringBuilder shown = new StringBuilder();
        // shown collects the text of each dialog answered, and the wait ends once "Device
        // Information" has appeared among them.
        DeviceBench.answerDialogsUntil("the device information", shown, () -> shown.indexOf("Device Information") >= 0);
        NavigationFragment.loadFragment(main.bootloaderFragment);
        View[] select = {null};
        // The one-slot array lets the polling lambda hand the found select button back out.
        DeviceBench.await("the program list", () -> (select[0] = ProgrammingTest.selectButton(main.bootloaderFragment, "LTURTU2")) != null);
        select[0].performClick();
        DeviceBench.answerDialogsUntil("the success message", shown, () -> shown.indexOf("Application was programmed successfully.") >= 0);

        JsonObject[] event = {null};
        // The lambda cannot throw checked exceptions, so a failed log read becomes an
        // AssertionError; polling continues until a non-null event differs from the earlier
        // snapshot.
        DeviceBench.await("the usage event", () -> {
            try {
                event[0] = lastProgrammedEvent();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return event[0] != null && !event[0].equals(before);
        });
        // The user attributes come from the sign-in, so the email must match the one used for the
        // log lookup.
        JsonObject user = event[0].getAsJsonObject("User_Information");
        assertEquals(DeviceBench.EMAIL, user.get("email").getAsString());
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
