/*
 * A Runnable carrying one deferred action, chosen by taskType: a progress update to the shared
 * bootloader progress dialog, or starting a SystemForegroundService in the foreground with a
 * notification. The MessageHandler constructor takes the type from its caller, while the service
 * constructor fixes it at 2, which run handles in its default branch. Dialog updates create
 * MainActivity.bootloaderProgrammer.bootInfo on demand, using the context of the
 * BootloaderFragment that hosts the handler's DiscoveryThread.
 */
package app.device.update;

import android.app.Notification;
import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundService;

import app.device.BootloaderProgrammer;
import app.device.ProgressDialogManager;
import app.discovery.DiscoveryThread;
import app.messaging.MessageHandler;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;

public final class ForegroundNotificationTask implements Runnable {
    /**
     * 0 for a plain progress update, 1 for an update measured against programLines; any other
     * value takes the foreground-service branch.
     */
    public final int taskType;
    /**
     * Notification for the service task, status text for progress tasks.
     */
    public final Object onUpdateNotification;
    /**
     * Notification id for the service task, progress position for progress tasks.
     */
    public final int startId;
    public final Object target;
    /**
     * Foreground service type for the service task, second progress value passed to updateProgress
     * otherwise.
     */
    public final int version;

    public ForegroundNotificationTask(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        this.taskType = 2;
        this.target = systemForegroundService;
        this.startId = i;
        this.onUpdateNotification = notification;
        this.version = i2;
    }

    public ForegroundNotificationTask(MessageHandler messageHandler, int i, int i2, String str, int i3) {
        this.taskType = i3;
        this.target = messageHandler;
        this.startId = i;
        this.version = i2;
        this.onUpdateNotification = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = Build.VERSION.SDK_INT;
        int i2 = this.taskType;
        Object obj = this.onUpdateNotification;
        int i3 = this.startId;
        Object obj2 = this.target;
        switch (i2) {
            case 1:
                MessageHandler messageHandler = (MessageHandler) obj2;
                ArrayList arrayList = BootloaderProgrammer.programLines;
                String str = (String) obj;
                int i4 = this.version;
                if (arrayList != null) {
                    // Share of programLines covered, leaving 15 lines out: with 115 lines and
                    // startId 50 it is 50 / 100 * 100 = 50.0. Whatever the value, the checks below
                    // ensure a dialog exists before updateProgress.
                    double progress = (i3 / (arrayList.size() - 15.0d)) * 100.0d;
                    String.format("%02.00f%%", Double.valueOf(progress));
                    if (progress >= 100.0d && MainActivity.bootloaderProgrammer.bootInfo == null) {
                        MainActivity.bootloaderProgrammer.bootInfo = new ProgressDialogManager(((BootloaderFragment) ((DiscoveryThread) messageHandler.target).host).getContext());
                    }
                    if (MainActivity.bootloaderProgrammer.bootInfo == null) {
                        MainActivity.bootloaderProgrammer.bootInfo = new ProgressDialogManager(((BootloaderFragment) ((DiscoveryThread) messageHandler.target).host).getContext());
                    }
                    MainActivity.bootloaderProgrammer.bootInfo.updateProgress(str, i3, i4);
                    return;
                }
                // Without programLines the update still goes through, with no percentage computed.
                if (MainActivity.bootloaderProgrammer.bootInfo == null) {
                    MainActivity.bootloaderProgrammer.bootInfo = new ProgressDialogManager(((BootloaderFragment) ((DiscoveryThread) messageHandler.target).host).getContext());
                }
                MainActivity.bootloaderProgrammer.bootInfo.updateProgress(str, i3, i4);
                return;
            case 0:
                MessageHandler messageHandler2 = (MessageHandler) obj2;
                if (MainActivity.bootloaderProgrammer.bootInfo == null) {
                    MainActivity.bootloaderProgrammer.bootInfo = new ProgressDialogManager(((BootloaderFragment) ((DiscoveryThread) messageHandler2.target).host).getContext());
                }
                MainActivity.bootloaderProgrammer.bootInfo.updateProgress((String) obj, i3, this.version);
                return;
            default:
                // startForeground with a service type exists from API 29; older versions use the
                // two-argument form.
                if (i >= 29) {
                    ((SystemForegroundService) obj2).startForeground(i3, (Notification) obj, this.version);
                    return;
                } else {
                    ((SystemForegroundService) obj2).startForeground(i3, (Notification) obj);
                    return;
                }
        }
    }
}
