/*
 * Runnable posted for a discovery message handler. The handler's target must be a DiscoveryThread
 * whose host is the BluetoothDiscoverActivity, or the casts throw. Action 0 builds a new device
 * adapter from the receiver's current device list and shows it in the list view. Any other action
 * triggers the screen's stop button.
 */
package app.device;

import app.discovery.DiscoveryThread;
import app.messaging.MessageHandler;

import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;

public final class DiscoverRunnable implements Runnable {
    public final int action;
    public final MessageHandler messageHandler;

    public DiscoverRunnable(MessageHandler messageHandler, int i) {
        this.action = i;
        this.messageHandler = messageHandler;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                BluetoothDiscoverActivity.deviceList.getAdapter();
                // A new DeviceConfig is built on each run from the receiver's current devices and
                // stored in the static field shared with the activity.
                BluetoothDiscoverActivity.deviceAdapter = new DeviceConfig((BluetoothDiscoverActivity) ((DiscoveryThread) this.messageHandler.target).host, MainActivity.getInstance().bluetoothReceiver.getDevices());
                if (BluetoothDiscoverActivity.deviceList.getAdapter() != BluetoothDiscoverActivity.deviceAdapter) {
                    BluetoothDiscoverActivity.deviceList.setAdapter(BluetoothDiscoverActivity.deviceAdapter);
                    break;
                } else {
                    BluetoothDiscoverActivity.deviceAdapter.notifyDataSetChanged();
                    break;
                }
            default:
                ((BluetoothDiscoverActivity) ((DiscoveryThread) this.messageHandler.target).host).stopButton.performClick();
                break;
        }
    }
}
