/*
 * Tests loading a .pge program file in the firmware wizard: the header tags are parsed, the zipped
 * .pgm is unpacked and its CRC16 trailer is checked. makePge builds the file; it is a .pge header
 * followed by a zip encrypted with standard zip encryption, holding a .pgm that is the same header
 * plus data and a CRC16 line. Some tests call the unwrap and parse steps directly. Others run the
 * whole LOADPGEFILE step on a worker thread while runLoadStep drives the main looper and answers
 * its dialogs. One test also syncs PGM_Tech again from a local S3 bucket folder.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;
import com.lanrovan.pa.utility.MainActivity;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.device.update.DeviceAppStep;
import app.device.update.ProgrammingController;
import app.sync.SyncTaskRunner;

/** Loading a .pge (header tags, CRC16 trailer of the .pgm inside, password-protected zip). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PgeFileTest {
    MainActivity activity;
    File pgmTech;

    @Before
    public void setUp() throws Exception {
        // no USB service binding under the JVM: the app then runs its Bluetooth-only path
        activity = DeviceBench.startMain(false);
        // the wizard runs from the Application Programmer screen
        NavigationFragment.loadFragment(activity.bootloaderFragment);
        // Runs the pending fragment transaction so the bootloader fragment is attached before any
        // test uses it.
        shadowOf(Looper.getMainLooper()).idle();
        pgmTech = new File(activity.getFilesDir(), "PGM_Tech");
        // makePge writes its output here, so the folder must exist before a test runs.
        pgmTech.mkdirs();
    }

    /**
     * The same tag block heads both the outer .pge and the inner .pgm, and
     * loadPgeReadsTagsChecksCrcAndUnpacks asserts these tag values one by one.
     */
    static String header(String fileName) {
        return "<pgm_info version=\"00.01\">\r\n<file_name>" + fileName + "</file_name><device>PTUII</device>"
                + "<application>EMB200</application><version>01.02</version><bootloader>00.03</bootloader>"
                + "<size>11</size><reset_ack>True</reset_ack><awake_command>False</awake_command>"
                + "<device_bus>PTU</device_bus><reset_command>Keystrokes</reset_command><reset_time>500</reset_time>\r\n"
                + "</pgm_info>\r\n";
    }

    /** Writes T1.pge into PGM_Tech: .pge header + CRLF + zip (app password) holding T1.pgm with its CRC16 trailer. */
    File makePge(boolean goodCrc) throws Exception {
        return makePge(goodCrc, FirmwareSync.zipPassword);
    }

    File makePge(boolean goodCrc, char[] password) throws Exception {
        // The program data is a single Intel HEX end-of-file record after the header.
        byte[] body = (header("T1.pge") + ":00000001FF\r\n").getBytes(StandardCharsets.US_ASCII);
        // The 12 spare bytes match the trailer appended below: CRLF (2), "CRC16:" (6) and four hex
        // digits (4). The CRC is computed over the body length of this padded copy.
        byte[] withTrailer = new byte[body.length + 12];
        System.arraycopy(body, 0, withTrailer, 0, body.length);
        String crc = String.format("%04X", (int) StreamDecoder.crc16(body.length, withTrailer));
        // A bad CRC must differ from the good one, so "0000" is replaced by "0001" and any other
        // value by "0000".
        if (!goodCrc) crc = crc.equals("0000") ? "0001" : "0000";
        File tmp = Files.createTempDirectory("pgm").toFile();
        File pgm = new File(tmp, "T1.pgm");
        Files.write(pgm.toPath(), (new String(body, StandardCharsets.US_ASCII) + "\r\nCRC16:" + crc).getBytes(StandardCharsets.US_ASCII));
        File zip = new File(tmp, "T1.zip");
        ZipParameters p = new ZipParameters();
        p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        p.setEncryptFiles(true);
        p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        p.setPassword(password);
        // The zip is built in a temporary folder so that PGM_Tech only ever holds the finished
        // .pge.
        new ZipFile(zip).addFile(pgm, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header("T1.pge").getBytes(StandardCharsets.US_ASCII));
        out.write(Files.readAllBytes(zip.toPath()));
        File pge = new File(pgmTech, "T1.pge");
        Files.write(pge.toPath(), out.toByteArray());
        return pge;
    }

    /** Runs the wizard's LOADPGEFILE step on a worker, as ActionRunnable3 does, answering "No" (or Yes) to its dialogs. */
    String runLoadStep(File pge, boolean[] result, boolean yes) throws Exception {
        // The step blocks while it waits for dialog answers, and those dialogs only appear when
        // the main looper is idled. So the step runs on its own thread while this thread pumps the
        // looper.
        ProgrammingController controller = activity.programmingController;
        NamedEntry entry = new NamedEntry("T1.pge", "", "", "file_icon", pge.getAbsolutePath());
        FutureTask<Boolean> task = new FutureTask<>(() -> controller.runStateWithFile(DeviceAppStep.LOADPGEFILE, entry));
        new Thread(task).start();
        StringBuilder shown = new StringBuilder();
        long end = System.currentTimeMillis() + 20000;
        // The loop stops after 20 s even if the step is still running. The task.get below then
        // fails with a TimeoutException after one more second instead of hanging the test.
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            DialogManager dialogs = controller.dialogs;
            if (dialogs.dialog != null && dialogs.dialog.isShowing()) {
                // The dialog's text is gathered before a button is clicked, because the click can
                // dismiss the dialog or replace its content.
                collect(dialogs.dialog.getWindow().getDecorView(), shown);
                // the dialog's "No", or Yes (its one button when it has one)
                (yes || !dialogs.neutralButton.isShown() ? dialogs.cancelButton : dialogs.neutralButton).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
        }
        result[0] = task.get(1, TimeUnit.SECONDS);
        return shown.toString();
    }

    /**
     * Depth-first walk that appends the text of every TextView, buttons included, one per line.
     */
    static void collect(android.view.View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    @Test
    public void loadPgeReadsTagsChecksCrcAndUnpacks() throws Exception {
        File pge = makePge(true);
        // the LOADPGEFILE step's own calls, in its order
        assertTrue(activity.getBootloaderFragment().unwrapProgramFile(pge.getAbsolutePath()));
        // Unwrapping must delete the temporary zip it extracts through, so that only T1.pgm is
        // left in PGM_Tech.
        assertFalse(new File(pgmTech, "T1.zip").exists());
        PgeFile outer = FirmwareFileParser.parseMetadataFile(pge.getAbsolutePath(), ".pge");
        assertEquals("T1.pge", outer.fileName);
        File pgm = new File(pgmTech, "T1.pgm");
        assertTrue(pgm.exists());
        PgeFile inner = FirmwareFileParser.parseMetadataFile(pgm.getAbsolutePath(), ".pgm");
        // The version attribute "00.01" is parsed as the number 0.01.
        assertEquals(0.01, inner.headerVersion, 1e-9);
        assertEquals("PTUII", inner.deviceName);
        assertEquals("EMB200", inner.application);
        assertEquals("01.02", inner.applicationVersion);
        assertEquals("00.03", inner.minBootloaderVersion);
        assertEquals("PTU", inner.busType);
        assertEquals("Keystrokes", inner.resetCommandType);
        assertEquals("500", inner.resetTime);
        // Checks the CRC16 read from the .pgm trailer against the CRC that checkCrc computes from
        // the file.
        assertTrue(activity.programmingController.checkCrc(pgm.getAbsolutePath(), inner.crc16));
    }

    @Test
    public void wrongCrcIsRefusedWithTheAppsMessage() throws Exception {
        File pge = makePge(false);
        boolean[] result = new boolean[1];
        String shown = runLoadStep(pge, result, false);
        assertFalse(result[0]);
        assertTrue(shown, shown.contains("SELECTED FILE CHECK FAILED"));

        // Yes to "SYNC FILES AND TRY AGAIN?": PGM_Tech is emptied and synced again from the bucket while the wizard waits
        File bucket = Files.createTempDirectory("bucket").toFile();
        // The bucket folder has to be set before the plugin is constructed and Amplify is
        // configured.
        System.setProperty(AWSS3StoragePlugin.BUCKET_DIR_PROPERTY, bucket.getPath());
        CloudFileSyncTest.put(bucket, "public/Client_ApplicationFiles/S1.pge", "S1");
        Amplify.addPlugin(new AWSS3StoragePlugin());
        Amplify.configure(activity.getApplicationContext());
        // a slow sync: its thread is busy for 2 s first
        SyncTaskRunner.getInstance().executor.submit(() -> {
            // Submitted first, this job holds the sync executor's thread for 2 s. The real sync
            // queues behind it, so the wizard has to wait for it.
            Thread.sleep(2000);
            return null;
        });
        shown = runLoadStep(pge, result, true);
        assertTrue(shown, shown.contains("SYNCING COMPLETED SUCCESSFULLY"));
        assertEquals("S1", CloudFileSyncTest.read(new File(pgmTech, "S1.pge")));
        // The sync empties PGM_Tech, so the corrupt T1.pge is gone and S1.pge from the bucket
        // takes its place.
        assertFalse(pge.exists());
    }

    @Test
    public void zipUnderFallbackPasswordIsUnpackedAndDamagedZipIsNot() throws Exception {
        File pge = makePge(true, FirmwareSync.zipPasswordFallback);
        assertTrue(activity.getBootloaderFragment().unwrapProgramFile(pge.getAbsolutePath()));
        File pgm = new File(pgmTech, "T1.pgm");
        assertEquals("PTUII", FirmwareFileParser.parseMetadataFile(pgm.getAbsolutePath(), ".pgm").deviceName);
        // The .pgm is removed here so that the exists check at the end proves the damaged zip
        // produced nothing.
        pgm.delete();

        pge = makePge(true);
        byte[] b = Files.readAllBytes(pge.toPath());
        // Cutting 30 bytes removes the zip's end-of-central-directory record (at least 22 bytes,
        // stored at the end of the archive), so the archive can't be opened.
        Files.write(pge.toPath(), java.util.Arrays.copyOf(b, b.length - 30));
        assertFalse(activity.getBootloaderFragment().unwrapProgramFile(pge.getAbsolutePath()));
        assertFalse(pgm.exists());
    }
}
