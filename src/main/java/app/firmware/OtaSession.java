package app.firmware;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * One BGX module firmware (OTA) update over a GATT connection.
 */
public final class OtaSession {
    public Context context;
    public BluetoothGatt gatt;
    public boolean inProgress;
    public OtaPhase phase = OtaPhase.OTA_Idle;

    // Called after phase changes; no listener follows the phase here.
    public final void updatePhase() {
    }
}
