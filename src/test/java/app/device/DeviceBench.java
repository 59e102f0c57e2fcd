package app.device;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovan.pa.utility.BluetoothCommunicationService;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.HostKeyStore;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import padevice.BgxModule;

/**
 * What the firmware tests share: MainActivity with its Bluetooth service, and the BLE link to the PA device stand-in
 * made through the app's scan dialog.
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

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }
}
