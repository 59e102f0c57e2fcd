package app.device;

import bluetooth.ConnectionState;

public abstract class ConnectionStateSwitchMap {
    /**
     * Indexed by ordinal: listed states get 1 to 6, and any other state stays 0.
     */
    public static final int[] $SwitchMap$bluetooth$ConnectionState = new int[ConnectionState.values().length];

    static {
        // Catching NoSuchFieldError lets the class still load if a listed constant is absent at
        // run time.
        try {
            $SwitchMap$bluetooth$ConnectionState[ConnectionState.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$bluetooth$ConnectionState[ConnectionState.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$bluetooth$ConnectionState[ConnectionState.DISCONNECTING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$bluetooth$ConnectionState[ConnectionState.DISCONNECTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$bluetooth$ConnectionState[ConnectionState.INTERROGATING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$bluetooth$ConnectionState[ConnectionState.CONNECTIONTIMEDOUT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
