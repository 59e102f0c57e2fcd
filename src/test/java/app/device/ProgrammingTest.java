package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.device.update.BootloaderFragment;
import padevice.PaDevice;

/**
 * On the Application Programmer screen, with the device linked over BLE, choosing a program runs the
 * wizard: it reads the device's bootloader and application info, compares versions, sends every line with an
 * acknowledgement each and ends with the success message; the device then holds the image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProgrammingTest {

    static byte[] image() {
        byte[] image = new byte[192];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 13 + 5);
        return image;
    }

    static final int BOOTLOADER_AT = 0x8000;

    /**
     * A bootloader of the version "MM.mm": 256 bytes (the app merges their 4-byte records into lines of 228 and 28
     * bytes) headed by its info block, which carries the version as the stand-in reads it (int32 at 8 and 12).
     */
    static byte[] bootloaderImage(String version) {
        byte[] image = new byte[256];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7 + 3);
        ByteBuffer.wrap(image).order(ByteOrder.LITTLE_ENDIAN).putInt(8, Integer.parseInt(version.substring(0, 2)))
                .putInt(12, Integer.parseInt(version.substring(3)));
        return image;
    }

    /**
     * PGM_Tech as a sync leaves it, for the stand-in (platform 7 "LTU RTU2", application type 11 "LTURTU2", application
     * 01.00, bootloader 00.05 at start): APP.pge (LTURTU2 01.01, needing the given bootloader), the bootloader file
     * BL.pge of the given version, and BootloaderMap.csv naming it for the platform.
     */
    static void programFiles(File pgmTech, String appNeeds, String bootloaderVersion) throws Exception {
        pgmTech.mkdirs();
        Files.write(new File(pgmTech, "BootloaderMap.csv").toPath(),
                "Device,Platform,File\r\nLTU RTU2,LIB_APPCFG_PLTFRM_ID_LTURTU2,BL.pge\r\n".getBytes(StandardCharsets.US_ASCII));
        DeviceBench.pge(pgmTech, "APP.pge", DeviceBench.header("APP.pge", "LTU RTU2", "LTURTU2", "01.01", appNeeds), DeviceBench.hex(0, image()));
        DeviceBench.pge(pgmTech, "BL.pge", DeviceBench.header("BL.pge", "LTU RTU2", "BOOTLOAD", bootloaderVersion, "00.00"),
                DeviceBench.hex(BOOTLOADER_AT, bootloaderImage(bootloaderVersion)));
    }

    /** The Select button of the program's row on the current page, once the list shows it. */
    static View selectButton(BootloaderFragment screen, String program) {
        View root = screen.getView();
        RecyclerView list = root == null ? null : find(root, RecyclerView.class);
        if (list == null) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text);
            if (name != null && program.equals(name.getText().toString())) return list.getChildAt(i).findViewById(R.id.layout_button);
        }
        return null;
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void choosingAProgramProgramsTheDevice() throws Exception {
        MainActivity main = DeviceBench.startMain();
        programFiles(new File(main.getFilesDir(), "PGM_Tech"), "00.03", "00.05");
        BootloaderFragment screen = main.bootloaderFragment;
        NavigationFragment.loadFragment(screen);
        DeviceBench.connect(main);
        View[] select = {null};
        DeviceBench.await("the program list", () -> (select[0] = selectButton(screen, "LTURTU2")) != null);

        select[0].performClick();
        StringBuilder shown = new StringBuilder();
        DeviceBench.answerDialogsUntil("the success message", shown, () -> shown.indexOf("Application was programmed successfully.") >= 0);

        assertTrue(shown.toString(), shown.indexOf("DEVICE WILL BE OFFLINE DURING PROGRAMMING.") >= 0);
        // device 01.00 against the file's 01.01
        assertTrue(shown.toString(), shown.indexOf(" UPDATE APPLICATION VERSION") >= 0);
        assertTrue(PaDevice.get().programComplete);
        assertEquals(PaDevice.Mode.APPLICATION, PaDevice.get().mode);
        assertArrayEquals(image(), PaDevice.get().read(0, image().length));

        // the run's progress dialog, once closed, stays closed when a late update comes in
        ProgressDialogManager progress = MainActivity.bootloaderProgrammer.bootInfo;
        DeviceBench.await("the progress dialog to close", () -> !progress.dialog.isShowing());
        progress.updateProgress("late", 1, 2);
        DeviceBench.idle();
        assertFalse(progress.dialog.isShowing());
    }
}
