/*
 * Performs one of four UI jobs chosen by mode, with target cast to a type that depends on the mode
 * and with flag as its one input. The default mode shows or hides the soft keyboard, and mode 1
 * reports whether configuration data saved when no map file exists. Mode 2 enables or disables a
 * fragment's action button, and mode 3 opens the shared bootloader progress dialog. In mode 1 on
 * the bootloader screen, the outcome is passed to DeviceListAdapter.releaseConnectLatch.
 */
package app.listener;

import android.content.Context;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;

import com.lanrovan.pa.utility.MainActivity;

import app.calibration.CalibrationFragment;
import app.device.DeviceListAdapter;
import app.device.DialogManager;
import app.device.MainFragment;
import app.device.NamedEntry;
import app.device.ProgressDialogManager;
import app.device.update.BootloaderFragment;

public final class DialogRunnable implements Runnable
{
	public final int mode;
	public final Object target;
	public final boolean flag;

	public DialogRunnable(Object target, boolean flag, int mode)
	{
		this.mode	 = mode;
		this.target	 = target;
		this.flag	 = flag;
	}

	/**
	 * Always builds a mode 1 runnable, where flag true selects the saved-successfully messages and
	 * false the failed-to-save ones.
	 */
	public DialogRunnable(boolean flag, DialogManager target)
	{
		mode	 = 1;
		this.flag	 = flag;
		this.target	 = target;
	}

	@Override
	public final void run()
	{
		switch(mode)
		{
	        // Covers mode 0 and any other unmatched mode; with flag false, target must be a
	        // FocusChangeListener whose EditText supplies the window token.
	        default:
	            if (flag)
	            {
	            	InputMethodManager imm = (InputMethodManager)MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	                // toggleSoftInput flips the keyboard's current state rather than only showing
	                // it.
	                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	            }
	            else
	            {
	            	InputMethodManager imm = (InputMethodManager)MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	            	FocusChangeListener listener = (FocusChangeListener)target;
	            	imm.hideSoftInputFromWindow(listener.editText.getWindowToken(), 0);
	            }
	            break;

			case 1:
				String combinedMessage = String.join("\n", CalibrationFragment.buildPlatformInfo(MainActivity.getInstance().displayHandler.deviceMetadata));

				if(flag)
				{
					// On the bootloader screen the success message adds that programming
					// continues, and the latch is released with true after the dialog call.
					if(MainActivity.currentScreenClass == BootloaderFragment.class)
					{
						String title	= "";
						String msg		= "<b>The Configuration Data was saved successfully<br>but is not viewable</b><br><br>No Map File found for this device.\nPlease Contact Contoso Instruments.<br><br>On closing this dialog application programming will proceed.";
						String fromHtml	= String.valueOf(Html.fromHtml(msg, 0));
						MainActivity mA	= MainActivity.getInstance();

						DialogManager dialogManager = (DialogManager)target;
						dialogManager.showWithAdapters(mA, title, fromHtml, null, null, true, true, null);

						DeviceListAdapter.releaseConnectLatch(true);
					}
					else
					{
						String title	= "";
						String msg		= "<b>The Configuration Data was saved successfully<br>but is not viewable</b><br><br>No Map File found for this device.\nPlease Contact Contoso Instruments.";
						String fromHtml	= String.valueOf(Html.fromHtml(msg, 0));
						MainActivity mA	= MainActivity.getInstance();
						DialogManager dialogManager = (DialogManager)target;
						dialogManager.showWithAdapters(mA, title, fromHtml, null, null, true, true, null);
					}
				}
				else
				{
					if(MainActivity.currentScreenClass == BootloaderFragment.class)
					{
						String title	= "";
						String msg		= "<b>The Configuration Data failed to save</b><br><br>No Map File found for this device.\nPlease Contact Contoso Instruments.<br><br>Would you like to proceed with application programming?";
						String fromHtml	= String.valueOf(Html.fromHtml(msg, 0));
						MainActivity mA	= MainActivity.getInstance();
						DialogManager dialogManager	= (DialogManager)target;
						// Here the dialog asks a question, and its boolean result goes straight
						// through to releaseConnectLatch, so declining passes false.
						boolean result	= dialogManager.showWithAdapters(mA, title, fromHtml, null, null, true, false, null);

						if(result)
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
						String title		= "";
						String msg			= "<b>The Configuration Data failed to save</b><br><br>No Map File found for this device.\nPlease Contact Contoso Instruments.";
						String fromHtml		= String.valueOf(Html.fromHtml(msg, 0));
						MainActivity mA		= MainActivity.getInstance();
						DialogManager dialogManager = (DialogManager)target;
						dialogManager.showWithAdapters(mA, title, fromHtml, null, null, true, true, null);
					}
				}
				break;

			case 2:
				MainFragment mf = (MainFragment)target;
				// Leaves the button untouched when the fragment has none.
				if(mf.actionButton == null)
				{
					break;
				}

				if(flag)
				{
					mf.actionButton.setEnabled(true);
				}
				else
				{
					mf.actionButton.setEnabled(false);
				}

				break;

			case 3:
				BootloaderFragment bootloader	= (BootloaderFragment)target;
				MainActivity mA					= MainActivity.getInstance();
				NamedEntry entry	= ((BootloaderFragment)target).selectedItem;

				// flag is passed to show as the write choice.
				boolean write = flag;
				// Locking on the fragment keeps create, dismiss and show from interleaving. One
				// shared manager is created lazily, and an existing one's old dialog is closed before
				// it is shown again (its dismiss() would also quit the run that is starting).
				synchronized (bootloader)
				{
					// bootInfo is created once and then reused on later runs.
					if (MainActivity.bootloaderProgrammer.bootInfo == null)
					{
						MainActivity.bootloaderProgrammer.bootInfo = new ProgressDialogManager(mA);
					}
					else
					{
						MainActivity.bootloaderProgrammer.bootInfo.dialog.dismiss();
					}
					MainActivity.bootloaderProgrammer.bootInfo.show(mA, write);
				}
				break;
		}
	}
}
