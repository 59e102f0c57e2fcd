/*
 * Backs a RecyclerView of icon entries, where positions 0 to 4 are tied to fragment classes. Every
 * row uses one view type and one layout. Binding sets the icon from the static imageList payload
 * and colours the row by whether its fragment is on top of NavigationFragment's shared history. It
 * also attaches a NavigationClickListener when a click listener is set.
 */
package app.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.calibration.ConfigScanFragment;
import app.device.update.BootloaderFragment;
import app.dispatch.MultiTaskHandler;
import app.listener.NavigationClickListener;
import app.menu.ViewHolderView;

import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;

public final class MenuAdapter extends RecyclerView.Adapter {
    /**
     * Only checked for null here; when set, each bound row gets a NavigationClickListener carrying
     * this adapter and its position.
     */
    public ViewHolderView clickListener;
    public Context context;
    /**
     * Shared across adapters; its payload must be an int[] of drawable IDs indexed by position.
     */
    public static MultiTaskHandler imageList;
    /**
     * Returned unchanged by getItemCount. Positions up to itemCount - 1 index the icon array, so
     * it must not exceed that array's length.
     */
    public int itemCount;

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so the type is constant.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageViewHolder viewHolder = new ImageViewHolder(LayoutInflater.from(this.context).inflate(2131558582, parent, false));
        // The icon is looked up once per holder and reused on every rebind.
        viewHolder.icon = viewHolder.itemView.findViewById(2131362470);
        return viewHolder;
    }

    // Highlights the entry whose fragment is currently on top of the history.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ImageViewHolder) viewHolder).icon.setImageResource(((int[]) imageList.payload)[position]);
        // Stays null when the history is null or empty, so every entry then gets the normal
        // colour.
        Fragment currentFragment = null;
        ArrayList history = NavigationFragment.fragmentHistory;
        if (history != null && history.size() > 0) {
            currentFragment = (Fragment) NavigationFragment.fragmentHistory.get(NavigationFragment.fragmentHistory.size() - 1);
        }
        // Positions 0 to 4 map to TerminalFragment, PrintoutsFragment, MainFragment,
        // BootloaderFragment and ConfigScanFragment. A match takes the first colour and anything
        // else the second. Exact class equality is used, so subclasses don't match. Positions
        // above 4 keep whatever background the recycled view last had.
        switch (position) {
            case 0:
                if (currentFragment != null && currentFragment.getClass() == TerminalFragment.class) {
                    ((ImageViewHolder) viewHolder).itemView.setBackgroundColor(MainActivity.getInstance().getResources().getColor(2131099780, null));
                    break;
                } else ((ImageViewHolder) viewHolder).itemView.setBackgroundColor(MainActivity.getInstance().getResources().getColor(2131100487, null));
                break;
            case 1:
                if (currentFragment != null && currentFragment.getClass() == PrintoutsFragment.class) {
                    ((ImageViewHolder) viewHolder).itemView.setBackgroundColor(MainActivity.getInstance().getResources().getColor(2131099780, null));
                    break;
                } else ((ImageViewHolder) viewHolder).itemView.setBackgroundColor(MainActivity.getInstance().getResources().getColor(2131100487, null));
                break;
            case 2:
                if (currentFragment != null && currentFragment.getClass() == MainFragment.class) {
                    ((ImageViewHolder) viewHolder).itemView.setBackgroundColor(MainActivity.getInstance().getResources().getColor(2131099780, null));
                    break;
                } else ((ImageViewHolder) viewHolder).itemView.setBackgroundColor(MainActivity.getInstance().getResources().getColor(2131100487, null));
                break;
            case 3:
                if (currentFragment != null && currentFragment.getClass() == BootloaderFragment.class) {
                    ((ImageViewHolder) viewHolder).itemView.setBackgroundColor(MainActivity.getInstance().getResources().getColor(2131099780, null));
                    break;
                } else ((ImageViewHolder) viewHolder).itemView.setBackgroundColor(MainActivity.getInstance().getResources().getColor(2131100487, null));
                break;
            case 4:
                if (currentFragment != null && currentFragment.getClass() == ConfigScanFragment.class) {
                    ((ImageViewHolder) viewHolder).itemView.setBackgroundColor(MainActivity.getInstance().getResources().getColor(2131099780, null));
                    break;
                } else ((ImageViewHolder) viewHolder).itemView.setBackgroundColor(MainActivity.getInstance().getResources().getColor(2131100487, null));
                break;
        }
        // Set on each bind, replacing the listener left from the holder's previous position.
        if (this.clickListener != null) {
            ((ImageViewHolder) viewHolder).itemView.setOnClickListener(new NavigationClickListener(this, position, 1));
        }
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }
}
