package app.device;

import static app.device.DeviceBench.await;
import static app.device.DeviceBench.awaitRow;
import static app.device.DeviceBench.row;
import static app.device.DeviceBench.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.silabs.bgxpress.BGXpressService;
import com.silabs.bgxpress.BGX_CONNECTION_STATUS;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import padevice.BgxModule;
import padevice.PaDevice;

/**
 * The Bluetooth link jobs, from MainActivity's scan request (uiHandler message 123) through the
 * discover dialog and the BgxBluetoothReceiver that BluetoothCommunicationService registers, against
 * the PA device stand-in (pa.device=ble).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BluetoothLinkTest {

    private Application app;
    private MainActivity main;
    private BluetoothDiscoverActivity scan;
    /** The BGX broadcasts the app received, in order. */
    private final List<Intent> broadcasts = new ArrayList<>();

    /** The stand-in outlives each test: a link left up is ended, as the app ends it. */
    @After
    public void endTheLink() throws InterruptedException {
        String address = BgxModule.get().address;
        if (BGXpressService.getBGXDeviceConnectionStatus(address) != BGX_CONNECTION_STATUS.DISCONNECTED) {
            main.bluetoothReceiver.disconnect(app, address);
            await("the link to end", () -> BGXpressService.getBGXDeviceConnectionStatus(address) == BGX_CONNECTION_STATUS.DISCONNECTED
                    && !BleConfig.connected);
        }
    }

    @Before
    public void startAppAndOpenScan() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                broadcasts.add(i);
            }
        }, bgxActions(), Context.RECEIVER_NOT_EXPORTED);
        main = DeviceBench.startMain();
        scan = DeviceBench.openScan(main);
    }

    /** The dialog lists the stand-in with its name and signal strength; Stop ends the scan. */
    @Test
    public void scanListsTheDeviceAndStopEndsIt() throws Exception {
        View row = awaitRow();
        assertEquals(BgxModule.get().advertisedName(), ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        assertEquals("-59dBm", ((TextView) row.findViewById(R.id.rssi)).getText().toString());

        Button stop = scan.findViewById(R.id.scan_button);
        assertEquals("Stop", stop.getText().toString());
        broadcasts.clear();
        stop.performClick();
        // well before the scan would stop by itself (ten unchanged reports, 400 ms apart)
        await("the stand-in to stop scanning", 1500, () -> scanning() == Boolean.FALSE);
        assertTrue(scan.isFinishing());
    }

    /** The scan ends by itself once the list stays the same, and Scan starts it again. */
    @Test
    public void scanStopsWhenTheListIsStableAndScanRestartsIt() throws Exception {
        awaitRow();
        await("the scan to run", () -> scanning() == Boolean.TRUE);
        await("the scan to stop by itself", () -> scanning() == Boolean.FALSE);
        Button again = scan.findViewById(R.id.stop_button);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals("Scan", again.getText().toString());
        again.performClick();
        await("the scan to start again", () -> scanning() == Boolean.TRUE);
    }

    /** Choosing the device runs the setup commands, ends in stream mode and shows connected. */
    @Test
    public void connectRunsSetupAndShowsConnected() throws Exception {
        connect();
        // (the first commit sends some of these twice: "set bl c t 400" back to back, "uartu" again after 200 ms)
        assertEquals(List.of("set ua b 57600", "set bl c t 400", "gse 1 1", "uartu"),
                answeredCommands().stream().distinct().limit(4).collect(Collectors.toList()));
        assertTrue("stream mode after uartu", streamModeAfter("uartu"));
    }

    /** Save Tag sends the new name and save; the next scan lists the device under it. */
    @Test
    public void saveTagRenamesTheDevice() throws Exception {
        String newName = "PA-TANK-" + (System.currentTimeMillis() % 1000);
        View row = awaitRow();
        row.findViewById(R.id.connect_button).performClick(); // edit
        ((TextView) row.findViewById(R.id.device_name)).setText(newName);
        row.findViewById(R.id.disconnect_button).performClick(); // Save Tag
        await("save to be answered", () -> answeredCommands().contains("save"));
        assertEquals(List.of("set sy d n \"" + newName + "\"", "save"), answeredCommands());
        assertEquals(newName, BgxModule.get().advertisedName());
        await("the success message", () -> ShadowToast.showedToast("Save Tag Successful."));
        await("the next scan to show " + newName, () -> newName.equals(nameIn(row())));
    }

    /** A name the module rejects (empty) is not saved, and the user is told the Save Tag failed. */
    @Test
    public void rejectedTagNameIsNotSaved() throws Exception {
        String oldName = BgxModule.get().advertisedName();
        View row = awaitRow();
        row.findViewById(R.id.connect_button).performClick();
        ((TextView) row.findViewById(R.id.device_name)).setText("");
        row.findViewById(R.id.disconnect_button).performClick();
        await("the failure message", () -> ShadowToast.showedToast("Save Tag failed. Please try again."));
        assertEquals(List.of("set sy d n \"\""), answeredCommands());
        assertEquals(oldName, BgxModule.get().advertisedName());
    }

    /** The terminal wants 9600: the module's rate is set, read back, found right and put in use (uartu). */
    @Test
    public void terminalScreenChangesTheModuleRate() throws Exception {
        connect();
        broadcasts.clear();
        NavigationFragment.loadFragment(main.terminalFragment);
        await("the new rate in use", () -> BootloaderProgrammer.getBaudRate() == 9600 && streamModeAfter("uartu"));
        assertEquals(List.of("set ua b 9600", "get ua b", "uartu"), answeredCommands().stream().distinct().collect(Collectors.toList()));
        assertEquals(9600, PaDevice.get().linkBaud);
    }

    /** Disconnect on the indicator ends the link and the indicator says so; no reconnect is offered. */
    @Test
    public void disconnectEndsTheLink() throws Exception {
        connect();
        Thread.sleep(1000); // the indicator ignores a second tap within 1 s
        main.mainScreen.bluetoothIndicator.actionButton.performClick();
        await("the indicator to show disconnected",
                () -> main.mainScreen.bluetoothIndicator.titleText.getText().toString().equals("Device not connected or not responding"));
        assertEquals(BGX_CONNECTION_STATUS.DISCONNECTED, BGXpressService.getBGXDeviceConnectionStatus(BgxModule.get().address));
        assertTrue(!BleConfig.connected && MainActivity.bleDeviceAddress == null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a reconnect question", null, MainActivity.confirmDialog);
    }

    /** When the device drops the link the app offers to reconnect; Reconnect sets the link up again. */
    @Test
    public void droppedLinkOffersReconnect() throws Exception {
        connect();
        BgxModule.get().dropLink();
        await("the reconnect dialog", () -> MainActivity.confirmDialog != null && MainActivity.confirmDialog.isShowing());
        AlertDialog dialog = MainActivity.confirmDialog;
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Error Code: (8)") && message.contains("Connection Timeout") && message.contains("reconnect"));
        assertTrue(!BleConfig.connected && MainActivity.bleDeviceAddress == null);
        broadcasts.clear();
        Button reconnect = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Reconnect", reconnect.getText().toString());
        reconnect.performClick();
        await("the link to be set up again", () -> BleConfig.connected && streamModeAfter("uartu"));
        assertEquals(BgxModule.get().address, MainActivity.bleDeviceAddress);
    }

    /**
     * Connects to the stand-in from the scan dialog and waits for the indicator to show it connected
     * and for the rate check that follows (the main screen's 57600, then the mode check).
     */
    private void connect() throws InterruptedException {
        awaitRow().findViewById(R.id.pair_button).performClick();
        String name = BgxModule.get().advertisedName();
        await("the indicator to show connected", () -> texts(main.getWindow().getDecorView()).contains("Disconnect From (" + name + "), Click Here"));
        await("the rate check", () -> BootloaderProgrammer.getBaudRate() == 57600 && !BootloaderProgrammer.commandQueued);
    }

    // ---- helpers ----

    private static IntentFilter bgxActions() {
        IntentFilter f = new IntentFilter();
        for (String a : new String[]{"scan-mode-change", "scan-device-discovered", "connection-status-change", "connection_error",
                "mode-state-change", "data-received"}) {
            f.addAction("com.silabs.bgx.intent." + a);
        }
        return f;
    }

    /** The scan state the stand-in last reported, or null. */
    private Boolean scanning() {
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (broadcasts.get(i).getAction().endsWith("scan-mode-change")) return broadcasts.get(i).getBooleanExtra("isscanning", false);
        }
        return null;
    }

    /** The commands the stand-in answered (data-received "lastcomd"), without CRLF, in order. */
    private List<String> answeredCommands() {
        List<String> out = new ArrayList<>();
        for (Intent i : broadcasts) {
            String c = i.getStringExtra("lastcomd");
            if (i.getAction().endsWith("data-received") && c != null && !c.isEmpty()) out.add(c.trim());
        }
        return out;
    }

    /** Whether the stand-in reported stream mode after answering this command. */
    private boolean streamModeAfter(String command) {
        boolean answered = false;
        for (Intent i : broadcasts) {
            String c = i.getStringExtra("lastcomd");
            if (i.getAction().endsWith("data-received") && c != null && c.trim().equals(command)) answered = true;
            if (answered && i.getAction().endsWith("mode-state-change") && i.getIntExtra("busmode", 0) == BgxModule.STREAM) return true;
        }
        return false;
    }

    private static String nameIn(View row) {
        return row == null ? null : ((TextView) row.findViewById(R.id.device_name)).getText().toString();
    }
}
