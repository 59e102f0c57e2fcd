package app.device;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import com.lanrovan.pa.utility.UsbService;
import com.lanrovan.pa.utility.authentication.Login;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import padevice.BgxModule;

/**
 * What the tests share: MainActivity started (with Bluetooth LE and its service, or without a device), the sign-in
 * through Login against the stand-in, the BLE link to the PA device stand-in made through the app's scan dialog,
 * waiting with the main looper idled, the programming wizard's dialogs answered as a user would, and small .pge files.
 */
public final class DeviceBench {
    public static final String EMAIL = "technician@example.com";

    /** The controller of the MainActivity started last. */
    public static ActivityController<MainActivity> mainController;

    /** MainActivity started as the launcher leaves it, with BluetoothCommunicationService running. */
    public static MainActivity startMain() throws Exception {
        return startMain(true);
    }

    /** The same; without a device UsbService can't be bound (as under the JVM) and Bluetooth stays as Robolectric has it. */
    public static MainActivity startMain(boolean withDevice) throws Exception {
        HostKeyStore.install();
        return start(null, withDevice);
    }

    /** MainActivity started by intent (null: a plain start). */
    private static MainActivity start(Intent intent, boolean withDevice) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (withDevice) {
            shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            System.setProperty("robolectric.bindRealServices", "true"); // MainActivity binds UsbService
            // the success sound (R.raw.nudgema) plays on Robolectric's media player
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        } else {
            shadowOf(app).declareComponentUnbindable(new ComponentName(app, UsbService.class));
        }
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        if (withDevice) {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(BluetoothCommunicationService.class.getName())) {
                    Robolectric.buildService(BluetoothCommunicationService.class, started).create().startCommand(0, 1);
                }
            }
            await("uiHandler", () -> MainActivity.uiHandler != null);
        }
        return mainController.get();
    }

    /**
     * Signs in through the launcher (terms, permissions, login form) against the sign-in stand-in, as EMAIL, and starts
     * MainActivity as Login asks, with or without the device (see startMain).
     */
    public static MainActivity signInToMain(boolean withDevice) throws Exception {
        HostKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothHelper.getInstance(app);
        BluetoothHelper.prefs.edit().clear().commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        await("the login form", () -> login.findViewById(R.id.btnLogin) != null && login.findViewById(R.id.btnLogin).isShown());
        // The form's startup tasks end any earlier session (AutoLoginTask 1): a user signs in after that
        await("the login screen's startup tasks", () -> SingleOperationTaskQueue.queue.isEmpty());
        for (long until = System.currentTimeMillis() + 5000; System.currentTimeMillis() < until
                && ShadowLog.getLogsForTag("AuthQuickStart").isEmpty(); ) { // the sign-out's result (AmplifyResultConsumer 10)
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        login.emailField.setText(EMAIL);
        login.passwordField.setText("Passw0rd!");
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] main = {null};
        // the user's attributes are stored after the user's name
        await("MainActivity and the user's attributes", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) main[0] = next;
            return main[0] != null && BluetoothHelper.prefs.getString("current_logged_in_user_attributes", null) != null;
        });
        return start(main[0], withDevice);
    }

    /** Connects to the stand-in from the scan dialog (its pair button) and waits for the link setup to end. */
    public static void connect(MainActivity main) throws Exception {
        connect(main, () -> BleConfig.connected && BleConfig.connectionStage == 7 && MainActivity.bleDeviceAddress != null);
    }

    /** The same, waiting until linked. */
    public static void connect(MainActivity main, BooleanSupplier linked) throws Exception {
        openScan(main);
        awaitRow().findViewById(R.id.pair_button).performClick();
        await("the link setup", linked);
    }

    /** The scan dialog, opened as the app opens it (uiHandler message 123). */
    public static BluetoothDiscoverActivity openScan(MainActivity main) throws InterruptedException {
        MainActivity.uiHandler.obtainMessage(123).sendToTarget();
        await("the scan dialog", () -> shadowOf(main).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(BluetoothDiscoverActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The scan list's row showing the stand-in, once there is one. */
    public static View awaitRow() throws InterruptedException {
        View[] row = {null};
        await("the stand-in in the scan list", () -> (row[0] = row()) != null);
        return row[0];
    }

    /** The scan list's row showing the stand-in, or null. */
    public static View row() {
        ViewGroup list = BluetoothDiscoverActivity.deviceList;
        if (list == null) return null;
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView uuid = list.getChildAt(i).findViewById(R.id.uuid);
            if (uuid != null && BgxModule.get().address.equalsIgnoreCase(uuid.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Lays the view out on a tall screen, so that a list makes all its rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** Idles the main looper (its clock moving with real time) until done, for up to 90 s. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        await(what, 90000, done);
    }

    public static void await(String what, long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
                StringBuilder tail = new StringBuilder();
                for (int i = Math.max(0, logs.size() - Integer.getInteger("await.logTail", 12)); i < logs.size(); i++) tail.append("\n  ").append(logs.get(i).tag).append(": ").append(logs.get(i).msg);
                fail("timed out waiting for " + what + " (last message: " + ShadowToast.getTextOfLatestToast() + ")" + tail);
            }
            idle();
        }
    }

    /**
     * Moves the main looper's clock on by 20 ms and runs what is due, at most 500 tasks: the programming wizard's
     * state loop posts its status to the UI thread every millisecond, so the queue may never run empty.
     */
    public static void idle() throws InterruptedException {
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
    public static void answerDialogsUntil(String what, StringBuilder shown, BooleanSupplier done) throws InterruptedException {
        answerDialogsUntil(what, shown, text -> false, done);
    }

    /** The same, answering No (its negative button) to a DialogManager dialog whose text refuse accepts. */
    public static void answerDialogsUntil(String what, StringBuilder shown, Predicate<String> refuse, BooleanSupplier done) throws InterruptedException {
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
                    String text = shownText(d);
                    boolean no = refuse.test(text);
                    shown.append(text);
                    (no ? d.findViewById(R.id.dialog_neutral) : cancel).performClick();
                } else if (cancel == null && positive != null && positive.getVisibility() == View.VISIBLE) {
                    shown.append(shownText(d));
                    positive.performClick();
                }
            }
            return done.getAsBoolean();
        });
    }

    /** The texts the dialog shows, a line each. */
    private static String shownText(Dialog d) {
        StringBuilder text = new StringBuilder();
        for (String t : texts(d.getWindow().getDecorView(), true)) text.append(t).append('\n');
        return text.toString();
    }

    /** The texts of the view's TextViews, in order. */
    public static List<String> texts(View view) {
        return texts(view, false);
    }

    /** The same, of the TextViews shown only if shownOnly. */
    public static List<String> texts(View view, boolean shownOnly) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && (!shownOnly || view.isShown())) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), shownOnly));
        }
        return out;
    }

    /** Whether a dialog showing now has a TextView with this text. */
    public static boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && texts(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }

    // ---- .pge files ----

    public static String header(String fileName, String device, String application, String version, String bootloader) {
        return "<pgm_info version=\"00.01\">\r\n<file_name>" + fileName + "</file_name><device>" + device + "</device>"
                + "<application>" + application + "</application><version>" + version + "</version><bootloader>" + bootloader
                + "</bootloader><size>1</size><reset_ack>True</reset_ack><awake_command>False</awake_command>"
                + "<device_bus>PTU</device_bus><reset_command>Keystrokes</reset_command><reset_time>500</reset_time>\r\n"
                + "</pgm_info>\r\n";
    }

    /** Intel HEX data records of 4 bytes from address base holding image, then the end record. */
    public static String hex(int base, byte[] image) {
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

    /**
     * Writes dir/name: the .pge header, CRLF, then a zip (the app's password) holding the .pgm with its CRC16 trailer
     * right after the records' last CRLF, as the app writes one (no empty line: its reader reports one as an error).
     */
    public static File pge(File dir, String name, String header, String records) throws Exception {
        byte[] body = (header + records).getBytes(StandardCharsets.US_ASCII);
        byte[] withTrailer = new byte[body.length + 12];
        System.arraycopy(body, 0, withTrailer, 0, body.length);
        String crc = String.format("%04X", (int) StreamDecoder.crc16(body.length, withTrailer));
        File tmp = Files.createTempDirectory("pgm").toFile();
        File pgm = new File(tmp, name.replace(".pge", ".pgm"));
        Files.write(pgm.toPath(), (new String(body, StandardCharsets.US_ASCII) + "CRC16:" + crc + "\r\n").getBytes(StandardCharsets.US_ASCII));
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
