package ipc;

import android.util.SparseArray;

/**
 * The requests a messenger client waits on, by request id (only what MessageHandler type 1 reads).
 */
public class MessengerClient {
    public final SparseArray pendingRequests = new SparseArray();

    public void releaseIfIdle() {
    }
}
