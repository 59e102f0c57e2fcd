package app.device;

/**
 * Stop flag of a programming session (MainActivity.userCancel). Sending the end/quit command (4)
 * sets it, which a user stop does; starting a session clears it. The bootloader states read it
 * to end the session.
 */
public final class UserCancel {
    public boolean cancelRequested = false;

    public final synchronized boolean isCancelled() {
        return cancelRequested;
    }
}
