/*
 * Click handler for the Bluetooth discovery screen's buttons, chosen by the action code. Action 0
 * stops any active scan, hands the device list to the activity and closes it. Any other value
 * resets the shared receiver: it stops scanning, replaces the device list, zeroes the counters and
 * disconnects the last selected device. Then, if Bluetooth is supported, it either asks for the
 * adapter to be enabled or clears the devices and schedules follow-up tasks on the main handler.
 * The receiver is reached through MainActivity's single instance, and its fields are read and
 * written under the receiver's own monitor.
 */
package app.device;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;
import com.silabs.bgxpress.BGXpressService;

import java.util.ArrayList;

public final class DiscoverClickListener implements View.OnClickListener {
    public final int action;
    public final BluetoothDiscoverActivity activity;

    public DiscoverClickListener(BluetoothDiscoverActivity bluetoothDiscoverActivity, int i) {
        this.action = i;
        this.activity = bluetoothDiscoverActivity;
    }

    @Override
    public final void onClick(View view) {
        // 0 takes the finish-the-screen path; every other action value takes the reset path in
        // default.
        switch (this.action) {
            case 0: {
                byte logLevel = BleConfig.logLevel;
                synchronized (BleConfig.class) {
                }
                BgxBluetoothReceiver bgxBluetoothService = MainActivity.getInstance().bluetoothReceiver;
                boolean z;
                // Reads the scanning flag under the receiver's monitor, the same lock the other
                // blocks here hold when touching its fields.
                synchronized (bgxBluetoothService) {
                    z = bgxBluetoothService.scanning;
                }
                // While a scan is running, DeviceTask 4 is queued to run 10 ms later and the flag
                // is cleared at once, before the devices are inspected.
                if (z) {
                    BluetoothDiscoverActivity.mainHandler.postDelayed(new DeviceTask(4, this), 10L);
                    MainActivity.getInstance().bluetoothReceiver.setScanning(false);
                }
                // inspectDevices gets the activity before finish() below. The scanning flag is
                // cleared again whether or not it was set.
                MainActivity.getInstance().bluetoothReceiver.inspectDevices(this.activity);
                MainActivity.getInstance().bluetoothReceiver.setScanning(false);
                MainActivity.getInstance().bluetoothReceiver.getClass();
                BgxBluetoothReceiver.showCommandError();
                // finish() comes last so that every call above still has a live activity.
                this.activity.finish();
                break;
            }
            default: {
                BgxBluetoothReceiver bgxBluetoothService2 = MainActivity.getInstance().bluetoothReceiver;
                boolean z;
                synchronized (bgxBluetoothService2) {
                    z = bgxBluetoothService2.scanning;
                }
                if (z) {
                    // A stop request goes to BGXpressService only when the flag says a scan is
                    // running.
                    BGXpressService.startActionStopScan(this.activity);
                }
                MainActivity.getInstance().bluetoothReceiver.resetReceiveState();
                BgxBluetoothReceiver bgxBluetoothService3 = MainActivity.getInstance().bluetoothReceiver;
                // The new list and both counters change inside one lock, so code that locks the
                // receiver sees them change together.
                synchronized (bgxBluetoothService3) {
                    bgxBluetoothService3.devices = new ArrayList();
                    bgxBluetoothService3.lastDeviceCount = 0;
                    bgxBluetoothService3.stableScanCount = 0;
                }
                // Cleared here; the selected address is kept so that device is disconnected below.
                String selectedAddress = MainActivity.bleDeviceAddress;
                MainActivity.bleDeviceAddress = null;
                BgxBluetoothReceiver bgxBluetoothService4 = MainActivity.getInstance().bluetoothReceiver;
                // clear() empties the list currently held, so any other holder of that same
                // reference also sees it empty before it is replaced.
                synchronized (bgxBluetoothService4) {
                    ArrayList arrayList = bgxBluetoothService4.devices;
                    if (arrayList != null) {
                        arrayList.clear();
                    }
                    bgxBluetoothService4.devices = new ArrayList();
                }
                byte logLevel = BleConfig.logLevel;
                synchronized (BleConfig.class) {
                }
                System.currentTimeMillis();
                RecyclerView recyclerView = BluetoothDiscoverActivity.deviceList;
                // Blocks the calling thread for about 100 ms before the disconnect. An interrupt
                // is only printed and the method carries on.
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Disconnect runs only when a device address was selected before it was cleared
                // above.
                if (selectedAddress != null) {
                    MainActivity.getInstance().bluetoothReceiver.disconnect(this.activity, selectedAddress);
                }
                if (MainActivity.getInstance().hasBluetoothSupport()) {
                    // When the adapter is off, only enabling is requested; nothing is scheduled in
                    // that branch.
                    if (!BluetoothDiscoverActivity.isAdapterEnabled()) {
                        BluetoothDiscoverActivity.enableAdapter();
                    } else {
                        MainActivity.getInstance().bluetoothReceiver.getDevices().clear();
                        synchronized (BleConfig.class) {
                        }
                        try {
                            // Sends message 124 with Boolean.TRUE to the discovery handler. If
                            // getHandler() returns null, the resulting NullPointerException is
                            // caught and printed, and the flow continues.
                            BluetoothDiscoverActivity.getHandler().obtainMessage(124, 0, 0, Boolean.TRUE).sendToTarget();
                        } catch (NullPointerException e2) {
                            e2.printStackTrace();
                        }
                        // Both delays count from now on mainHandler: DeviceTask 5 runs after 1000
                        // ms and ActionRunnable 4 after 4000 ms, so about 3 s apart.
                        if (this.activity.isBluetoothReady()) {
                            BluetoothDiscoverActivity.mainHandler.postDelayed(new DeviceTask(5, this), 1000L);
                            Handler handler = BluetoothDiscoverActivity.mainHandler;
                            ActionRunnable actionRunnable = new ActionRunnable(4);
                            MainActivity.getInstance().bluetoothReceiver.getClass();
                            handler.postDelayed(actionRunnable, 4000L);
                        }
                    }
                }
                break;
            }
        }
    }
}
