/*
 * Runnable that pushes a progress update (text, count, total) into the bootloader programmer's
 * progress dialog, creating the dialog first if it is missing. The dialog's context comes from the
 * ConfigScanFragment reached through the message handler's DiscoveryThread target. Every mode ends
 * in the same updateProgress call. Modes other than 0 also compute a percentage from the program
 * line count when lines are loaded.
 */
package app.calibration;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;

import app.device.BootloaderProgrammer;
import app.device.ProgressDialogManager;
import app.discovery.DiscoveryThread;
import app.messaging.MessageHandler;

public final class ProgressTask implements Runnable {
    public final int mode;
    public final MessageHandler host;
    public final int count;
    public final int total;
    public final String text;

    /**
     * The argument order differs from the field order: count and total come before text, and mode
     * is last.
     */
    public ProgressTask(MessageHandler handler, int count, int total, String text, int mode) {
        this.mode = mode;
        this.host = handler;
        this.count = count;
        this.total = total;
        this.text = text;
    }

    @Override
    public final void run() {
        BootloaderProgrammer programmer;
        switch (this.mode) {
            case 0:
                programmer = MainActivity.bootloaderProgrammer;
                // The dialog is created lazily from the scan fragment's context. The casts require
                // the handler's target to be a DiscoveryThread whose host is a
                // ConfigScanFragment, or a ClassCastException is thrown.
                if (programmer.bootInfo == null) {
                    programmer.bootInfo = new ProgressDialogManager(((ConfigScanFragment)((DiscoveryThread)this.host.target).host).getContext());
                }

                ProgressDialogManager dialog = MainActivity.bootloaderProgrammer.bootInfo;
                dialog.updateProgress(this.text, this.count, this.total);
                break;
            default:
                ArrayList lines = BootloaderProgrammer.programLines;
                if (lines != null) {
                    Object[] args = new Object[1];
                    // Percent of count against the program line count minus 15. For example, 115
                    // lines and count 50 give 50 / 100 * 100 = 50.0. The double literal keeps the
                    // division in floating point.
                    double percent = this.count / (lines.size() - 15.0) * 100.0;
                    args[0] = percent;
                    String.format("%02.00f%%", args);
                    if (percent >= 100.0) {
                        programmer = MainActivity.bootloaderProgrammer;
                        if (programmer.bootInfo == null) {
                            programmer.bootInfo = new ProgressDialogManager(((ConfigScanFragment)((DiscoveryThread)this.host.target).host).getContext());
                        }
                    }

                    programmer = MainActivity.bootloaderProgrammer;
                    if (programmer.bootInfo == null) {
                        programmer.bootInfo = new ProgressDialogManager(((ConfigScanFragment)((DiscoveryThread)this.host.target).host).getContext());
                    }

                    MainActivity.bootloaderProgrammer.bootInfo.updateProgress(this.text, this.count, this.total);
                } else {
                    // With no program lines loaded, the dialog is still updated without computing
                    // a percentage.
                    programmer = MainActivity.bootloaderProgrammer;
                    if (programmer.bootInfo == null) {
                        programmer.bootInfo = new ProgressDialogManager(((ConfigScanFragment)((DiscoveryThread)this.host.target).host).getContext());
                    }

                    MainActivity.bootloaderProgrammer.bootInfo.updateProgress(this.text, this.count, this.total);
                }
        }

    }
}
