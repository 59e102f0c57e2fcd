/*
 * Holds bootloader connection and programming settings and flags. Some fields are static and
 * shared by every instance: awakeSent, state, resetPending and retryCount. The rest belong to each
 * object. The setters lock the instance they are called on.
 */
package app.device;

public final class BootloaderConfig {
    public static boolean awakeSent;
    public static BootloaderState state;
    public boolean aborted;
    public boolean autoConnect;
    public boolean connected;
    public boolean programming;
    public boolean ready;
    public static boolean resetPending = false;
    public static int retryCount = 0;
    public BusType busType;
    public ResetCommandType resetCommand;

    /**
     * Defaults to the PTU bus and keystroke reset. It also zeroes the static awakeSent and
     * retryCount, so creating any instance resets them for all instances; resetPending is left as
     * it is.
     */
    public BootloaderConfig() {
        this.busType = BusType.BL_BUS_PTU;
        this.resetCommand = ResetCommandType.BL_RESET_CMD_KEYS;
        this.programming = false;
        this.autoConnect = false;
        this.connected = false;
        awakeSent = false;
        this.aborted = false;
        retryCount = 0;
        this.ready = false;
    }

    public final synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final synchronized boolean isReady() {
        return this.ready;
    }

    public final synchronized void setRetryCount(int i) {
        retryCount = i;
    }

    public final synchronized void setState(BootloaderState state2) {
        state = state2;
    }

    /**
     * Sets nothing: busType and resetCommand stay null and the booleans stay false, and the static
     * fields are left as they are.
     */
    public BootloaderConfig(int i) {
    }
}
