package internal;

import android.os.IBinder;

import common.ConnectionResult;

/**
 * The resolved account of a sign-in: its result and its accessor binder.
 */
public class ResolveAccountResult {
    public ConnectionResult result;
    public IBinder accountBinder;
}
