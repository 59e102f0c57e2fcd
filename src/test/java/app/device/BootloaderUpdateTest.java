package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
 * Issue 19.4, bootloader branches: when BootloaderMap.csv names a newer bootloader for the device's platform, the wizard
 * offers the update; when the application needs a newer bootloader than the device's (issue 30), it updates it without
 * asking. Either way it programs the bootloader file first, then goes back through the device information (now of the
 * new bootloader) to program the application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BootloaderUpdateTest {

    /** Chooses the application on the Application Programmer screen; the wizard's dialogs answered, until it ends. */
    static String program(MainActivity main) throws Exception {
        View[] select = {null};
        DeviceBench.await("the program list", () -> (select[0] = ProgrammingTest.selectButton(main.bootloaderFragment, "LTURTU2")) != null);
        select[0].performClick();
        StringBuilder shown = new StringBuilder();
        DeviceBench.answerDialogsUntil("the success message", shown, () -> shown.indexOf("Application was programmed successfully.") >= 0);
        return shown.toString();
    }

    @Test
    public void newerBootloaderIsProgrammedBeforeTheApplication() throws Exception {
        MainActivity main = DeviceBench.startMain();
        File pgmTech = new File(main.getFilesDir(), "PGM_Tech");
        ProgrammingTest.programFiles(pgmTech, "00.03", "00.06");
        NavigationFragment.loadFragment(main.bootloaderFragment);
        DeviceBench.connect(main);

        // offered (the device's 00.05 against 00.06) and taken; the device then reports 00.06, so no second offer
        String shown = program(main);
        assertTrue(shown, shown.contains("BOOTLOADER UPGRADE\nSTRONGLY RECOMMENDED"));
        assertEquals(shown, shown.indexOf("BOOTLOADER UPGRADE"), shown.lastIndexOf("BOOTLOADER UPGRADE"));
        assertTrue(shown, shown.contains("BOOTLOADER UPDATE SUCCESSFUL"));
        assertArrayEquals(ProgrammingTest.bootloaderImage("00.06"), PaDevice.get().read(ProgrammingTest.BOOTLOADER_AT, 256));
        assertArrayEquals(ProgrammingTest.image(), PaDevice.get().read(0, ProgrammingTest.image().length));

        // the application now needs 00.07, above the device's 00.06: the update is forced, then the application follows
        ProgrammingTest.programFiles(pgmTech, "00.07", "00.07");
        shown = program(main);
        assertTrue(shown, shown.contains("THE BOOTLOADER WILL BE UPDATED FOR THE APPLICATION TO FUNCTION PROPERLY."));
        assertTrue(shown, shown.contains("BOOTLOADER UPDATE SUCCESSFUL"));
        assertArrayEquals(ProgrammingTest.bootloaderImage("00.07"), PaDevice.get().read(ProgrammingTest.BOOTLOADER_AT, 256));
    }
}
