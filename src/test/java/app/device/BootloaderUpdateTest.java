package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanrovan.pa.utility.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import padevice.PaDevice;

/**
 * Bootloader branch: when BootloaderMap.csv names a newer bootloader for the device's platform, the wizard
 * offers the update, programs the bootloader file first, then goes back through the device information to program
 * the application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BootloaderUpdateTest {

    /** PGM_Tech with these versions; chooses the application on the Application Programmer; answers until it ends. */
    static String program(String appNeeds, String bootloaderVersion) throws Exception {
        MainActivity main = DeviceBench.startMain();
        ProgrammingTest.programFiles(new File(main.getFilesDir(), "PGM_Tech"), appNeeds, bootloaderVersion);
        NavigationFragment.loadFragment(main.bootloaderFragment);
        DeviceBench.connect(main);
        View[] select = {null};
        DeviceBench.await("the program list", () -> (select[0] = ProgrammingTest.selectButton(main.bootloaderFragment, "LTURTU2")) != null);
        select[0].performClick();
        StringBuilder shown = new StringBuilder();
        DeviceBench.answerDialogsUntil("the success message", shown, () -> shown.indexOf("Application was programmed successfully.") >= 0);
        assertFalse(shown.toString(), shown.indexOf("UNABLE TO RETRIEVE DEVICE INFORMATION") >= 0);
        byte[] bootloader = ProgrammingTest.bootloaderImage(bootloaderVersion);
        assertArrayEquals(bootloader, PaDevice.get().read(ProgrammingTest.BOOTLOADER_AT, bootloader.length));
        assertArrayEquals(ProgrammingTest.image(), PaDevice.get().read(0, ProgrammingTest.image().length));
        return shown.toString();
    }

    @Test
    public void newerBootloaderIsProgrammedBeforeTheApplication() throws Exception {
        String shown = program("00.03", "00.06"); // the device's 00.05 against the map's 00.06
        assertTrue(shown, shown.contains("BOOTLOADER UPGRADE\nSTRONGLY RECOMMENDED"));
    }
}
