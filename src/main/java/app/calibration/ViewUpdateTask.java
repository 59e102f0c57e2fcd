/*
 * Runnable that applies one of three view changes, chosen by kind, to the fragment held in
 * base.target. Android allows views to be changed only on the main thread, so it must run there.
 */
package app.calibration;

import android.view.View;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import app.auth.callbacks.ActionRunnable;
import app.listener.ModeArrayAdapter;

public final class ViewUpdateTask implements Runnable {
    public final ActionRunnable base;
    public final int kind;

    public ViewUpdateTask(ActionRunnable base, int kind) {
        this.kind = kind;
        this.base = base;
    }

    /**
     * base.target is cast to CalibrationFragment in every branch; any other type throws
     * ClassCastException.
     */
    @Override
    public final void run() {

        // kind 0 shows contentLayout, kind 1 switches to the metadata list, and any other value
        // hides contentLayout.
        switch (kind) {
            case 0:
            {
                ((CalibrationFragment)base.target).contentLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 1:
            {
                ((CalibrationFragment)base.target).cardView.setVisibility(View.GONE);
                ((CalibrationFragment)base.target).statusText.setVisibility(View.VISIBLE);
                // Reads the static sharedConfig, so it must already hold parsed metadata; the
                // lines built from it fill listView while the card and content are hidden and the
                // status text is shown.
                DeviceRecord metadata = CalibrationFragment.sharedConfig.getMetadata();
                ((CalibrationFragment)base.target).listView.setAdapter(new ModeArrayAdapter(MainActivity.getInstance(), R.layout.list_item_arrow_right, CalibrationFragment.buildDeviceMetadataLines(metadata), 2));
                ((CalibrationFragment) base.target).contentLayout.setVisibility(View.GONE);
                break;
            }
            default:
            {
                ((CalibrationFragment)base.target).contentLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

}
