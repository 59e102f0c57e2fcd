/*
 * Runs a connect or disconnect on the owning CommandSendTask's connection: mode 0 connects and any
 * other mode disconnects. Both pass the main activity and the owner's context field, which must be
 * a String or the cast throws.
 */
package app.device;

import com.lanrovan.pa.utility.MainActivity;

public final class CallbackTask implements Runnable {
    public final CommandSendTask owner;
    public final int mode;

    public CallbackTask(CommandSendTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.connection.connect(MainActivity.getInstance(), (String) this.owner.context);
                break;
            default:
                this.owner.connection.disconnect(MainActivity.getInstance(), (String) this.owner.context);
                break;
        }
    }
}
