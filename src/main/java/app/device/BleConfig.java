package app.device;

/**
 * The BLE link state flags, read and written under the class lock.
 */
public final class BleConfig {
    /** true while a BGX link is up. */
    public static boolean connected = false;
    /** 7 once the connection setup has finished (stream mode with every setup answer "true"), else 0. */
    public static int connectionStage = 0;
    /** Reconnect on an unexpected disconnect. */
    public static boolean autoReconnect = false;
    public static byte scanState = 0;
    public static byte bleMode = 0;
    public static byte logLevel = 0;

    public static synchronized void setConnected(boolean isConnected) {
        connected = isConnected;
    }
}
