/*
 * Each instance carries a fixed action code, and run() switches on it to carry out one of the
 * app's numbered actions. These actions show dialogs, write a pending command over BGXpress,
 * change the baud rate, send key presses, load the bootloader screen, or forward a message to the
 * handler of whichever screen MainActivity.currentScreenClass names. The class keeps no state
 * besides the code. It reads and writes static fields of other classes and reaches the activity
 * through MainActivity.getInstance(). Codes 0 to 21 have their own cases; any other code, negative
 * ones included, falls into default, which sends message 6 to the current screen.
 */
package app.device;

import android.os.Handler;
import android.util.Log;

import app.calibration.ConfigScanFragment;
import app.device.update.BootloaderFragment;

import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.CustomImageButton;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.silabs.bgxpress.BGXpressService;

public final class ActionRunnable implements Runnable
{
    /**
     * Selects the branch taken in run(); it is fixed at construction, so one instance repeats the
     * same action every time it runs.
     */
    public final int action;

    public ActionRunnable(int action)
    {
        this.action = action;
    }

    @Override
    public final void run()
    {
        switch (action)
        {
            // Codes 0 and 1 show the same Bluetooth-permission failure dialog with an empty title.
            case 0:
                new DialogManager(MainActivity.getInstance()).showWithLists(MainActivity.getInstance(), "",
                        MainActivity.getInstance().getString(R.string.bluetooth_permission_failed), null, null, true, true);
                break;
            case 1:
                new DialogManager(MainActivity.getInstance()).showWithLists(MainActivity.getInstance(), "",
                        MainActivity.getInstance().getString(R.string.bluetooth_permission_failed), null, null, true, true);
                break;
            case 2:
                // Writes the command held in BootloaderProgrammer.pendingCommand to the connected
                // device address, then clears the pending command and the commandQueued flag.
                BGXpressService.startActionBGXWriteByteArray(MainActivity.getInstance(), BootloaderProgrammer.pendingCommand, MainActivity.bleDeviceAddress);
                BootloaderProgrammer.pendingCommand = null;
                BootloaderProgrammer.commandQueued = false;
                BootloaderProgrammer.pendingCommand = null;
                break;
            case 3:
                // Sends message 124 to the discovery activity's handler with arg1 and arg2 set to
                // 0 and a Boolean false as obj; case 4 posts this action.
                BluetoothDiscoverActivity.getHandler().obtainMessage(124, 0, 0, false).sendToTarget();
                break;
            case 4:
                Log.d("", "stopping scan");
                Handler handler = BluetoothDiscoverActivity.mainHandler;
                if (handler != null)
                {
                    // Clears every pending callback and message on the handler before posting case
                    // 3; in the reverse order, the newly posted runnable would be removed as well.
                    handler.removeCallbacksAndMessages(null);
                    handler.post(new ActionRunnable(3));
                }

                break;

            case 5:
                // Resets the current baud to 0, then picks the rate from the visible screen:
                // terminal 9600, bootloader 115200, any other screen 57600.
                BootloaderProgrammer.setCurrentBaud(0);
                MainActivity.getInstance().getApplicationContext();
                if(MainActivity.currentScreenClass == TerminalFragment.class)
                {
                    BootloaderProgrammer.setBaudRate(9600);
                }
                else if (MainActivity.currentScreenClass ==  BootloaderFragment.class)
                {
                    BootloaderProgrammer.setBaudRate(115200);
                }
                else
                {
                    BootloaderProgrammer.setBaudRate(57600);
                }

                break;
            case 6:
                // Sends the 'ñ' key twice in a row through CustomImageButton.
                CustomImageButton.sendKey('ñ', false);
                CustomImageButton.sendKey('ñ', false);
                break;
            case 7:
                // Sends the escape character (0x1B) twice in a row.
                CustomImageButton.sendKey('\u001b', false);
                CustomImageButton.sendKey('\u001b', false);
                break;
            case 8:
                // Disconnects only when an address is known and then nulls it, so running this
                // action again does nothing until a new address is set.
                if (MainActivity.bleDeviceAddress != null)
                {
                    MainActivity.getInstance().bluetoothReceiver.disconnect(MainActivity.getInstance(), MainActivity.bleDeviceAddress);
                    MainActivity.bleDeviceAddress = null;
                }
                break;
            case 9:
                Log.i("", "Long pressed button(s)!");
                // Restarts the repeat counter at zero and marks a touch as active.
                CustomImageButton.repeatCount = 0;
                CustomImageButton.touchActive = true;
                break;
            case 10:
                new DialogManager(MainActivity.getInstance()).showWithLists(MainActivity.getInstance(), "",
                        "No valid Device Metadata was found.", null, null, true, true);
                break;
            case 11:
                DialogManager errorDialog = new DialogManager(MainActivity.getInstance());
                boolean shouldContinue;
                // On the bootloader screen, the dialog's boolean result decides whether the
                // connect latch is released with true or false. On any other screen, the dialog is
                // only shown and the latch is left untouched.
                if (MainActivity.currentScreenClass == BootloaderFragment.class)
                {
                    shouldContinue = errorDialog.showWithLists(MainActivity.getInstance(), "Error", "Something went wrong while trying to create the Configuration Data file.\n\nContinue with application programming?",
                            null, null, true, false);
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
                    errorDialog.showWithLists(MainActivity.getInstance(), "Error", "Something went wrong while trying to create the Configuration Data file.",
                            null, null, true, true);
                }
                break;
            case 12:

                // Stores a fresh fragment in the activity field before loading it, so later
                // lookups through bootloaderFragment, as in case 20, reach the fragment being
                // shown.
                MainActivity.getInstance().bootloaderFragment = new BootloaderFragment();
                NavigationFragment.loadFragment(MainActivity.getInstance().bootloaderFragment);
                break;
            case 13:
                BootloaderProgrammer.setCurrentBaud(0);
                MainActivity.getInstance().getApplicationContext();
                BootloaderProgrammer.setBaudRate(57600);
                break;
            case 14:
                // Shows a progress dialog; case 19 dismisses whatever ProgressDialog.dialog holds.
                new ProgressDialog("Syncing Required Files From Cloud ....")
                        .show(MainActivity.getInstance());
                break;
            case 15:
                new DialogManager(MainActivity.getInstance()).showWithAdapter(MainActivity.getInstance(), "",
                        "Printout Saved Successfully\n\nView in RTU Printout Viewer", null, true, true, null);
                break;
            case 16:
                new DialogManager(MainActivity.getInstance()).showWithLists(MainActivity.getInstance(), "Failed to Save Printout",
                        "\nPlease try again or send feedback to Acme Controls.", null, null, true, true);
                break;
            case 17:
                try
                {
                    // Waits one second before enabling the display handler and asking for
                    // bootloader entry; an interrupt is only printed, and both calls still run.
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                MainActivity.getInstance().displayHandler.setActive(true);
                BootloaderProgrammer.requestBootloaderEntry();
                break;
            case 18:
                DialogManager programmingSuccess = new DialogManager(MainActivity.getInstance());
                // The success text depends on the screen: configuration-data upload on
                // ConfigScanFragment, application programming everywhere else.
                if (MainActivity.currentScreenClass == ConfigScanFragment.class)
                {
                    programmingSuccess.showWithButtons(MainActivity.getInstance(), "Success!", "Configuration Data was successfully uploaded.", true, "DONE", "", false);
                }
                else
                {
                    programmingSuccess.showWithButtons(MainActivity.getInstance(), "Success!", "Application was programmed successfully.", true, "DONE", "", false);
                }
                break;
            case 19:
                // Acts only when a dialog exists and is showing. The latch is counted down first,
                // so a waiting thread is released even if dismiss throws, and the field is nulled
                // only after dismiss returns.
                if (ProgressDialog.dialog != null)
                {
                    if (ProgressDialog.dialog.isShowing())
                    {
                        if (ProgressDialog.latch != null)
                        {
                            ProgressDialog.latch.countDown();
                        }
                        try
                        {
                            ProgressDialog.dialog.dismiss();
                            ProgressDialog.dialog = null;
                        }
                        catch (final NullPointerException exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                }
                break;
            case 20:
                // Sends message 4 to the handler of the current screen; on a screen not listed
                // here, or when that handler is null, nothing is sent.
                if (MainActivity.currentScreenClass == TerminalFragment.class)
                {
                    Handler handler2 = MainActivity.getInstance().terminalFragment.commThread.handler;
                    if (handler2 != null)
                    {
                        handler2.obtainMessage(4, null).sendToTarget();
                    }
                }
                else if (MainActivity.currentScreenClass == MainFragment.class)
                {
                    Handler handler2 = MainActivity.getInstance().mainScreen.uiHandler;
                    if (handler2 != null)
                    {
                        handler2.obtainMessage(4, null).sendToTarget();
                    }
                }
                else if (MainActivity.currentScreenClass == BootloaderFragment.class)
                {
                    Handler handler2 = MainActivity.getInstance().bootloaderFragment.getHandler();
                    if (handler2 != null)
                    {
                        handler2.obtainMessage(4, null).sendToTarget();
                    }
                }
                else if (MainActivity.currentScreenClass == ConfigScanFragment.class)
                {
                    Handler handler2 = MainActivity.getInstance().configScanFragment.getHandler();
                    if (handler2 != null)
                    {
                        handler2.obtainMessage(4, null).sendToTarget();
                    }
                }
                break;

            case 21:
                MainActivity.getInstance().bluetoothReceiver.getClass();
                // Shows the command-error dialog through BgxBluetoothReceiver's static method.
                BgxBluetoothReceiver.showCommandError();
                break;
            default:
                // Reached for any code outside 0 to 21; it routes message 6 the same way case 20
                // routes message 4.
                if (MainActivity.currentScreenClass == TerminalFragment.class)
                {
                    Handler handler2 = MainActivity.getInstance().terminalFragment.commThread.handler;
                    if (handler2 != null)
                    {
                        handler2.obtainMessage(6, null).sendToTarget();
                    }
                }
                else if (MainActivity.currentScreenClass == MainFragment.class)
                {
                    Handler handler2 = MainActivity.getInstance().mainScreen.uiHandler;
                    if (handler2 != null)
                    {
                        handler2.obtainMessage(6, null).sendToTarget();
                    }
                }
                else if (MainActivity.currentScreenClass == BootloaderFragment.class)
                {
                    Handler handler2 = MainActivity.getInstance().bootloaderFragment.getHandler();
                    if (handler2 != null)
                    {
                        handler2.obtainMessage(6, null).sendToTarget();
                    }
                }
                else if (MainActivity.currentScreenClass == ConfigScanFragment.class)
                {
                    Handler handler2 = MainActivity.getInstance().configScanFragment.getHandler();
                    if (handler2 != null)
                    {
                        handler2.obtainMessage(6, null).sendToTarget();
                    }
                }
        }
    }
}
