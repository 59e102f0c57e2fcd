/*
 * Tests that print data the device sends to the terminal is captured into a printout and saved as
 * a text file with a metadata header. Packets are encoded as the device prints, with each
 * character preceded by ESC 0x04. They are posted to the terminal's comm handler. The test then
 * waits for the print session to end, fills in site and tag in the Printing dialog and saves. It
 * checks the file name, the header fields (including the GPS fix) and the body.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.lanrovan.pa.utility.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A printout the device sends to the terminal is captured and saved under PA Utility/Printouts. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PrintoutTest {

    /** The device's print stream: ESC 0x04 before every printed character. */
    static byte[] printed(String text) {
        // Each character becomes three bytes, so "FLOW 12.5\n" (10 characters) gives a 30-byte
        // packet.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            out.write(0x1b);
            out.write(0x04);
            out.write(b);
        }
        return out.toByteArray();
    }

    @Test
    public void printoutIsCapturedAndSavedWithItsHeader() throws Exception {
        MainActivity activity = DeviceBench.startMain(false);
        // GPS known: network location on and a last fix
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-26.5);
        fix.setLongitude(28.25);
        // The app reads the last fix from this static field; the header's gps tag is built from
        // it.
        MainActivity.lastLocation = fix;
        TerminalFragment terminal = activity.terminalFragment;
        NavigationFragment.loadFragment(terminal);
        // Packets can only be posted once the comm thread has created its handler.
        DeviceBench.await("the terminal's handler", 5000, () -> terminal.commThread != null && terminal.commThread.handler != null);

        // two packets, as the link delivers them (PacketDispatchTask: what 0, arg1 = length, obj = bytes)
        for (String part : new String[] {"FLOW 12.5\n", "TEMP 20.1\n"}) {
            byte[] packet = printed(part);
            terminal.commThread.handler.obtainMessage(0, packet.length, 0, packet).sendToTarget();
            // Each packet is processed on the main looper before the next is sent, as separate
            // link deliveries would be.
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ProgrammingLogger.activityState;
        assertNotNull("no Printing dialog", dialog);
        // The captured text goes into the log field with the cursor kept at its end.
        assertEquals("the cursor at the end of the log", terminal.imageWriter.countInput.length(), terminal.imageWriter.countInput.getSelectionEnd());
        // the session ends 2 s after the last print data
        DeviceBench.await("the session to end", 6000, () -> terminal.imageWriter.enabled);

        ProgrammingLogger logger = terminal.imageWriter;
        logger.addressInput.setText("Pump3");
        logger.valueInput.setText("FT-101");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File dir = new File(activity.getExternalFilesDir(null), "PA Utility/Printouts");
        // Matches Pump3_[yyyy-MM-dd][HH-mm-ss].txt, which is the site name followed by the save
        // time.
        File[] saved = dir.listFiles((d, name) -> name.matches("Pump3_\\[\\d{4}-\\d\\d-\\d\\d]\\[\\d\\d-\\d\\d-\\d\\d]\\.txt"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
        String text = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.US_ASCII);
        assertTrue(text, text.startsWith("<printout_metadata_version>00.01</printout_metadata_version><printout_metadata>\r\n"
                + "<sitename>Pump3</sitename><equipment_tag>FT-101</equipment_tag><comment></comment><date>"));
        assertTrue(text, text.contains("<type>As Found</type><gps>Latitude:-26.5,Longitude:28.25</gps>"));
        // Each "\n" the device printed is stored as CRLF.
        assertTrue(text, text.endsWith("</printout_metadata>\r\nFLOW 12.5\r\nTEMP 20.1\r\n"));
        // The temporary capture file is removed once the printout has been saved.
        assertTrue(!new File(dir, "PrintoutTemp.txt").exists());
    }
}
