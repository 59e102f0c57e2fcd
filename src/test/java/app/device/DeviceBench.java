package app.device;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovan.pa.utility.BluetoothCommunicationService;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.HostKeyStore;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import padevice.BgxModule;

/**
 * What the firmware tests share: MainActivity with its Bluetooth service, the BLE link to the PA device stand-in made
 * through the app's scan dialog, the programming wizard's dialogs answered as a user would, and small .pge files.
 */
final class DeviceBench {

    /** MainActivity started as the launcher leaves it, with BluetoothCommunicationService running. */
    static MainActivity startMain() throws Exception {
        return startMain(null);
    }

    /** The same, started by the launcher's intent (null: a plain start). */
    static MainActivity startMain(Intent intent) throws Exception {
        HostKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        System.setProperty("robolectric.bindRealServices", "true");
        // the success sound (R.raw.nudgema) plays on Robolectric's media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(BluetoothCommunicationService.class.getName())) {
                Robolectric.buildService(BluetoothCommunicationService.class, started).create().startCommand(0, 1);
            }
        }
        await("uiHandler", () -> MainActivity.uiHandler != null);
        return main;
    }

    /** Connects to the stand-in from the scan dialog (its pair button) and waits for the link setup to end. */
    static void connect(MainActivity main) throws Exception {
        MainActivity.uiHandler.obtainMessage(123).sendToTarget();
        await("the scan dialog", () -> shadowOf(main).peekNextStartedActivity() != null);
        Robolectric.buildActivity(BluetoothDiscoverActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View[] row = {null};
        await("the stand-in in the scan list", () -> (row[0] = row(BgxModule.get().address)) != null);
        row[0].findViewById(R.id.pair_button).performClick();
        await("the link setup", () -> BleConfig.connected && BleConfig.connectionStage == 7 && MainActivity.bleDeviceAddress != null);
    }

    private static View row(String address) {
        ViewGroup list = BluetoothDiscoverActivity.deviceList;
        if (list == null) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView uuid = list.getChildAt(i).findViewById(R.id.uuid);
            if (uuid != null && address.equalsIgnoreCase(uuid.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Idles the main looper (its clock moving with real time) until done, for up to 60 s. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle();
        }
    }

    /**
     * Moves the main looper's clock on by 20 ms and runs what is due, at most 500 tasks: the programming wizard's
     * state loop posts its status to the UI thread every millisecond, so the queue may never run empty.
     */
    static void idle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 20);
        for (int i = 0; i < 500 && !main.isIdle(); i++) main.runOneTask();
        Thread.sleep(20);
    }

    /**
     * Waits until done, answering each dialog that shows as a user who goes on: a DialogManager dialog's positive
     * button, then its "are you sure" card's confirm; any other alert's positive button. The texts of the dialogs
     * answered are added to shown.
     */
    static void answerDialogsUntil(String what, StringBuilder shown, BooleanSupplier done) throws InterruptedException {
        answerDialogsUntil(what, shown, text -> false, done);
    }

    /** The same, answering No (its negative button) to a DialogManager dialog whose text refuse accepts. */
    static void answerDialogsUntil(String what, StringBuilder shown, Predicate<String> refuse, BooleanSupplier done) throws InterruptedException {
        try {
            answer(what, shown, refuse, done);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the dialogs answered said:\n" + shown);
        }
    }

    private static void answer(String what, StringBuilder shown, Predicate<String> refuse, BooleanSupplier done) throws InterruptedException {
        await(what, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!d.isShowing()) continue;
                View cancel = d.findViewById(R.id.dialog_cancel);
                View positive = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)
                        : d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE) : null;
                if (cancel != null && d.findViewById(R.id.dialog_card).getVisibility() == View.VISIBLE) {
                    d.findViewById(R.id.dialog_negative).performClick();
                } else if (cancel != null && cancel.getVisibility() == View.VISIBLE) {
                    StringBuilder text = new StringBuilder();
                    texts(d.getWindow().getDecorView(), text);
                    boolean no = refuse.test(text.toString());
                    shown.append(text);
                    (no ? d.findViewById(R.id.dialog_neutral) : cancel).performClick();
                } else if (cancel == null && positive != null && positive.getVisibility() == View.VISIBLE) {
                    texts(d.getWindow().getDecorView(), shown);
                    positive.performClick();
                }
            }
            return done.getAsBoolean();
        });
    }

    static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    // ---- .pge files ----

    static String header(String fileName, String device, String application, String version, String bootloader) {
        return "<pgm_info version=\"00.01\">\r\n<file_name>" + fileName + "</file_name><device>" + device + "</device>"
                + "<application>" + application + "</application><version>" + version + "</version><bootloader>" + bootloader
                + "</bootloader><size>1</size><reset_ack>True</reset_ack><awake_command>False</awake_command>"
                + "<device_bus>PTU</device_bus><reset_command>Keystrokes</reset_command><reset_time>500</reset_time>\r\n"
                + "</pgm_info>\r\n";
    }

    /** Intel HEX data records of 4 bytes from address base holding image, then the end record. */
    static String hex(int base, byte[] image) {
        StringBuilder out = new StringBuilder();
        for (int at = base; at < base + image.length; at += 4) {
            int sum = 4 + (at >> 8) + (at & 0xFF);
            StringBuilder line = new StringBuilder(String.format(":04%04X00", at));
            for (int i = 0; i < 4; i++) {
                line.append(String.format("%02X", image[at - base + i] & 0xFF));
                sum += image[at - base + i] & 0xFF;
            }
            out.append(line).append(String.format("%02X", -sum & 0xFF)).append("\r\n");
        }
        return out.append(":00000001FF\r\n").toString();
    }

    /** Writes dir/name: the .pge header, CRLF, then a zip (the app's password) holding the .pgm with its CRC16 trailer. */
    static File pge(File dir, String name, String header, String records) throws Exception {
        byte[] body = (header + records).getBytes(StandardCharsets.US_ASCII);
        byte[] withTrailer = new byte[body.length + 12];
        System.arraycopy(body, 0, withTrailer, 0, body.length);
        String crc = String.format("%04X", (int) StreamDecoder.crc16(body.length, withTrailer));
        File tmp = Files.createTempDirectory("pgm").toFile();
        File pgm = new File(tmp, name.replace(".pge", ".pgm"));
        Files.write(pgm.toPath(), (new String(body, StandardCharsets.US_ASCII) + "\r\nCRC16:" + crc).getBytes(StandardCharsets.US_ASCII));
        File zip = new File(tmp, "p.zip");
        ZipParameters p = new ZipParameters();
        p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        p.setEncryptFiles(true);
        p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        p.setPassword(FirmwareSync.zipPassword);
        new ZipFile(zip).addFile(pgm, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.getBytes(StandardCharsets.US_ASCII));
        out.write(Files.readAllBytes(zip.toPath()));
        File pge = new File(dir, name);
        Files.write(pge.toPath(), out.toByteArray());
        return pge;
    }
}
