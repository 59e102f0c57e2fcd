/*
 * Shows one of three error dialogs, chosen by mode, through the DialogManager given at
 * construction. Mode 0 reports a configuration data CRC mismatch and releases DeviceListAdapter's
 * connect latch, using the user's answer on the bootloader screen and false elsewhere. Mode 1
 * reports map offsets longer than the retrieved data. Any other mode notifies the project setup
 * handler when its dialog is up, then reports that no map files were found.
 */
package app.device;

import app.calibration.ProjectSetupFragment;
import app.device.update.BootloaderFragment;

import com.lanrovan.pa.utility.MainActivity;

public final class ErrorDialogRunnable implements Runnable
{
    /**
     * The DialogManager that every mode shows its message through.
     */
    public final DialogManager dialog;
    public final int mode;

    public ErrorDialogRunnable(DialogManager dialog, int mode)
    {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                if (MainActivity.currentScreenClass == BootloaderFragment.class)
                {
                    boolean shouldContinue = dialog.showWithLists(
                            MainActivity.getInstance(),
                            "Device metadata configuration data CRC and Received Configuration Data CRC do not match.",
                            "\nPlease try again or Contact Acme Controls.\n\nWould you like to continue to application programming?",
                            null,
                            null,
                            true,
                            false
                    );
            
                    // The dialog result decides the latch value: true when the user continues,
                    // false otherwise.
                    if (shouldContinue)
                    {
                        DeviceListAdapter.releaseConnectLatch(true);
                    }
                    else
                    {
                        DeviceListAdapter.releaseConnectLatch(false);
                    }
                }
                else
                {
                    // Off the bootloader screen, the latch is released with false before the
                    // dialog appears.
                    DeviceListAdapter.releaseConnectLatch(false);

                    dialog.showWithLists(
                            MainActivity.getInstance(),
                            "Device metadata configuration data CRC and Received Configuration Data CRC do not match.",
                            "\nPlease try again or Contact Acme Controls.",
                            null,
                            null,
                            true,
                            true
                    );
                }
                break;
            case 1:
                dialog.showWithLists(
                        MainActivity.getInstance(),
                        "Error",
                        "The map file offsets are longer than the data retrieved",
                        null,
                        null,
                        true,
                        true
                );
                break;
            default:
                // Message 41 goes to the project setup handler only when its dialog is flagged as
                // shown and the handler exists; the no-map-files dialog is shown either way.
                if (ProjectSetupFragment.dialogShown)
                {
                    if (ProjectSetupFragment.getHandler() != null)
                    {
                        ProjectSetupFragment.getHandler().obtainMessage(41).sendToTarget();
                    }
                }
                dialog.showWithLists(
                        MainActivity.getInstance(),
                        "No Configuration Data Map files where found. Please contact Acme Controls.",
                        "",
                        null,
                        null,
                        true,
                        true
                );
                break;
        }
    }
}
