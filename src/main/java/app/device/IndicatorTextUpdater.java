/*
 * Runnable that sets text on a BluetoothIndicatorFragment. Action 0 writes the title view and any
 * other value writes the sync view. If the chosen view reference is null, it first inflates the
 * indicator layout and takes the view from there.
 */
package app.device;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.lanrovan.pa.utility.BluetoothIndicatorFragment;
import com.lanrovan.pa.utility.MainActivity;

public final class IndicatorTextUpdater implements Runnable {
    public final int action;
    public final BluetoothIndicatorFragment fragment;
    public final String text;

    public IndicatorTextUpdater(BluetoothIndicatorFragment bluetoothIndicatorFragment, String str, int i) {
        this.action = i;
        this.fragment = bluetoothIndicatorFragment;
        this.text = str;
    }

    @Override
    public final void run() {
        // Action 0 updates titleText; every other value updates syncText.
        switch (this.action) {
            case 0:
                if (this.fragment.titleText == null) {
                    // The layout is inflated with no parent, so the TextView found here is not
                    // attached to any view hierarchy by this code; later runs reuse it because the
                    // field is now set.
                    this.fragment.titleText = (TextView) ((LayoutInflater) MainActivity.getInstance().getSystemService("layout_inflater")).inflate(2131558442, null, false).findViewById(2131362654);
                }
                this.fragment.titleText.setText(this.text);
                return;
            default:
                if (this.fragment.syncText == null) {
                    // Same fallback as the title branch, but it takes a different view id from the
                    // same layout.
                    this.fragment.syncText = (TextView) ((LayoutInflater) MainActivity.getInstance().getSystemService("layout_inflater")).inflate(2131558442, null, false).findViewById(2131362331);
                }
                this.fragment.syncText.setText(this.text);
                return;
        }
    }
}
