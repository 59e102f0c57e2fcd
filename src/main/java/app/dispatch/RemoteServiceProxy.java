package app.dispatch;

import android.os.IBinder;

/**
 * A remote service: its interface descriptor and binder.
 */
public class RemoteServiceProxy {
    public String descriptor;
    public IBinder remote;
}
