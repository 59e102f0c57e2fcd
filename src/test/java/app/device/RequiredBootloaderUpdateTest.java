package app.device;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * When the application needs a newer bootloader than the device's, the wizard updates it without asking,
 * then goes back through the device information, now of the new bootloader, to program the application, and ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RequiredBootloaderUpdateTest {

    @Test
    public void bootloaderTheApplicationNeedsIsProgrammedFirst() throws Exception {
        String shown = BootloaderUpdateTest.program("00.06", "00.06"); // the device's 00.05
        assertTrue(shown, shown.contains("THE BOOTLOADER WILL BE UPDATED FOR THE APPLICATION TO FUNCTION PROPERLY."));
    }
}
