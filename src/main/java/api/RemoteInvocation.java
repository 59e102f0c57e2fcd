package api;

import android.os.RemoteException;

/**
 * A call made on a remote client, completing a task.
 */
public interface RemoteInvocation {
    void accept(Object client, Object task) throws RemoteException;
}
