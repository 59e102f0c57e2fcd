/*
 * Runs one of several UI actions chosen by an integer code, each driven by a single string
 * payload. Most codes show something: a calibration data viewer, a message dialog, a toast or a
 * progress dialog. Code 0 parses the payload as shortcut records and fills static lists on
 * ShortcutListFragment. Code 2 asks whether to reconnect and hands the answer to a DeviceUiTask
 * started on a new thread.
 */
package app.listener;

import android.widget.Toast;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.featurelist.ShortcutListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.calibration.CalibrationFragment;
import app.device.DeviceUiTask;
import app.device.DialogManager;
import app.device.MainFragment;
import app.device.ProgressDialog;
import app.text.ShortcutParser;

public final class ActionRunnable implements Runnable
{
	public final int action;
	public final String payload;

	public ActionRunnable(String payload, int action)
	{
		this.action = action;
		this.payload = payload;
	}

	@Override
	public final void run()
	{
		switch(action)
		{
			// Any code not matched below opens the calibration viewer; its three data fields are
			// nulled and the payload is set on the static configText before show().
			default:
				CalibrationFragment calibrationFragment = new CalibrationFragment();
				calibrationFragment.configData = null;
				calibrationFragment.mapData = null;
				calibrationFragment.treeData = null;
				CalibrationFragment.configText = payload;
				calibrationFragment.show(MainActivity.getInstance().getSupportFragmentManager(), "CalDataTreeViewer");
				break;

			case 0:
				MainFragment mf = MainActivity.getInstance().mainScreen;
				// getClass() throws NullPointerException here when mainScreen is null, before
				// anything else runs.
				mf.getClass();
				// Posts a mode 2 DialogRunnable with flag true, which enables the fragment's
				// action button on the UI thread when that button exists.
				MainActivity.getInstance().runOnUiThread(new DialogRunnable(mf, true, 2));

				// The shortcut list is replaced, not appended to, on each run.
				ShortcutListFragment.shortcutItems = new ArrayList();

				// Records are split on semicolons and fields on commas: template, title, optional
				// description, optional id. For example "Language,en,English" maps en to English
				// in languageMap, while "T,Title" adds an item with null description and id.
				for (String shrtCtItem : (ArrayList<String>)ShortcutParser.split(payload, ";"))
				{
					ArrayList<String> shrtCtParts = ShortcutParser.split(shrtCtItem, ",");
					// Records with fewer than two fields are skipped.
					if (shrtCtParts.size() <= 1)
					{
						continue;
					}

					String htmlTemplate	= shrtCtParts.get(0);
					String scTitle 		= shrtCtParts.get(1);
					String scDescription= (shrtCtParts.size() > 2) ? shrtCtParts.get(2) : null;
					String knownTexId	= (shrtCtParts.size() > 3) ? shrtCtParts.get(3) : null;

					if(htmlTemplate.equalsIgnoreCase("LanguageInUse"))
					{
						HashMap<String, String> langMap = ShortcutListFragment.languageMap;
						continue;
					}

					if(htmlTemplate.equalsIgnoreCase("Language"))
					{
						HashMap<String, String> langMap = ShortcutListFragment.languageMap;
						langMap.put(scTitle, scDescription);
						continue;
					}

					LanguageItem si = new LanguageItem(htmlTemplate, scTitle, scDescription, knownTexId);
					ShortcutListFragment.shortcutItems.add(si);
				}

				ArrayList<LanguageItem> list = ShortcutListFragment.shortcutItems;
				HashMap<Object, Boolean> seen = new HashMap<>();

				// only the first entry of each section is marked as selected
				Iterator<LanguageItem> it = list.iterator();
				while(it.hasNext())
				{
					LanguageItem si = it.next();
					// seen is keyed by section, so any later item of an already seen section keeps
					// its selected value unchanged.
					if(seen.containsKey(si.section))
					{
						continue;
					}

					seen.put(si.section, true);
					si.selected = true;
				}


				// Holds the positions of selected items in ascending order. For example, sections A, B,
				// A give [0, 1].
				list = ShortcutListFragment.shortcutItems;
				ArrayList<Integer> enabled = new ArrayList<>();

				for(int i = 0; i < list.size(); i++)
				{
					LanguageItem si = list.get(i);
					if(si.selected)
					{
						enabled.add(i);
					}
				}

				ShortcutListFragment.shortcutHeaders = enabled;
				break;

			case 1:
				// Codes 1, 6 and 7 show the same dialog with an empty title; code 5 differs only
				// in its title.
				new DialogManager(MainActivity.getInstance()).showWithLists(MainActivity.getInstance(), "", payload, null, null, true, true);
				break;

			case 2:
				// runOnMainAndWait blocks until a button is picked; its result picks DeviceUiTask
				// mode 0 or 1, which runs on a new thread with this runnable passed along.
				boolean result = MainActivity.runOnMainAndWait(R.drawable.warning_triangle48, "Connection Setup Error", "\nAn Error occurred while trying to setup a connection with the Bluetooth Dongle\n\nWould you like to try to reconnect?", "Retry", "Close");
				if(result)
				{
					new Thread(new DeviceUiTask(this, 0)).start();
				}
				else
				{
					new Thread(new DeviceUiTask(this, 1)).start();
				}

				break;

			case 3:
				Toast.makeText(MainActivity.getInstance(), payload, Toast.LENGTH_SHORT).show();
				break;

			case 4:
				new ProgressDialog(payload).show(MainActivity.getInstance());
				break;

			case 5:
				new DialogManager(MainActivity.getInstance()).showWithLists(MainActivity.getInstance(), "Blank fields Found\n", payload, null, null, true, true);
				break;

			case 6:
				new DialogManager(MainActivity.getInstance()).showWithLists(MainActivity.getInstance(), "", payload, null, null, true, true);
				break;

			case 7:
				new DialogManager(MainActivity.getInstance()).showWithLists(MainActivity.getInstance(), "", payload, null, null, true, true);
				break;
		}
	}
}
