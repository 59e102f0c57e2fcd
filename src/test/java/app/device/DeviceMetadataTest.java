package app.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.lanrovan.pa.utility.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import padevice.PaDevice;

/**
 * Once the BLE link is set up on the main screen, the app asks for the device's metadata packet and shows
 * it as "Device Information", each packet field under its label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceMetadataTest {

    public static Dialog deviceInformation() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && "Device Information".contentEquals(shadowOf((AlertDialog) d).getTitle())) return d;
        }
        return null;
    }

    @Test
    public void metadataPacketIsShownAsDeviceInformation() throws Exception {
        MainActivity main = DeviceBench.startMain();
        DeviceBench.connect(main);
        Dialog[] shown = {null};
        DeviceBench.await("the Device Information dialog", () -> (shown[0] = deviceInformation()) != null);
        String text = ((TextView) shown[0].findViewById(android.R.id.message)).getText().toString();

        // the stand-in's version 2 packet: platform 7, application 11 of category 1, 01.00, bootloader 00.05,
        // its calibration data (CAL_LENGTH bytes at CAL_START) with their CRC
        int crc = PaDevice.crc16(PaDevice.get().read(PaDevice.CAL_START, PaDevice.CAL_LENGTH), PaDevice.CAL_LENGTH);
        for (String line : new String[]{"Metadata Packet Version: 2", "Application Platform ID: 7", "Application App ID: 11",
                "Application App Category: 1", "Application App Version Major: 1", "Application App Version Minor: 0",
                "Bootloader App Version Major: 0", "Bootloader App Version Minor: 5", "Calcon Flash Valid: 1",
                "Calcon CRC: " + crc, "Calcon Length: " + PaDevice.CAL_LENGTH, "CC Cal ID Cal: 1", "CC Cal ID BBRam: " + crc,
                "Calcon Flash Start Address: " + PaDevice.CAL_START, "System Tag: PA STAND-IN"}) {
            assertTrue(line + " in\n" + text, text.contains(line));
        }
    }
}
