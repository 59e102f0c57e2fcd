/*
 * Carries a status text, an icon resource and a screen code. When run, it passes the icon and text
 * to that screen of the main activity, and does nothing if that screen's reference is null.
 */
package app.device;

import com.lanrovan.pa.utility.MainActivity;

/**
 * Shows a Bluetooth status text and icon on the screen that asked for it: 0 main screen, 1
 * terminal, 2 bootloader, 3 configuration scan.
 */
public final class StatusMessageRunnable implements Runnable {
    public final String message;
    public final int iconRes;
    public final int screen;

    public StatusMessageRunnable(String message, int iconRes, int screen) {
        this.message = message;
        this.iconRes = iconRes;
        this.screen = screen;
    }

    @Override
    public final void run() {
        MainActivity activity = MainActivity.getInstance();
        // Any code other than 0, 1 or 2 goes to the configuration scan screen: 3 and 7 both call
        // showConnectionState.
        switch (screen) {
            case 0:
                // Each branch checks its screen reference first, so a message for a screen that is
                // not set is dropped instead of throwing.
                if (activity.mainScreen != null) {
                    activity.mainScreen.postStatus(iconRes, message);
                }
                break;
            case 1:
                if (activity.terminalFragment != null) {
                    activity.terminalFragment.showBluetoothStatus(iconRes, message);
                }
                break;
            case 2:
                if (activity.bootloaderFragment != null) {
                    activity.bootloaderFragment.showBluetoothStatus(iconRes, message);
                }
                break;
            default:
                if (activity.configScanFragment != null) {
                    activity.configScanFragment.showConnectionState(iconRes, message);
                }
                break;
        }
    }
}
