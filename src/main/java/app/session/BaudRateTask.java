package app.session;

import android.content.Context;

import com.lanrovan.pa.utility.MainActivity;
import com.silabs.bgxpress.BGXpressService;

import app.device.BgxBluetoothReceiver;
import app.device.CommandThread;

/**
 * Sends a "set ua b" command to the BGX module in remote command mode, with the baud timeout
 * thread (CommandThread mode 0) as the receiver's pending worker.
 */
public final class BaudRateTask implements Runnable {
    public final BgxBluetoothReceiver receiver;
    public final String address;
    public final Context context;
    public final String command;
    /** The rate the module reported, when known. */
    public final String currentBaud;
    public final int kind;

    public BaudRateTask(BgxBluetoothReceiver receiver, String address, String command, String currentBaud, int kind) {
        this.receiver = receiver;
        this.address = address;
        this.context = MainActivity.getInstance().getApplicationContext();
        this.command = command;
        this.currentBaud = currentBaud;
        this.kind = kind;
    }

    public BaudRateTask(BgxBluetoothReceiver receiver, String address, Context context, String command) {
        this.receiver = receiver;
        this.address = address;
        this.context = context;
        this.command = command;
        this.currentBaud = null;
        this.kind = 0;
    }

    @Override
    public final void run() {
        synchronized (receiver) {
            receiver.lastCommand = command;
        }
        if (receiver.pendingThread != null) {
            receiver.pendingThread.interrupt();
        }
        BgxBluetoothReceiver.setPendingWorker(new CommandThread(receiver, address, 0));
        receiver.pendingThread.start();
        BGXpressService.startActionBGXWriteCommand(context, command, address);
    }
}
