package binder;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Calls a remote messenger through its binder.
 */
public class BinderProxy {
    public final IBinder binder;

    public BinderProxy(IBinder binder) throws RemoteException {
        this.binder = binder;
    }
}
