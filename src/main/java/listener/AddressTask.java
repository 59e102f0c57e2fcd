package listener;

import com.lanrovan.pa.utility.MainActivity;

import app.device.BgxBluetoothReceiver;
import app.device.CommandThread;

/**
 * Kind 2 starts a new BLE worker thread for address (the one MessageHandler code 131 replaces) and
 * stores it as the receiver's workerThread.
 */
public final class AddressTask implements Runnable {
    public final String address;
    public final int kind;

    public AddressTask(String address, int kind) {
        this.address = address;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                BgxBluetoothReceiver receiver = MainActivity.getInstance().bluetoothReceiver;
                receiver.workerThread = new CommandThread(receiver, 200, address);
                receiver.workerThread.start();
                break;
            }
        }
    }
}
