package bluetooth;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * Watches the bond state of a BLE connection: its GATT and the context it broadcasts with.
 */
public class BondStateHandler {
    public Connection connection;

    public static class Connection {
        public BluetoothGatt gatt;
        public Context context;
    }
}
