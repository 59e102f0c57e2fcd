/*
 * Waits 4000 ms on its own thread and then posts message 0x83, carrying the given text, to
 * MainActivity's UI handler.
 */
package app.device;

import com.lanrovan.pa.utility.MainActivity;

public final class ConnectThread extends Thread {
    public final BgxBluetoothReceiver connection;
    public final String message;
    public final long delayMillis;
    public final boolean sendMessage;
    public ConnectThread(final BgxBluetoothReceiver connection, final String message) {
        super();
        this.connection = connection;
        this.message = message;
        this.delayMillis = 4000;
        this.sendMessage = true;
    }
    /**
     * The only constructor sets sendMessage to true, so each run that is not interrupted posts the
     * message. An interrupt during the sleep prints the trace and posts nothing.
     */
    public final void run() {
        BgxBluetoothReceiver connection = this.connection;
        connection.getClass();
        try {
            Thread.sleep(delayMillis);
            connection.getClass();
            if (sendMessage) {
                MainActivity activity = MainActivity.getInstance();
                activity.getClass();
                MainActivity.uiHandler.obtainMessage(0x83, message).sendToTarget();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
