package app.tasks;

import app.device.DeviceTask;

/**
 * A screen's pending render task, chosen by kind. Kind 2: draws the terminal screen
 * (TerminalFragment) into its image view (DeviceTask 20).
 */
public final class FragmentTask implements Runnable {
    public final int kind;
    public final Object target;

    public FragmentTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            new DeviceTask(20, target).run();
        }
    }
}
