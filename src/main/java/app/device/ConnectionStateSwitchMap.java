/*
 * Maps each connection status to a small case number: CONNECTED 1, CONNECTING 2, DISCONNECTING 3,
 * DISCONNECTED 4, INTERROGATING 5, CONNECTIONTIMEDOUT 6.
 */
package app.device;

import com.silabs.bgxpress.BGX_CONNECTION_STATUS;

public abstract class ConnectionStateSwitchMap {
    /**
     * Indexed by status ordinal and sized to the statuses present at run time; a slot left unset
     * stays 0.
     */
    public static final int[] $SwitchMap$bluetooth$ConnectionState = new int[BGX_CONNECTION_STATUS.values().length];

    static {
        // Each assignment is guarded alone, so a constant missing at run time skips only its own
        // slot and the rest are still filled.
        try {
            $SwitchMap$bluetooth$ConnectionState[BGX_CONNECTION_STATUS.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$bluetooth$ConnectionState[BGX_CONNECTION_STATUS.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$bluetooth$ConnectionState[BGX_CONNECTION_STATUS.DISCONNECTING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$bluetooth$ConnectionState[BGX_CONNECTION_STATUS.DISCONNECTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$bluetooth$ConnectionState[BGX_CONNECTION_STATUS.INTERROGATING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$bluetooth$ConnectionState[BGX_CONNECTION_STATUS.CONNECTIONTIMEDOUT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
