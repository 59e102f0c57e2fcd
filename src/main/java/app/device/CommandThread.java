/*
 * Background thread that waits a delay, reads the connection status for a named device, and then
 * queues follow-up work on BluetoothTaskQueue. The mode picks the follow-up: mode 0 may queue a
 * baud-rate command, mode 1 queues DeviceTask 2, and any other mode clears the queue and queues
 * DeviceTask 3. In every mode the follow-up happens only if the device reports CONNECTED or
 * BluetoothDiscoverActivity.isActive is set. An interrupt during the sleep skips the follow-up and
 * clears a different shared reference in each mode.
 */
package app.device;

import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;

import com.silabs.bgxpress.BGX_CONNECTION_STATUS;
import app.receiver.LocationUpdateReceiver;

public final class CommandThread extends Thread {
    public final BgxBluetoothReceiver connection;
    public final long delayMillis;
    public final String deviceName;
    public final int mode;
    /**
     * Uses the caller's mode with a fixed 200 ms delay; this is the only constructor that gives a
     * mode other than 1.
     */
    public CommandThread(final BgxBluetoothReceiver connection, final String name, int mode) {
        super();
        this.mode = mode;
        this.connection = connection;
        this.delayMillis = 200;
        this.deviceName = name;
    }
    /**
     * Always builds a mode 1 thread with the caller's delay.
     */
    public CommandThread(final BgxBluetoothReceiver connection, final long delayMillis, final String name) {
        super();
        this.mode = 1;
        this.connection = connection;
        this.delayMillis = delayMillis;
        this.deviceName = name;
    }

    public final void run() {
        final BgxBluetoothReceiver connection = this.connection;
        final long delayMillis = this.delayMillis;
        final String deviceName = this.deviceName;
        // Any mode other than 0 or 1 falls to default; for example, mode 2 or mode 7 both clear
        // the queue.
        switch (mode) {
            case 0 :
                try {
                    Thread.sleep(delayMillis);
                    final BGX_CONNECTION_STATUS state = connection.parseConnectionState(deviceName);
                    if ((state == BGX_CONNECTION_STATUS.CONNECTED) || (BluetoothDiscoverActivity.isActive)) {
                        int baudRate = BootloaderProgrammer.getBaudRate();
                        // The command carries the connection's rate, not the programmer's: if the
                        // programmer reports 115200 and the connection 9600, the text queued is
                        // "set ua b 9600\r\n".
                        if (baudRate != connection.getBaudRate()) {
                            LocationUpdateReceiver location = MainActivity.locationReceiver;
                            String command = "set ua b " + connection.getBaudRate() + "\r\n";
                            BluetoothTaskQueue.execute(new ActionRunnable3(this, 0, command));
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    connection.getClass();
                    // Clears the receiver's pending worker so it no longer points at this
                    // interrupted attempt.
                    BgxBluetoothReceiver.setPendingWorker(null);
                }
                break;
            case 1 :
                try {
                    Thread.sleep(delayMillis);
                    // The connection's current worker is interrupted before the status check,
                    // whether or not the follow-up then runs.
                    if (connection.workerThread != null)
                        connection.workerThread.interrupt();
                    final BGX_CONNECTION_STATUS state = connection.parseConnectionState(deviceName);
                    if ((state == BGX_CONNECTION_STATUS.CONNECTED) || (BluetoothDiscoverActivity.isActive)) {
                        // A new mode 1 thread with the same delay and name is stored on the main
                        // activity's receiver but not started here; this thread, not the new one,
                        // is passed to DeviceTask 2.
                        CommandThread commandThread = new CommandThread(connection, delayMillis, deviceName);
                        MainActivity.getInstance().bluetoothReceiver.commandThread = commandThread;
                        BluetoothTaskQueue.execute(new DeviceTask(2, this));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    connection.getClass();
                    MainActivity.getInstance().bluetoothReceiver.commandThread = null;
                }
                break;
            default :
                try {
                    Thread.sleep(delayMillis);
                    final BGX_CONNECTION_STATUS state = connection.parseConnectionState(deviceName);
                    if ((state == BGX_CONNECTION_STATUS.CONNECTED) || (BluetoothDiscoverActivity.isActive)) {
                        // Pending tasks are dropped first, so DeviceTask 3 is the only entry this
                        // call leaves in the queue.
                        BluetoothTaskQueue.clearQueue();
                        BluetoothTaskQueue.execute(new DeviceTask(3, this));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // On interrupt the connection's command thread is reset to null.
                    connection.setCommandThread(null);
                }
                break;
        }
    }
}
