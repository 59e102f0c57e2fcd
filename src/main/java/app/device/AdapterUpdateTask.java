/*
 * Rebuilds the device list shown by BluetoothDiscoverActivity from the devices held by a
 * BgxBluetoothReceiver, and the owner's payload must be one or the cast throws. Both modes replace
 * the static adapter and attach it to the static list view. The non-zero mode first drops pending
 * work on the activity's main handler.
 */
package app.device;

import app.work.result.ResultRunnable;

import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;

public final class AdapterUpdateTask implements Runnable {
    public final ResultRunnable owner;
    public final int mode;

    public AdapterUpdateTask(ResultRunnable owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BluetoothDiscoverActivity.deviceAdapter = new DeviceConfig(MainActivity.getInstance(), ((BgxBluetoothReceiver) this.owner.payload).getDevices());
                BluetoothDiscoverActivity.deviceList.setAdapter(BluetoothDiscoverActivity.deviceAdapter);
                break;
            default:
                // Passing null removes every callback and message queued on that handler, not only
                // those for one token, so anything posted earlier never runs.
                BluetoothDiscoverActivity.mainHandler.removeCallbacksAndMessages(null);
                BluetoothDiscoverActivity.deviceAdapter = new DeviceConfig(MainActivity.getInstance(), ((BgxBluetoothReceiver) this.owner.payload).getDevices());
                BluetoothDiscoverActivity.deviceList.setAdapter(BluetoothDiscoverActivity.deviceAdapter);
                break;
        }
    }
}
