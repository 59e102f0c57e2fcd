// Replacement for the connection states of the Silicon Labs BGXpress library (not served here);
// sent as the Serializable extra "bgx-connection-status" and returned by
// BGXpressService.getBGXDeviceConnectionStatus.
package com.silabs.bgxpress;

public enum BGX_CONNECTION_STATUS {
    DISCONNECTED,
    CONNECTING,
    INTERROGATING,
    CONNECTED,
    DISCONNECTING,
    CONNECTIONTIMEDOUT
}
