/*
 * Builds a PGM_Tech folder with a bootloader map and three .pge files, opens the programmer
 * screen, and checks how the files are split. The mapped bootloader file is parsed apart, and the
 * two application files become one page each, titled by device. write and pge make the inputs, and
 * the test idles the main looper until the pager has an adapter.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrovan.pa.utility.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.device.update.BootloaderFragment;

/** The Application Programmer screen lists the .pge files in PGM_Tech, one page per device model. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BootloaderScreenTest {

    static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Builds a minimal CRLF-ended pgm_info record in which only device, application and version
     * vary.
     */
    static String pge(String device, String application, String version) {
        return "<pgm_info version=\"00.01\">\r\n<file_name>x.pge</file_name><device>" + device + "</device><application>"
                + application + "</application><version>" + version + "</version><bootloader>00.03</bootloader><size>1</size>"
                + "<reset_ack>True</reset_ack><awake_command>False</awake_command><device_bus>PTU</device_bus>"
                + "<reset_command>Keystrokes</reset_command><reset_time>500</reset_time></pgm_info>\r\n";
    }

    @Test
    public void programmerScreenShowsOnePagePerDeviceModel() throws Exception {
        MainActivity activity = DeviceBench.startMain(false);
        File pgmTech = new File(activity.getFilesDir(), "PGM_Tech");
        pgmTech.mkdirs();
        write(pgmTech, "BootloaderMap.csv", "Device,Platform,File\r\nPTUII,PTUII,BL.pge\r\n");
        write(pgmTech, "A.pge", pge("PTUII", "EMB200", "01.02"));
        write(pgmTech, "B.pge", pge("Model-195", "MOD195", "02.00"));
        // BL.pge shares device PTUII with A.pge, yet it must not add a row: PTUII's page holds
        // only A.pge.
        write(pgmTech, "BL.pge", pge("PTUII", "BOOTLOAD", "00.05"));

        BootloaderFragment screen = activity.bootloaderFragment;
        NavigationFragment.loadFragment(screen);
        // Idling the main looper every 20 ms lets posted UI work run; after 15 s the assert below
        // reports the timeout.
        long end = System.currentTimeMillis() + 15000;
        while ((screen.viewPager == null || screen.viewPager.getAdapter() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no pages built", screen.viewPager.getAdapter());

        // BootloaderMap.csv read (header row kept), bootloader file kept apart from the pages
        assertEquals("BL.pge", ((String[]) FirmwareSync.configFileTable.get(1))[2]);
        assertEquals("BOOTLOADER", FirmwareFileParser.bootloaderMetadata.application);

        assertEquals(2, screen.viewPager.getAdapter().getCount());
        HashSet<String> titles = new HashSet<>();
        // Each title picks its expected version: PTUII gives 01.02 from A.pge, and Model-195 gives
        // 02.00 from B.pge.
        for (int i = 0; i < 2; i++) {
            String title = String.valueOf(screen.viewPager.getAdapter().getPageTitle(i));
            titles.add(title);
            ArrayList rows = (ArrayList) screen.fileList.get(i);
            assertEquals(1, rows.size());
            NamedEntry row = (NamedEntry) rows.get(0);
            assertEquals(title.equals("PTUII") ? "Version: 01.02" : "Version: 02.00", row.label);
        }
        // The titles are compared as a set, so page order isn't checked.
        assertEquals(new HashSet<>(Arrays.asList("PTUII", "Model-195")), titles);
    }
}
