/*
 * Threads that work on MainFragment through its public fields. The looper variant publishes a
 * Handler into owner.uiHandler. The polling variant wakes once a second and posts a DeviceTask
 * through owner.helper while owner.connection is connected. It also consumes
 * owner.refreshRequested and clears owner.pollThread when it ends.
 */
package app.device;

import android.os.Handler;
import android.os.Looper;

import app.messaging.MessageHandler;

/**
 * Worker thread of {@link MainFragment}: mode 0 runs a looper for the fragment's handler,
 * any other mode polls the connection once a second.
 */
public final class PollThread extends Thread {

    public final int mode;
    public final MainFragment owner;

    public PollThread(MainFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                Looper.prepare();
                // Created on this thread after Looper.prepare, so the handler is bound to this
                // thread's looper.
                owner.uiHandler = new Handler(new MessageHandler(6, this));
                // loop blocks until the looper quits, and only then does run return.
                Looper.loop();
                return;
            }
            default: {
                MainFragment fragment = owner;
                try {
                    while (true) {
                        // Checks the fragment's field rather than this thread, so nulling or
                        // interrupting the stored thread ends polling within about a second.
                        Thread localThread = fragment.pollThread;
                        if ((localThread == null) || (localThread.isInterrupted())) {
                            break;
                        }
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException localInterruptedException) {
                            localInterruptedException.printStackTrace();
                            Thread.currentThread().interrupt();
                            break;
                        }
                        BluetoothConnection connection = fragment.connection;
                        if ((connection != null) && (connection.connected)) {
                            // helper must already exist; MainFragment creates it in onViewCreated.
                            fragment.helper.post(new DeviceTask(22, this));
                        }
                        long timeNow = System.currentTimeMillis();
                        fragment.getClass();
                        if ((timeNow - fragment.lastActivityTime) >= 1000L) {
                            boolean bool = !fragment.refreshRequested;
                            if (bool) {
                                fragment.refreshRequested = false;
                            }
                        }
                        // A pending refresh is consumed once per wake-up and restarts the activity
                        // timestamp.
                        if (fragment.refreshRequested) {
                            fragment.refreshRequested = false;
                            fragment.lastActivityTime = System.currentTimeMillis();
                        }
                    }
                } finally {
                    // Cleared on every exit, even when posting throws, so MainFragment.onResume
                    // can build a replacement.
                    fragment.pollThread = null;
                }
            }
        }
    }
}
