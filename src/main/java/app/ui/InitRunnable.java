/*
 * Runs one of several startup or device-feedback actions, picked by kind when run is called. Kinds
 * 0 and 4 show the same message dialog, 1 does nothing, 2 loads EmojiCompat and 3 tidies the
 * registered executors. Kind 5 handles a failed configuration download, and any other kind handles
 * invalid device data. Both of these last paths call DeviceListAdapter.releaseConnectLatch exactly
 * once, with the user's yes/no answer or with false.
 */
package app.ui;

import android.os.Trace;

import androidx.emoji2.text.EmojiCompat;

import app.executor.ExecutorRegistry;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import app.device.DeviceListAdapter;
import app.device.DialogManager;
import app.device.DisplayProtocolHandler;
import app.device.update.BootloaderFragment;

public final class InitRunnable implements Runnable {
    /**
     * Selects the branch in run and the name in toString; any value outside 0 to 5 falls to the
     * invalid-data branch.
     */
    public final int kind;

    public InitRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                new DialogManager(MainActivity.getInstance())
                        .showWithLists(MainActivity.getInstance(), "", MainActivity.getInstance().getString(2132017425), null, null, true, true);
                return;
            case 1:
                return;
            case 2: {
                try {
                    // The trace section is closed in finally, so it ends even if load throws.
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (EmojiCompat.isConfigured()) {
                        EmojiCompat.get().load();
                    }
                } finally {
                    Trace.endSection();
                }

                return;
            }
            case 3: {
                // Iterating over a copy of the key set lets entries be removed from the registry
                // inside the loop without a ConcurrentModificationException.
                for (Object key : new ArrayList<Object>(ExecutorRegistry.executors.keySet())) {
                    ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) key;
                    if (executor.isShutdown()) {
                        ExecutorRegistry.executors.remove(executor);
                    } else {
                        // purge drops cancelled tasks from a live executor's queue, while
                        // shut-down executors are removed from the registry instead.
                        executor.purge();
                    }
                }

                return;
            }
            case 4:
                new DialogManager(MainActivity.getInstance())
                        .showWithLists(MainActivity.getInstance(), "", MainActivity.getInstance().getString(2132017425), null, null, true, true);
                return;
            case 5: {
                DialogManager dialogManager = new DialogManager(MainActivity.getInstance());
                DisplayProtocolHandler handler = MainActivity.getInstance().displayHandler;
                boolean enabled;
                // enabled is read under the handler's monitor, the same lock MultiTaskRunnable
                // holds when it writes other fields of this handler.
                synchronized (handler) {
                    enabled = handler.enabled;
                }

                if (enabled) {
                    // The user gets a choice only when the handler is enabled, and the boolean the
                    // dialog returns is passed on as the latch answer.
                    boolean proceed = dialogManager.showWithLists(MainActivity.getInstance(), "Configuration Data Download from device failed.", "\nWould you like to continue to application programming?", null, null, true, false);
                    if (proceed) {
                        DeviceListAdapter.releaseConnectLatch(true);
                    } else {
                        DeviceListAdapter.releaseConnectLatch(false);
                    }
                } else {
                    // With the handler disabled, the latch is released with false before the error
                    // dialog is shown, so the waiter never depends on this dialog.
                    DeviceListAdapter.releaseConnectLatch(false);
                    dialogManager.showWithLists(MainActivity.getInstance(), "", "Download from device failed.\nCheck your connection and try again.", null, null, true, true);
                }

                return;
            }
            default: {
                DialogManager dialogManager = new DialogManager(MainActivity.getInstance());
                // The choice is offered only while the current screen is BootloaderFragment; on
                // any other screen the latch gets false and a plain error is shown.
                if (MainActivity.currentScreenClass == BootloaderFragment.class) {
                    boolean proceed = dialogManager.showWithLists(MainActivity.getInstance(), "", "Invalid data retrieved from device.\n\nWould you like to continue to application programming?", null, null, true, false);
                    if (proceed) {
                        DeviceListAdapter.releaseConnectLatch(true);
                    } else {
                        DeviceListAdapter.releaseConnectLatch(false);
                    }
                } else {
                    DeviceListAdapter.releaseConnectLatch(false);
                    dialogManager.showWithLists(MainActivity.getInstance(), "", "Invalid data retrieved from device.", null, null, true, true);
                }

                return;
            }
        }
    }

    @Override
    public String toString() {
        String name;
        switch (this.kind) {
            // Kind 1 reports a fixed name because its run does nothing; every other kind uses
            // Object's default identity string.
            case 1:
                name = "EmptyRunnable";
                break;
            default:
                name = super.toString();
        }

        return name;
    }
}
