package app.device;

import static org.junit.Assert.assertArrayEquals;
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
 * Issue 19.4, bootloader branch: when BootloaderMap.csv names a newer bootloader for the device's platform, the wizard
 * offers the update, programs the bootloader file first, then goes back through the device information to program
 * the application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BootloaderUpdateTest {

    @Test
    public void newerBootloaderIsProgrammedBeforeTheApplication() throws Exception {
        MainActivity main = DeviceBench.startMain();
        ProgrammingTest.programFiles(new File(main.getFilesDir(), "PGM_Tech"), "00.06");
        NavigationFragment.loadFragment(main.bootloaderFragment);
        DeviceBench.connect(main);
        View[] select = {null};
        DeviceBench.await("the program list", () -> (select[0] = ProgrammingTest.selectButton(main.bootloaderFragment, "LTURTU2")) != null);

        select[0].performClick();
        StringBuilder shown = new StringBuilder();
        // yes to the update; the device still reports 00.05 afterwards, and the second offer is declined
        DeviceBench.answerDialogsUntil("the success message", shown,
                text -> text.contains("BOOTLOADER UPGRADE") && shown.indexOf("BOOTLOADER UPDATE SUCCESSFUL") >= 0,
                () -> shown.indexOf("Application was programmed successfully.") >= 0);

        assertTrue(shown.toString(), shown.indexOf("BOOTLOADER UPGRADE\nSTRONGLY RECOMMENDED") >= 0);
        assertTrue(shown.toString(), shown.indexOf("BOOTLOADER UPDATE SUCCESSFUL") >= 0);
        assertArrayEquals(ProgrammingTest.bootloaderImage(), PaDevice.get().read(ProgrammingTest.BOOTLOADER_AT, ProgrammingTest.bootloaderImage().length));
        assertArrayEquals(ProgrammingTest.image(), PaDevice.get().read(0, ProgrammingTest.image().length));
    }
}
