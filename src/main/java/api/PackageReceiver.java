package api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Waits for a package to be added, then runs its callback; context is where it is registered.
 */
public class PackageReceiver extends BroadcastReceiver {
    public final DismissCallback callback;
    public Context context;

    public PackageReceiver(DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
