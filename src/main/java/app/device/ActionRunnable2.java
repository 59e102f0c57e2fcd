/*
 * Runs one Bluetooth receiver action, picked by the mode fixed at construction. Every mode except
 * 1 sets the bus to mode 0 and then starts a command thread with the stored argument. They differ
 * only in the command code and in which receiver starts the thread. Mode 1 instead stops a live
 * connect thread, resets BluetoothTaskQueue and submits a new Task with code 29 that carries this
 * runnable.
 */
package app.device;

import app.pager.Task;

import com.lanrovan.pa.utility.MainActivity;

public final class ActionRunnable2 implements Runnable {
    /**
     * Chooses the branch in run. Modes 3 to 5 behave alike, and any value outside 0 to 5 takes the
     * same path as mode 2.
     */
    public final int mode;
    public final BgxBluetoothReceiver target;
    /**
     * Passed unchanged to startCommandThread in every mode except 1, which does not read it.
     */
    public final String argument;

    public ActionRunnable2(BgxBluetoothReceiver bgxBluetoothReceiver, String argument, int i) {
        this.mode = i;
        this.target = bgxBluetoothReceiver;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BgxBluetoothReceiver bgxBluetoothReceiver = target;
                // In each command branch, setBusMode(0) is called before startCommandThread.
                bgxBluetoothReceiver.setBusMode(0);
                bgxBluetoothReceiver.startCommandThread(
                        3,
                        argument
                );
                return;
            }
            case 1: {
                BgxBluetoothReceiver bgxBluetoothReceiver = target;
                // Only a connect thread that is still alive is interrupted and then dropped. A
                // thread that has already finished stays referenced.
                Thread thread = bgxBluetoothReceiver.connectThread;
                if (thread != null) {
                    if (thread.isAlive()) {
                        bgxBluetoothReceiver.connectThread.interrupt();
                        bgxBluetoothReceiver.connectThread = null;
                    }
                }
                // clearQueue runs before execute, so the task built on the next line is submitted
                // after the reset.
                BluetoothTaskQueue.clearQueue();
                BluetoothTaskQueue.execute(new Task(29, this));
                return;
            }
            case 2: {
                BgxBluetoothReceiver bgxBluetoothReceiver = this.target;
                bgxBluetoothReceiver.setBusMode(0);
                bgxBluetoothReceiver.startCommandThread(1, this.argument);
                return;
            }
            case 3: {
                this.target.setBusMode(0);
                // Unlike modes 0 and 2, the bus mode is set on target but the thread is started on
                // the activity's shared receiver.
                MainActivity.getInstance().bluetoothReceiver.startCommandThread(3, this.argument);
                return;
            }
            case 4: {
                this.target.setBusMode(0);
                MainActivity.getInstance().bluetoothReceiver.startCommandThread(3, this.argument);
                return;
            }
            case 5: {
                this.target.setBusMode(0);
                MainActivity.getInstance().bluetoothReceiver.startCommandThread(3, this.argument);
                return;
            }
            default: {
                BgxBluetoothReceiver bgxBluetoothReceiver = this.target;
                bgxBluetoothReceiver.setBusMode(0);
                bgxBluetoothReceiver.startCommandThread(1, this.argument);
                return;
            }
        }
    }
}
