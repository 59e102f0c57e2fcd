package app.device;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.lanrovan.pa.utility.MainActivity;

/**
 * Fused-location callback: keeps the newest location in MainActivity.lastLocation, which tags
 * printouts and configuration data.
 */
public final class ReceiverHelper extends LocationCallback {
    @Override
    public final void onLocationResult(LocationResult result) {
        if (result.getLastLocation() != null) {
            MainActivity.lastLocation = result.getLastLocation();
        }
    }
}
