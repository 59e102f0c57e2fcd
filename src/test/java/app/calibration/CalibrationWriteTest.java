package app.calibration;

import static app.calibration.ConfigSession.answer;
import static app.calibration.ConfigSession.awaitListed;
import static app.device.DeviceBench.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.aws.util.AwsUtils;
import app.device.DeviceBench;
import app.device.DisplayProtocolHandler;

/**
 * Writing a listed record back to the connected device (the PA device stand-in over BLE) is behind the
 * row's password dialog: a wrong password is refused; the right one hands the stored record to the device write.
 * (The rest, metadata reply, programming file and bootloader session, doesn't run over BLE on this screen.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CalibrationWriteTest {

    @Test
    public void recordGoesToTheDeviceWriteOnlyBehindThePassword() throws Exception {
        MainActivity main = DeviceBench.signInToMain(true);
        ConfigSession.connectDevice(main);
        String run = Long.toString(System.currentTimeMillis() % 1000000);
        String name = "CfgData[write-" + run + "]";
        // a record of this device: CalCon ID 1, no main board serial number (metadata version 2)
        ConfigSession.writeHashed(main.calibrationDir, name,
                ConfigSession.calibrationJson(name, "WRITE-" + run, "2024/07/01 10:00:00.00").replace("PA-000001", ""));
        ConfigScanFragment screen = ConfigSession.openConfigScreen(main);
        awaitListed(screen, "WRITE-" + run);

        password(screen, "WRITE-" + run, "wrong");
        answer("invalid Password", "Close");

        password(screen, "WRITE-" + run, "YOUR_PASSWORD");
        // The record goes to the display handler for the device write: its stored text (with its hash) and the
        // programming file DeviceTask makes from it; the app then asks the device for its metadata
        DisplayProtocolHandler handler = main.displayHandler;
        await("the record handed to the device write", () -> handler.getMessage() != null);
        assertTrue(AwsUtils.verifyJsonFileHash(null, handler.getMessage()));
        assertTrue(handler.getMessage().contains("\"FileName\":\"" + name + "\""));
        assertEquals(new File(main.calibrationDir, "IntelHex/" + name + ".pgm"), handler.dataFile);
        assertTrue(handler.paused);
    }

    /** The row's "write to device" button, then the password dialog's Enter. */
    static void password(ConfigScanFragment screen, String tag, String password) {
        ConfigSession.row(screen, tag).findViewById(R.id.cal_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordEntry)).setText(password);
        dialog.findViewById(R.id.passwordEnter).performClick();
    }
}
