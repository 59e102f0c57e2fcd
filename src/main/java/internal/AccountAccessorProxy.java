package internal;

import android.os.IBinder;

/**
 * An AccountAccessor in another process, reached through its binder.
 */
public class AccountAccessorProxy implements AccountAccessor {
    public final IBinder binder;

    public AccountAccessorProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
