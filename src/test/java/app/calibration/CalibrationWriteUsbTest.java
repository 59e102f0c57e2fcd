package app.calibration;

import static app.calibration.ConfigSession.answer;
import static app.device.DeviceBench.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.device.DisplayProtocolHandler;
import padevice.PaDevice;

/**
 * Over the USB dongle: a listed record written with the right password
 * makes the app read the device's metadata, check the record's hash, turn its CalCon block into a programming file
 * and program it into the PA device stand-in, ending with the app's success message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CalibrationWriteUsbTest {

    @Test
    public void recordIsWrittenToTheDeviceOverUsb() throws Exception {
        MainActivity main = ConfigSession.signInOverUsb();

        // a record of this device (LTU RTU MKII, LTURTU2, CalCon ID 1, no board serial) with a new CalCon block
        byte[] calCon = new byte[PaDevice.CAL_LENGTH];
        for (int i = 0; i < calCon.length; i++) calCon[i] = (byte) (i * 5 + 3);
        String run = Long.toString(System.currentTimeMillis() % 1000000);
        String name = "CfgData[usb-" + run + "]";
        ConfigSession.writeHashed(main.calibrationDir, name, ConfigSession.calibrationJson(name, "USB-" + run, "2024/07/01 10:00:00.00")
                .replace("PA-000001", "").replace("PTUII", "LTU RTU MKII").replace("EMB200", "LTURTU2")
                .replace("0000C03F04001400", HexFormat.of().withUpperCase().formatHex(calCon)));
        ConfigScanFragment screen = ConfigSession.openConfigScreen(main);
        ConfigSession.awaitListed(screen, "USB-" + run);

        CalibrationWriteTest.password(screen, "USB-" + run, "YOUR_PASSWORD");
        DisplayProtocolHandler handler = main.displayHandler;
        await("the device's metadata", () -> handler.deviceMetadata != null);
        // DeviceTask(8) makes the programming file only once the record's hash checked out
        await("the programming file", () -> new File(main.calibrationDir, "IntelHex/" + name + ".pgm").exists());
        answer("DEVICE WILL BE OFFLINE DURING PROGRAMMING.", "PROGRAM");
        answer("Upload Configuration Data To Device?", "OK");
        answer("ARE YOU SURE?", "Yes");
        answer("Configuration Data was successfully uploaded.", "Close");

        assertEquals("PA STAND-IN", handler.deviceMetadata.label.trim());
        assertTrue(PaDevice.get().programComplete);
        // what a read-back of the block (the device's answer to CAL) gives: the record's block as written
        assertArrayEquals(calCon, PaDevice.get().read(PaDevice.CAL_START, PaDevice.CAL_LENGTH));
    }
}
