package callbacks;

import android.content.Context;

import com.lanrovan.pa.utility.MainActivity;

import app.calibration.ConfigScanFragment;
import app.device.BootloaderProgrammer;
import app.device.ProgressDialogManager;
import app.discovery.DiscoveryThread;
import app.messaging.MessageHandler;

/**
 * Kind 7 is the config scan screen's code 22 (the same as DeviceTask 25 for the bootloader): it
 * dismisses the programming dialog, or creates it on the scan screen when there is none yet.
 * Must run on the UI thread.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final MessageHandler handler;

    public CallbackRunnable(int kind, MessageHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                BootloaderProgrammer startDialog = MainActivity.bootloaderProgrammer;
                if (startDialog.bootInfo != null) {
                    startDialog.bootInfo.dismiss();
                } else {
                    Context targetContext = ((ConfigScanFragment) ((DiscoveryThread) handler.target).host).getContext();
                    startDialog.bootInfo = new ProgressDialogManager(targetContext);
                }
                break;
            }
        }
    }
}
