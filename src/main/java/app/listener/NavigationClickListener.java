/*
 * Handles taps in two list types chosen by mode. Mode 0 acts on a list row only when its
 * LanguageItem has a non-empty code: it runs the adapter's click callback and starts a Task on a
 * new thread. Any other mode treats the holder as the navigation menu adapter. It closes the
 * drawer, then for menu positions 0 to 4 builds a fresh fragment, stores it on MainActivity and
 * shows it on the UI thread.
 */
package app.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;

import app.calibration.ConfigScanFragment;
import app.device.MenuAdapter;
import app.device.MainFragment;
import app.device.NavigationFragment;
import app.device.PrintoutsFragment;
import app.device.TerminalFragment;
import app.device.update.BootloaderFragment;
import app.pager.Task;
import app.menu.ViewHolderView;
import app.receiver.LocationUpdateReceiver;

public final class NavigationClickListener implements View.OnClickListener
{
	/**
	 * position is the tapped row index, fixed when the listener is built.
	 */
	public final int mode, position;
	public final RecyclerView.Adapter holder;
	public NavigationClickListener(RecyclerView.Adapter holder, int position, int mode)
	{
		this.mode = mode;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		switch(mode)
		{
			case 0:
				SectionedListAdapter sectionedListAdapter = (SectionedListAdapter) holder;
				// Rows whose code is null or empty do nothing.
				if(((LanguageItem)sectionedListAdapter.items.get(position)).code != null && !((LanguageItem)sectionedListAdapter.items.get(position)).code.equalsIgnoreCase(""))
				{
					sectionedListAdapter.clickListener.run();
					new Thread(new Task(4, this)).start();
				}
				break;

			default:
				ViewHolderView viewHolderView = ((MenuAdapter) holder).clickListener;
				viewHolderView.getClass();
				// Moves the drawer to offset 0 with an animation before the screen switch.
				MainActivity.flowingDrawer.animateOffsetTo(0, 0, true, MainActivity.flowingDrawer.getHeight() / 2);
				LocationUpdateReceiver appState = MainActivity.locationReceiver;
				ArrayList targets = new ArrayList();

				// Positions 0, 1 and 3 also set the menu root's left edge to 10; a position
				// outside 0 to 4 only moves the drawer.
				switch(position)
				{
					// Unlike the other positions, this one does not refresh the menu adapter.
					case 0:
						viewHolderView.root.setLeft(10);
						targets.add(MainFragment.class);
						targets.add(BootloaderFragment.class);
						targets.add(ConfigScanFragment.class);
						// Each visit builds a new fragment instead of reusing the stored one.
						MainActivity.getInstance().terminalFragment = new TerminalFragment();
						NavigationFragment.showFragmentOnUiThread(MainActivity.getInstance().terminalFragment);
						break;

					case 1:
						viewHolderView.root.setLeft(10);
						targets.add(MainFragment.class);
						targets.add(BootloaderFragment.class);
						targets.add(ConfigScanFragment.class);
						MainActivity.getInstance().printoutsFragment = new PrintoutsFragment();
						NavigationFragment.showFragmentOnUiThread(MainActivity.getInstance().printoutsFragment);
						MainActivity.getInstance().mainFragment.adapter.notifyDataSetChanged();
						break;

					case 2:
						targets.add(TerminalFragment.class);
						targets.add(PrintoutsFragment.class);
						MainActivity.getInstance().mainScreen = new MainFragment();
						NavigationFragment.showFragmentOnUiThread(MainActivity.getInstance().mainScreen);
						MainActivity.getInstance().mainFragment.adapter.notifyDataSetChanged();
						break;

					case 3:
						viewHolderView.root.setLeft(10);
						targets.add(TerminalFragment.class);
						targets.add(PrintoutsFragment.class);
						MainActivity.getInstance().bootloaderFragment = new BootloaderFragment();
						NavigationFragment.showFragmentOnUiThread(MainActivity.getInstance().bootloaderFragment);
						MainActivity.getInstance().mainFragment.adapter.notifyDataSetChanged();
						break;

					case 4:
						targets.add(TerminalFragment.class);
						targets.add(PrintoutsFragment.class);
						MainActivity.getInstance().configScanFragment = new ConfigScanFragment();
						NavigationFragment.showFragmentOnUiThread(MainActivity.getInstance().configScanFragment);
						MainActivity.getInstance().mainFragment.adapter.notifyDataSetChanged();
						break;
				}
				break;
		}
	}
}
