/*
 * Registers itself with a Handler on its own HandlerThread, so onReceive runs off the main thread,
 * and copies the last location of each LocationResult into MainActivity.lastLocation. isRegistered
 * and receiverThread are static, shared by every instance.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.gms.location.LocationResult;
import com.lanrovan.pa.utility.MainActivity;

/**
 * Receives location updates (action com.lanrovan.pa.utility.UPDATE_LOCATION) on its own thread and
 * keeps the newest one in MainActivity.lastLocation.
 */
public final class LocationUpdateReceiver extends BroadcastReceiver {
    public static boolean isRegistered;
    public static HandlerThread receiverThread;
    public final int kind;

    public LocationUpdateReceiver(int kind) {
        this.kind = kind;
    }

    public final synchronized void register(Context context, IntentFilter filter) {
        receiverThread = new HandlerThread("LocationUpdateReceiver");
        receiverThread.start();
        Handler handler = new Handler(receiverThread.getLooper());
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts from this app or the system.
            context.registerReceiver(this, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter, null, handler);
        }
        isRegistered = true;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LocationResult result = LocationResult.extractResult(intent);
        // extractResult gives null when the intent holds no result; those intents, and results
        // without a location, leave the stored location unchanged.
        if (result != null && result.getLastLocation() != null) {
            MainActivity.lastLocation = result.getLastLocation();
        }
    }
}
